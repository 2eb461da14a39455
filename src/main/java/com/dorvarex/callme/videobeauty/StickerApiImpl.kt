/*
 * Registers as the IStickerApi service: chosen-sticker and restore state are read from
 * StickerDataManager on each access, showStickerFragment opens a new sticker dialog, and the
 * face-sticker flag is held here.
 */
package com.dorvarex.callme.videobeauty

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.videobeauty.api.IStickerApi
import com.dorvarex.callme.videobeauty.repository.StickerDataManager
import com.dorvarex.callme.videobeauty.ui.StickerDialogFragment
import java.util.concurrent.atomic.AtomicBoolean
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IStickerApi::class)
class StickerApiImpl : IStickerApi {

    /**
     * Each instance keeps one flag and returns that same object, so callers set it in place.
     */
    private val faceStickerFlag = AtomicBoolean(false)

    override val chosenSticker: String
        get() = StickerDataManager.getInstance().chosenStickerPath

    override val hasChosenSticker: MutableLiveData<Boolean>
        get() = StickerDataManager.getInstance().stickerRestored

    override fun showStickerFragment(context: Context) {
        StickerDialogFragment.newInstance().show(context)
    }

    override val hasFaceSticker: AtomicBoolean
        get() = faceStickerFlag

}
