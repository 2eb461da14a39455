/*
 * Builds a URL by appending query parameters to a base string and logs the result.
 */
package com.dorvarex.callme.framework.util

import com.dorvarex.callme.framework.log.Logger2

object UrlUtils {
    val instance get() = this


    /**
     * 拼接url
     */
    fun assembleUrl(url: String, params: HashMap<String, String?>): String {
        val sb = StringBuilder(url)
        // A "?" anywhere in the base makes every parameter start with "&". E.g. "a/p" with x=1,
        // y=null, z=2 gives "a/p?x=1&z=2", ordered by HashMap iteration, with values appended
        // unencoded.
        val paramsStart = sb.contains("?")

        var isFirst = true
        for (key in params.keys) {
            if (params[key] != null) {
                if (isFirst && !paramsStart) {
                    isFirst = false
                    sb.append("?")
                } else {
                    sb.append("&")
                }
                sb.append(key)
                sb.append("=")
                sb.append(params[key])
            }
        }
        Logger2.debug("UrlUtil", "assembleUrl result = $sb")
        return sb.toString()
    }
}
