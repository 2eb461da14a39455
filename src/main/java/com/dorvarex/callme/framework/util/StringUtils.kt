/*
 * True only for non-null text of at least one character.
 */
package com.dorvarex.callme.framework.util

object StringUtils {

    @JvmStatic
    fun isNotEmpty(text: CharSequence?) = !text.isNullOrEmpty()
}
