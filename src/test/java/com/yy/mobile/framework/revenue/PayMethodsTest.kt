/*
 * Drives the app's middle pay service, reached through AxisHub, and checks what its callbacks
 * answer for payments and for the pending-purchase query. Each call runs through runOnMainSync on
 * a Robolectric activity. The main looper is then advanced so that queued work runs. The first
 * test also compares the TurnoverArea balance and order count before and after, so payments that
 * answer unpaid must leave the backend unchanged.
 */
package com.yy.mobile.framework.revenue

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    /**
     * Builds and sets up the activity on the main thread; the lateinit local carries it out of the
     * runOnMainSync block.
     */
    private fun activity(): Activity {
        lateinit var activity: Activity
        instrumentation.runOnMainSync { activity = Robolectric.buildActivity(Activity::class.java).setup().get() }
        return activity
    }

    /** The revenue service the app started, as the recharge pages reach it. */
    private fun payService() = AxisHub.getService(IRevenueService::class.java)!!.middleRevenue!!.middlePayService!!

    /**
     * Makes up to 50 attempts. Each attempt advances the main looper's clock by 100 ms, checks the
     * condition, then sleeps 100 ms of real time. After about 5 seconds of each it throws an
     * AssertionError.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (attempt in 1..50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun eachStorePaymentAnswersUnpaid() {
        val activity = activity()
        val pay = payService()
        val product = ProductInfo().apply { productId = "coins_100"; destAmount = 100 }
        // The balance and order count are captured first, so the end can show that no payment
        // credited coins or recorded an order.
        val coins = TurnoverArea.balance(600002L)
        val orders = TurnoverArea.orders.size
        // Holds one answer per pay type. A callback firing twice for the same type overwrites its
        // entry rather than adding one.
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
            // Each payment gets one simulated second on the main looper before the next type is
            // started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // Map equality requires all three types to have answered, and each of them through onFail.
        assertEquals(mapOf(PayType.GOOGLE_PLAY to "unpaid", PayType.WECHAT_PAY to "unpaid", PayType.ALI_PAY to "unpaid"), answers)
        assertEquals(coins, TurnoverArea.balance(600002L))
        assertEquals(orders, TurnoverArea.orders.size)
    }

    @Test
    fun googlePlayHoldsNoPendingPurchaseForTheWallet() {
        val activity = activity()
        var answer: Pair<Int, String?>? = null
        // As the wallet asks at login, for a purchase paid but not yet credited.
        instrumentation.runOnMainSync {
            payService().hasHangPayJob(activity, PayType.GOOGLE_PLAY, object : IResult<Any> {
                override fun onSuccess(result: Any?) { answer = -1 to "pending $result" }
                override fun onFail(code: Int, failReason: String?) { answer = code to failReason }
            })
        }
        waitFor { answer != null }
        // The "no pending purchase" outcome arrives through onFail with code 0. An onSuccess would
        // have been recorded as -1 with the reported result.
        assertEquals(0 to "no hang pay job", answer)
    }

    @Test
    fun aWechatPaymentWithoutAWechatOrderFails() {
        // A device with WeChat: the plug-in takes the payment, which carries no WeChat order.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val activity = activity()
        var answer: Pair<Int, String?>? = null
        instrumentation.runOnMainSync {
            payService().payWithProductInfo(activity, PayType.WECHAT_PAY, 600002L, "", ProductInfo().apply { productId = "coins_100" }, 1894, 2001,
                IMiddlePayService.SubscriptType.NORMAL_CHARGE, IMiddlePayService.ChargeSource.WALLET_CHARGE, "",
                object : IPayCallback<String> {
                    override fun onPayStart() {}
                    override fun onSuccess(result: String?) { answer = 0 to "paid" }
                    override fun onFail(code: Int, failReason: String?) { answer = code to failReason }
                })
        }
        waitFor { answer != null }
        // -1 with "pay fail" is the failure that comes back. A success would have been recorded as
        // 0 to "paid".
        assertEquals(-1 to "pay fail", answer)
    }
}
