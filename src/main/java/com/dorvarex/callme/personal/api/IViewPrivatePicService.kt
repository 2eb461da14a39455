package com.dorvarex.callme.personal.api

import android.content.Context

/**
 * Offers the ways to unlock private media: pay with coins for one, or become VIP for all.
 */
interface IViewPrivatePicService {
    fun showViewPicRechargeDialog(
        context: Context,
        from: Int,
        getCoinCallback: () -> Unit,
        getVIPCallback: () -> Unit,
        cancelCallback: () -> Unit
    )
}
