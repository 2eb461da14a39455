package com.dorvarex.live.video

import android.content.Context

/**
 * The emoji the room's picker offers, eight pages of 32: the smileys (U+1F600 to U+1F64F) and the
 * animals, food and objects that follow U+1F400.
 */
object EmojiLoader {

    private val ranges = listOf(0x1F600..0x1F64F, 0x1F400..0x1F4AF)

    fun getEmojiList(context: Context): MutableList<String> =
        ranges.flatMap { range -> range.map { String(Character.toChars(it)) } }.toMutableList()
}
