package tv.athena.util.file

import java.io.File

object FileHelper {

    /** Makes the folder of path, or path itself when isDir; true when it exists afterwards. */
    @JvmStatic
    fun ensureDir(path: String?, isDir: Boolean): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = if (isDir) File(path) else File(path).parentFile ?: return false
        return dir.isDirectory || dir.mkdirs()
    }
}
