package com.dorvarex.callme.hostmatch

import android.content.Context

/**
 * The anchor's matching tab and its effect-video recording.
 */
interface IHostMatchService {

    /** The fragment class of the anchor home's matching tab. */
    fun hostMatchCls(): Class<*>

    /** Copies the beauty model the recording uses out of the assets. */
    fun copyRecordBeautyModel()

    /** Opens the effect-video recording. */
    fun anchorVideoRecord(context: Context)
}
