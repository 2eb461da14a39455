package com.yy.mobile.framework.revenue

import android.app.Activity
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.core.axis.AxisHub
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.service.backend.TurnoverArea
import java.time.Duration

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PayMethodsTest {

    @Test
    fun eachStorePaymentAnswersUnpaid() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        lateinit var activity: Activity
        instrumentation.runOnMainSync { activity = Robolectric.buildActivity(Activity::class.java).setup().get() }
        // The revenue service the app started, as the recharge pages reach it.
        val pay = AxisHub.getService(IRevenueService::class.java)!!.middleRevenue!!.middlePayService!!
        val product = ProductInfo().apply { productId = "coins_100"; destAmount = 100 }
        val coins = TurnoverArea.balance(600002L)
        val orders = TurnoverArea.orders.size
        val answers = LinkedHashMap<PayType, String>()
        for (type in listOf(PayType.GOOGLE_PLAY, PayType.WECHAT_PAY, PayType.ALI_PAY)) {
            instrumentation.runOnMainSync {
                pay.payWithProductInfo(activity, type, 600002L, "", product, 1894, 2001,
                    IMiddlePayService.SubscriptType.NORMAL_CHARGE, IMiddlePayService.ChargeSource.WALLET_CHARGE, "",
                    object : IPayCallback<String> {
                        override fun onPayStart() {}
                        override fun onSuccess(result: String?) { answers[type] = "paid" }
                        override fun onFail(code: Int, failReason: String?) { answers[type] = "unpaid" }
                    })
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        assertEquals(mapOf(PayType.GOOGLE_PLAY to "unpaid", PayType.WECHAT_PAY to "unpaid", PayType.ALI_PAY to "unpaid"), answers)
        assertEquals(coins, TurnoverArea.balance(600002L))
        assertEquals(orders, TurnoverArea.orders.size)
    }
}
