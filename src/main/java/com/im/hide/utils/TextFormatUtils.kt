package com.im.hide.utils

/**
 * Text of a message as its row shows it: without the blank lines and spaces around it.
 */
object TextFormatUtils {

    fun formatText(text: String?): String = text?.trim() ?: ""
}
