// Stand-in for the Alipay pay service behind the Alipay pay method (billing, not rebuilt here:
// the Alipay app and its server can't be had). A payment starts and is answered cancelled; it is
// never paid.
package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo

class RevenueAlipayService private constructor() {

    fun sendPay(uid: Long, activity: Activity?, payload: String?, callback: IPayCallback<PurchaseInfo?>?) {
        callback?.onPayStart()
        Handler(Looper.getMainLooper()).post { callback?.onFail(CODE_CANCELLED, "payment cancelled") }
    }

    companion object {
        const val CODE_CANCELLED = -1

        @JvmStatic
        val instance = RevenueAlipayService()
    }
}
