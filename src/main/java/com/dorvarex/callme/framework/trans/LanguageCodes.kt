/*
 * Holds a table of private language-code strings and the source language used for translation
 * requests. Only getSourceLanguage is visible outside the object. It returns a value that no
 * member here changes, so callers get "auto".
 */
package com.dorvarex.callme.framework.trans

object LanguageCodes {

    /**
     * Each constant maps a language name to a short code string. Only the Chinese entries carry a
     * region suffix, and two of those share the value zh-CN.
     */
    private val LANG_ARABIC = "ar"
    private val LANG_BULGARIAN = "bg"
    private val LANG_CATALAN = "ca"
    private val LANG_CHINESE_SIMPLIFIED = "zh-CN"
    private val LANG_CHINESE_SIMPLIFIED_ALT = "zh-CN"
    private val LANG_CHINESE_TRADITIONAL = "zh-TW"
    private val LANG_CROATIAN = "hr"
    private val LANG_CZECH = "cs"
    private val LANG_DANISH = "da"
    private val LANG_DUTCH = "nl"
    private val LANG_ENGLISH = "en"
    private val LANG_ESTONIAN = "et"
    private val LANG_FINNISH = "fi"
    private val LANG_FRENCH = "fr"

    private val LANG_GERMAN = "de"
    private val LANG_GREEK = "el"
    private val LANG_HAITIAN_CREOLE = "ht"

    /**
     * Hebrew is stored as iw, not he, so any code compared against this constant must use iw.
     */
    private val LANG_HEBREW = "iw"
    private val LANG_HINDI = "hi"
    private val LANG_HUNGARIAN = "hu"
    private val LANG_ICELANDIC = "is"

    private val LANG_ITALIAN = "it"
    private val LANG_JAPANESE = "ja"
    private val LANG_KOREAN = "ko"
    private val LANG_LATVIAN = "lv"
    private val LANG_LITHUANIAN = "lt"
    private val LANG_NORWEGIAN = "no"
    private val LANG_POLISH = "pl"
    private val LANG_PORTUGUESE = "pt"
    private val LANG_ROMANIAN = "ro"
    private val LANG_RUSSIAN = "ru"
    private val LANG_SLOVAK = "sk"
    private val LANG_SLOVENIAN = "sl"
    private val LANG_SPANISH = "es"
    private val LANG_SWEDISH = "sv"
    private val LANG_THAI = "th"
    private val LANG_TURKISH = "tr"
    private val LANG_UKRAINIAN = "uk"
    private val LANG_VIETNAMESE = "vi"
    private val LANG_INDONESIAN = "id"
    private val LANG_MALAY = "ms"
    private val LANG_AFRIKAANS = "af"
    private val LANG_IRISH = "ga"
    private val LANG_SWAHILI = "sw"
    private val LANG_MACEDONIAN = "mk"
    private val LANG_BELARUSIAN = "be"
    private val LANG_ALBANIAN = "sq"
    private val LANG_TELUGU = "te"
    private val LANG_MALTESE = "mt"
    private val LANG_PERSIAN = "fa"
    private val LANG_AZERBAIJANI = "az"
    private val LANG_TAMIL = "ta"
    private val LANG_URDU = "ur"
    private val LANG_ARMENIAN = "hy"
    private val LANG_WELSH = "cy"
    private val LANG_YIDDISH = "yi"
    private val LANG_TAGALOG = "tl"
    private val LANG_KANNADA = "kn"
    private val LANG_GALICIAN = "gl"
    private val LANG_BENGALI = "bn"
    private val LANG_GUJARATI = "gu"
    private val LANG_BASQUE = "eu"
    private val LANG_GEORGIAN = "ka"
    private val LANG_LATIN = "la"
    private val LANG_SERBIAN = "sr"


    /**
     * TranslateAPI.translateSample sends this value as the source language of its request; no
     * member of this object assigns it, so it stays "auto".
     */
    private var sourceLanguage = "auto"

    fun getSourceLanguage(): String {
        return sourceLanguage
    }
}
