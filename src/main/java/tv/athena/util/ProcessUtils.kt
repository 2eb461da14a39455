package tv.athena.util

import android.app.Application
import android.os.Build
import java.io.File

object ProcessUtils {

    val INSTANCE: ProcessUtils get() = this

    /** The name of this process, or null when it can't be read. */
    fun currentProcessName(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()?.let { return it }
        }
        return try {
            File("/proc/self/cmdline").readText().trimEnd('\u0000').takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }
}
