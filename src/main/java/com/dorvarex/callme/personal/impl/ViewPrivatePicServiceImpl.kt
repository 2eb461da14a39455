/*
 * Shows the private-picture recharge dialog by building a ViewPicRechargeDialogFragment with
 * `from` and the three callbacks, then showing it in the given context. The class holds no state
 * of its own.
 */
package com.dorvarex.callme.personal.impl

import android.content.Context
import com.dorvarex.callme.personal.api.IViewPrivatePicService
import com.dorvarex.callme.personal.dialog.ViewPicRechargeDialogFragment
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IViewPrivatePicService::class)
class ViewPrivatePicServiceImpl : IViewPrivatePicService {

    override fun showViewPicRechargeDialog(context: Context, from: Int, getCoinCallback: () -> Unit, getVIPCallback: () -> Unit, cancelCallback: () -> Unit) {
        ViewPicRechargeDialogFragment.newInstance(from, getCoinCallback, getVIPCallback, cancelCallback)
                .show(context)
    }
}
