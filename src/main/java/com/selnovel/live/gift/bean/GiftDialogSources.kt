package com.selnovel.live.gift.bean

internal object GiftDialogSources {
    /**
     * The constant declared below can be read here because const values are inlined at compile
     * time.
     */
    internal val giftDialogSources = arrayListOf(
        GIFT_DIALOG_FROM_IM,
    )
    const val GIFT_DIALOG_FROM_IM = "gift_dialog_from_im"
}
