/*
 * Exposes sticker state as an atomic face flag, an observable chosen flag and a name, plus a call
 * that shows the sticker fragment.
 */
package com.dorvarex.callme.videobeauty.api

import android.content.Context
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

interface IStickerApi {
    val hasFaceSticker: AtomicBoolean
    val hasChosenSticker: MutableLiveData<Boolean>
    fun showStickerFragment(context: Context)
    val chosenSticker: String
}
