package com.dorvarex.callme.personal.api

import android.content.Context

interface IMyPersonService {

    /** The me tab's fragment class; the caller creates the fragment. */
    fun getMyFragmentCls(): Class<*>

    fun toMy(context: Context)
}
