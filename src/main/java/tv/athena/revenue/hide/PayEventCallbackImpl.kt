package tv.athena.revenue.hide

import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener
import com.yy.mobile.framework.revenuesdk.payapi.bean.AccountDelayMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.ConsumeConfirmMessage
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage
import tv.athena.core.sly.Sly
import tv.athena.klog.api.LogWrapper
import tv.athena.revenue.api.event.PayCurrencyChargeEvent

/**
 * Hears the pay server's pushes for every app id: a credited recharge is posted on Sly as a
 * PayCurrencyChargeEvent; the others are logged.
 */
object PayEventCallbackImpl : IAppPayServiceListener {

    private const val TAG = "PayEventCallback"

    override fun onCurrencyChargeMessage(message: CurrencyChargeMessage) {
        LogWrapper.info(TAG, "onCurrencyChargeMessage %s", message)
        Sly.postMessage(PayCurrencyChargeEvent(message))
    }

    override fun onConsumeConfirmMessage(message: ConsumeConfirmMessage) {
        LogWrapper.info(TAG, "onConsumeConfirmMessage %s", message)
    }

    override fun onAccountDelayMessage(message: AccountDelayMessage) {
        LogWrapper.info(TAG, "onAccountDelayMessage %s", message)
    }
}
