package com.yy.simpleui.util

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Builds a text piece by piece; a piece appended with spans carries them over its whole length
 * (a null span is none).
 */
class SpannableUtil private constructor() {

    private val builder = SpannableStringBuilder()

    fun append(text: CharSequence, vararg spans: Any?): SpannableUtil {
        val start = builder.length
        builder.append(text)
        spans.filterNotNull().forEach { builder.setSpan(it, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return this
    }

    fun build(): SpannableStringBuilder = builder

    companion object {
        @JvmStatic
        fun newInstance() = SpannableUtil()
    }
}
