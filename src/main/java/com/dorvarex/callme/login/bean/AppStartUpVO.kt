package com.dorvarex.callme.login.bean

/**
 * The answer of callme_common.appStartUp: the country of the user's IP and the language country.
 */
data class AppStartUpVO(val country: String?, val languageCountry: String?)
