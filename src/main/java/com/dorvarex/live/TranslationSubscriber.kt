/*
 * When subscribed, translates one message synchronously from the source language that
 * LanguageCodes reports into the device locale's language. It emits the translation if the two
 * strings in the result differ after trimming and upper-casing, and signals an error otherwise.
 * The billboard view model treats that error as no translation.
 */
package com.dorvarex.live

import com.dorvarex.callme.framework.trans.LanguageCodes
import com.dorvarex.callme.framework.trans.TranslateAPI
import com.dorvarex.callme.framework.util.BasicConfig
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class TranslationSubscriber(private val message: String) : ObservableOnSubscribe<String> {
    override fun subscribe(it: ObservableEmitter<String>) {
        val res = BasicConfig.getAppContext().resources
        val locale = res.configuration.locale
        val lan = locale.language
        val transAPI = TranslateAPI()
        val oLan = LanguageCodes.getSourceLanguage()

        val result: Pair<String, String> = transAPI.translateSync(oLan, lan, message)
        // Whitespace and case are ignored, so "hi " and "HI" count as equal and lead to the error.
        val oLangCode = result.first.trim().toUpperCase(locale)
        val tLangCode = result.second.trim().toUpperCase(locale)
        if (oLangCode != tLangCode) {
            it.onNext(result.second)
        } else {
            it.onError(Throwable("not translated !!"))
        }
    }
}
