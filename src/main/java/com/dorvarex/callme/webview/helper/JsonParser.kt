package com.dorvarex.callme.webview.helper

import com.google.gson.Gson

/**
 * JSON of the JS bridge: the answers to the page and the page's parameters.
 */
object JsonParser {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> parseJsonObject(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
