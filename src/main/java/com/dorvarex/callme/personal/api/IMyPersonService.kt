package com.dorvarex.callme.personal.api

import android.content.Context

interface IMyPersonService {

    /**
     * Typed as Class<out Any>, so callers get no compile-time bound on what this class is.
     */
    val myFragmentCls: Class<out Any>

    fun toMy(context: Context)
}
