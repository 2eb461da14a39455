package tv.athena.util

import android.content.res.Resources
import java.util.Locale

/**
 * Language and country of the app's locale and of the system.
 */
object LocaleUtil {

    @JvmStatic fun getLanguage(): String = Locale.getDefault().language

    @JvmStatic fun getCountryCode(): String = Locale.getDefault().country

    @JvmStatic fun getSysLanguage(): String = Resources.getSystem().configuration.locales[0].language
}
