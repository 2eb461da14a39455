package com.dorvarex.callme.personal.impl

import com.selnovel.live.gift.LoadGiftCallback

/**
 * Where a profile page takes the gifts it shows from.
 */
interface IGiftStrategy {
    fun getGifts(callback: LoadGiftCallback)
}
