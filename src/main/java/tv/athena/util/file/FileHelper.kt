package tv.athena.util.file

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Files and folders of the app.
 */
object FileHelper {

    /** Makes the folder of path, or path itself when isDir; true when it exists afterwards. */
    @JvmStatic
    fun ensureDir(path: String?, isDir: Boolean): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = if (isDir) File(path) else File(path).parentFile ?: return false
        return dir.isDirectory || dir.mkdirs()
    }

    /** A file of this name in the app's folder for temporary files. */
    @JvmStatic
    fun getTempFile(context: Context, name: String): File = File(tempDir(context), name)

    /** Whether path lies in the app's folder for temporary files. */
    @JvmStatic
    fun isTempFile(context: Context, path: String?): Boolean =
        path != null && File(path).absolutePath.startsWith(tempDir(context).absolutePath + File.separator)

    private fun tempDir(context: Context) = File(context.cacheDir, "temp").apply { mkdirs() }

    /** The file path of a content or file uri, or null when it has none. */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0)
        }
        return null
    }

    @JvmStatic
    fun copyFile(source: String?, destination: String?): Boolean {
        if (source == null || destination == null) return false
        return try {
            ensureDir(destination, false)
            File(source).copyTo(File(destination), overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Writes the bitmap to path as JPEG. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, path: String): Boolean = try {
        ensureDir(path, false)
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    } catch (e: Exception) {
        false
    }

    @JvmStatic fun exists(path: String?) = path != null && File(path).exists()

    @JvmStatic fun deleteFile(path: String?) = path != null && File(path).delete()

    /** The folder path holds, or null. */
    @JvmStatic fun getDir(path: String?): String? = path?.let { File(it).parent }

    /** The extension with its dot (".jpg"), or "" when the name has none. */
    @JvmStatic
    fun getExtension(path: String?): String {
        val name = path?.substringAfterLast(File.separatorChar) ?: return ""
        val dot = name.lastIndexOf('.')
        return if (dot < 0) "" else name.substring(dot)
    }
}
