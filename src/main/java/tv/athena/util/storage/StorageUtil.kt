package tv.athena.util.storage

import android.content.Context
import java.io.File

/**
 * Folders of the app's own storage.
 */
object StorageUtil {

    /** The named folder in the app's external files folder, or in its internal one when there is none. */
    @JvmStatic
    fun getStorageDir(context: Context, name: String): File? {
        val root = context.getExternalFilesDir(null) ?: context.filesDir ?: return null
        return File(root, name)
    }
}
