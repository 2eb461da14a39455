package com.dorvarex.callme.hostmatch.record.bean

import java.io.File

object VideoEditOptions {
    /** The resource path under the recording's resource directory; an absolute path stays as it is. */
    @JvmStatic
    fun getResAbsolutePath(dir: String?, path: String?): String? {
        if (path.isNullOrEmpty() || path.startsWith(File.separator) || dir.isNullOrEmpty()) {
            return path
        }
        return File(dir, path).path
    }
}
