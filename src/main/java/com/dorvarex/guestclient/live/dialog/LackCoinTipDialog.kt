/*
 * Insufficient-balance tip that hands both its recharge button and the back key to
 * rechargeListener instead of closing itself. initViews wires the key and click handlers, blocks
 * closing by outside touch, and reports an event through IEventReporter every time the views are
 * set up.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View

import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.AppResources

import tv.athena.core.axis.AxisHub

/**
 * 余额不足时 弹框提示
 */
class LackCoinTipDialog protected constructor(context: Context) : BaseDialog(context, 0),
    DialogInterface.OnKeyListener {
    override fun initViews() {
        setOnKeyListener(this)
        // The !! throws if the layout has no v_gold_recharge view. The click does not dismiss, so
        // closing is left to the listener.
        findViewById<View>(AppResources.IdRes2.v_gold_recharge)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rechargeListener?.recharge()
            }
        })
        setCanceledOnTouchOutside(false)
        AxisHub.serviceHolder.getService(IEventReporter::class.java)?.reportEvent(
            "10023", "0002",
            null
        )
    }

    override fun getLayoutId(): Int {
        return AppResources.LayoutRes2.dialog_lack_coin_tip
    }

    /**
     * While this is null, taps on recharge do nothing, and back presses are still consumed without
     * closing the dialog.
     */
    var rechargeListener: IRechargeListener? = null

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            rechargeListener?.onBack()
            // Consuming the key stops the default back handling, so the dialog stays open unless
            // onBack closes it.
            return true
        }
        return false
    }
}
