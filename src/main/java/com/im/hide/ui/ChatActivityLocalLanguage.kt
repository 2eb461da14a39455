/*
 * Returns the language code of the app context's current locale, read again on each call.
 */
package com.im.hide.ui

import com.dorvarex.callme.framework.util.AppConfig2

object ChatActivityLocalLanguage : () -> String {
    override fun invoke() =
            AppConfig2.getAppContext().resources.configuration.locale.language
}
