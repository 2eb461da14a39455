package com.dralavo.imageselector

import android.content.Context
import com.dralavo.imageselector.upload.UploadPaths
import java.io.File

/**
 * Prepares the image selector at start-up: the folders where images and videos wait before upload.
 */
object ImageSelectorBootstrap {

    @JvmStatic
    fun init(context: Context) {
        File(UploadPaths.getImageCacheDir(context)).mkdirs()
        File(UploadPaths.getVideoCacheDir(context)).mkdirs()
    }
}
