package com.im.hide.utils

import com.dorvarex.callme.framework.util.AppConfig2
import java.io.File
import okio.ByteString

/**
 * Where the files that go with the chat's media are found.
 */
object PathUtils {

    /**
     * The thumbnail VideoThumbHelper already made for the video at path, or "" when there is none.
     */
    fun resolvePath(path: String): String {
        val thumb = File(AppConfig2.getAppContext().cacheDir, ByteString.encodeUtf8(path).md5().hex() + ".jpg")
        return if (thumb.length() > 0) thumb.absolutePath else ""
    }
}
