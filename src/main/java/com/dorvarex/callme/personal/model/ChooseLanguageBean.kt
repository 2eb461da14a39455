package com.dorvarex.callme.personal.model

/**
 * One row of the language list: the language's own name (sent as the user's language), its English
 * name, and whether the row is chosen.
 */
class ChooseLanguageBean {
    var languageOrigin: String? = null
    var languageEn: String? = null
    var hasChoose: Boolean = false
}
