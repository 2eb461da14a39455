package com.selnovel.live.gift.bean

internal object GiftDialogSources {
    const val GIFT_DIALOG_FROM_IM = "gift_dialog_from_im"
    /**
     * The sources whose gifts play their chat animation.
     */
    internal val giftDialogSources = arrayListOf(
        GIFT_DIALOG_FROM_IM,
    )
}
