/*
 * Turns each KickOutMessage posted on RxBus into a toast and a return to a login screen. register
 * subscribes a KickOutObserver that holds the given context. The observer calls kickOut with an
 * empty message, which passes through showKickOut to showToastAndRedirect. The page opens through
 * the ILoginService found in AxisHub, so no page opens when that lookup gives null.
 */
package com.dorvarex.callme.login

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import tv.athena.auth.api.event.KickOutMessage
import tv.athena.util.toast.ToastUtil
import tv.athena.util.AppContext

object KickOutManager {

    @SuppressLint("CheckResult")
    fun register(context: Context) {
        RxBus.getInstance().toObservable(KickOutMessage::class.java).subscribe(KickOutObserver(context))
    }

    internal fun kickOut(context: Context, msg: String) {
        showKickOut(context, msg)
    }

    /**
     * 当前账号被踢下线
     */
    private fun showKickOut(context: Context, msg: String) {
        showToastAndRedirect(context, msg)
    }

    /**
     * showToast并且跳转回登录页
     *
     * @param context
     */
    private fun showToastAndRedirect(context: Context, msg: String) {
        // A null or empty msg falls back to login_kick_out_tip. KickOutObserver always passes an
        // empty string, so that tip is the text shown.
        val toastMsg = if (TextUtils.isEmpty(msg)) context.getString(R.string.login_kick_out_tip) else msg
        ToastUtil.show(toastMsg)
        // With sync disabled this opens the anchor login using AppContext.getContext() as its context. Otherwise it
        // opens client login with from = 2 and clearTask = true.
        if (!AppConfig2.isSyncEnabled) {
            tv.athena.core.axis.AxisHub.getService(ILoginService::class.java)?.toAnchorLoginActivity(AppContext.getContext())
        } else {
            tv.athena.core.axis.AxisHub.getService(ILoginService::class.java)?.toClientLoginActivity(context, null, 2, true)
        }
    }

}
