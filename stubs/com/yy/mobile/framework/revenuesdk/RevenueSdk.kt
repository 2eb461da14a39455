// Stand-in for the YY revenue SDK (billing, not rebuilt here): one instance per app id. Each
// request of an instance is JSON {"seq", "cmd", "appId", "uid", "data"} handed to the app's data
// sender; the server's answer comes back through RevenueDataParser. It makes no payment itself.
package com.yy.mobile.framework.revenuesdk

import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueDataParser
import com.yy.mobile.framework.revenuesdk.baseapi.log.IRLogDelegate
import com.yy.mobile.framework.revenuesdk.baseapi.log.RLog
import com.yy.mobile.framework.revenuesdk.gift.GiftServiceImpl
import com.yy.mobile.framework.revenuesdk.gift.IGiftService
import com.yy.mobile.framework.revenuesdk.payapi.AppPayServiceImpl
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object RevenueSdk {

    private val revenues = ConcurrentHashMap<Int, Revenue>()

    @JvmStatic
    fun addLogDelegate(delegate: IRLogDelegate) = RLog.addLogDelegate(delegate)

    @JvmStatic
    fun initRevenue(appId: Int, config: RevenueConfig): IRevenue =
        Revenue(appId, config).also { revenues[appId] = it }

    @JvmStatic
    fun getRevenue(appId: Int): IRevenue? = revenues[appId]

    @JvmStatic
    fun getAllRevenue(): List<IRevenue> = ArrayList(revenues.values)
}

/** The SDK instance of one app id: its gift and pay services over one request channel. */
class Revenue(val appId: Int, val config: RevenueConfig) : IRevenue, RevenueDataParser.PushListener {

    private val seq = AtomicLong()
    private val giftService = GiftServiceImpl(this)
    private val payService = AppPayServiceImpl(this)

    init {
        RevenueDataParser.setPushListener(appId, this)
    }

    override fun getGiftService(): IGiftService = giftService

    override fun getAppPayService(): IAppPayService = payService

    override fun updateCountryCode(countryCode: String?) {
        config.countryCode = countryCode
    }

    /** Sends one command; the answer is told on the thread the data sender answers on. */
    fun request(cmd: String, data: JSONObject, uid: Long, answer: RevenueDataParser.Answer) {
        val msgId = "$appId-${seq.incrementAndGet()}"
        val body = JSONObject()
            .put("seq", msgId)
            .put("cmd", cmd)
            .put("appId", appId)
            .put("uid", uid)
            .put("data", data)
        RevenueDataParser.expect(msgId, answer)
        val sender = config.dataSender
        if (sender == null) {
            RevenueDataParser.onRequestError(appId, -1, msgId, "no data sender")
            return
        }
        sender.sendData(appId, msgId, null, body.toString().toByteArray(Charsets.UTF_8))
    }

    override fun onUnicast(cmd: String, data: JSONObject) =
        if (cmd == "giftBroadcast") giftService.onPush(cmd, data) else payService.onPush(cmd, data)

    override fun onBroadcast(cmd: String, data: JSONObject) = giftService.onPush(cmd, data)
}
