// Stand-in for the athena revenue middle layer (billing, not rebuilt here): its pay service, the
// members the app calls.
package tv.athena.revenue.api.pay

import android.app.Activity
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayServiceListener
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams
import com.yy.mobile.framework.revenuesdk.payapi.request.ReportPurchaseReqParams

/**
 * The revenue service's pay steps, and where a payment starts from.
 */
interface IMiddlePayService {

    /** The screen a recharge starts from. */
    enum class ChargeSource {
        ROOM_CHARGE,
        WALLET_CHARGE
    }

    /** A one-off recharge or a subscription. */
    enum class SubscriptType {
        NORMAL_CHARGE,
        SUBSCRIPT_CHARGE
    }

    fun addPayListener(listener: IAppPayServiceListener)

    fun removePayListener(listener: IAppPayServiceListener)

    fun isSupported(activity: Activity, payType: PayType): Boolean

    fun queryProductList(params: QueryCurrencyReqParams, callback: IResult<ProductListResult>)

    /** Pays for a product in the store of payType. */
    fun payWithProductInfo(activity: Activity, payType: PayType, uid: Long, token: String, info: ProductInfo,
                           appId: Int, currencyType: Int, subscriptType: SubscriptType, chargeSource: ChargeSource,
                           clickParams: String, callback: IPayCallback<*>)

    /** Makes an order for a web payment; the callback gets its PayOrderResult. */
    fun orderWithProductInfo(activity: Activity, payType: PayType, uid: Long, token: String, info: ProductInfo,
                             appId: Int, currencyType: Int, subscriptType: SubscriptType, chargeSource: ChargeSource,
                             returnUrl: String, payChannelName: String, callback: IPayCallback<*>)

    /** The callback gets the pending PurchaseInfo of payType's store, or null. */
    fun hasHangPayJob(activity: Activity?, payType: PayType, callback: IResult<*>)

    fun hasHangSubscribeJob(activity: Activity?, payType: PayType, callback: IResult<*>)

    fun doHangJob(activity: Activity?, params: ReportPurchaseReqParams, payType: PayType, callback: IResult<*>)
}
