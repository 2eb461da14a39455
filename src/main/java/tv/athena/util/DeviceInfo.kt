package tv.athena.util

import android.os.Build
import java.util.Locale

/**
 * Facts about the device.
 */
object DeviceInfo {

    @JvmStatic fun getModel(): String = Build.MODEL ?: ""

    @JvmStatic fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic fun getSystemVersion(): String = getOsVersion()

    @JvmStatic fun getLanguage(): String = Locale.getDefault().language

    @JvmStatic fun getArea(): String = Locale.getDefault().country

    /** The service route selector: the device's area picks the server set. */
    @JvmStatic fun getSelector(): String = getArea()
}
