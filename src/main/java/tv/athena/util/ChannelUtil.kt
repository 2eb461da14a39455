package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    /** The channel the app was published through: the manifest's CHANNEL meta-data, "" when absent. */
    @JvmStatic
    fun getChannelName(context: Context): String = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("CHANNEL")?.toString() ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
