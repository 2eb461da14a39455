/*
 * Holds VIP screen state as LiveData and fills it from three requests to the callme_user service:
 * the introduce items, the subscription items for given product IDs, and the user's VIP
 * registration status. Each fetch method builds an anonymous IMessageCallback3, wraps it in the
 * matching callback class that parses the reply JSON, and sends the request through
 * ServiceMessenger. That callback then writes into the LiveData field declared just before the
 * method. Fetches can be called in any order and repeated, and each write replaces the previous
 * value.
 */
package com.selnovel.live.gift.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.bean.VipIntroduceData
import com.selnovel.live.gift.bean.VipIntroduceItem
import com.selnovel.live.gift.bean.VipOrderData
import com.selnovel.live.gift.bean.VipRegeterData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.framework.log.Logger2
import com.google.gson.Gson
import com.google.gson.JsonIOException

class VipViewModel : ViewModel() {

    /**
     * Set to true on success and on failure alike, so it marks that a request has ended, not that
     * items arrived.
     */
    var introduceLoaded: Boolean = false // 介绍数据请求是否已结束（成功或失败）

    val introduceItems = MutableLiveData<List<VipIntroduceItem>>()

    /**
     * 获取Vip的介绍数据
     */
    fun fetchVipIntroduce() {
        val callback = object : IMessageCallback3<VipIntroduceData> {
            override fun onMessageSuccess(response: VipIntroduceData?, code: Int, desc: String) {
                Logger2.info(TAG, "getVipIntroduce :: onMessageSuccess response = ${response?.items}")
                introduceLoaded = true
                // LiveData setValue must run on the main thread; a null response or a failed parse
                // posts null here.
                introduceItems.value = response?.items
            }

            override fun onMessageFail(code: Int, e: Exception?) {
                Logger2.info(TAG, "getVipIntroduce onMessageFail :${e?.message}")
                introduceLoaded = true
                // Failure also posts null, so observers see the same value for an error as for an
                // empty reply.
                introduceItems.value = null
            }
        }
        val header = HashMap<String, String>()
        ServiceMessenger.sendMessage(
            "callme_user",
            "getVipIntroduce",
            "",
            VipIntroduceCallback(callback),
            "",
            header,
            true
        )
    }

    val subscriptItems = MutableLiveData<List<String>>()

    /**
     * 获取用户的订阅商品的信息
     */
    fun fetchVipSubscriptList(orderIds: List<String>) {
        // For orderIds ["a", "b"] the body becomes {"productIds":["a","b"]}; an empty list still
        // sends the key with an empty array.
        val params = hashMapOf("productIds" to orderIds)
        val callback = object : IMessageCallback3<VipOrderData> {
            override fun onMessageSuccess(response: VipOrderData?, code: Int, desc: String) {
                Logger2.info(
                    TAG, "getVipSubscriptList :: onMessageSuccess response = ${response?.items}"
                )

                // A null response leaves the previous list in place, and onMessageFail below does
                // not touch it either.
                response?.let {
                    subscriptItems.value = it.items
                }
            }

            override fun onMessageFail(code: Int, e: Exception?) {
                Logger2.info(TAG, "getVipSubscriptList onMessageFail :${e?.message}")
            }
        }
        val header = HashMap<String, String>()
        // 参数为空或序列化失败时发送空的 JSON 对象
        var message = "{}"
        if (params.isNotEmpty()) {
            try {
                message = Gson().toJson(params)
            } catch (e1: JsonIOException) {
                Logger2.error(
                    "ServiceWorker",
                    " parse map --> $params  to json string failed !!  msg --> ${e1.message}"
                )
                e1.printStackTrace()
            }
        }
        ServiceMessenger.sendMessage(
            "callme_user",
            "propInRegister",
            message,
            VipOrderCallback(callback),
            "",
            header,
            true
        )
    }

    val vipRegisterStatus = MutableLiveData<Boolean>()

    /**
     * 检查用户的VIp注册状态
     */
    fun checkVipRegister() {
        val callback = object : IMessageCallback3<VipRegeterData> {
            override fun onMessageSuccess(response: VipRegeterData?, code: Int, desc: String) {
                Logger2.info(
                    TAG,
                    "hasRegesterVip :: onMessageSuccess response = ${response?.isBoolVal}"
                )

                // Only a non-null parsed reply updates the status; failures and parse errors keep
                // whatever was posted before.
                response?.let {
                    vipRegisterStatus.value = it.isBoolVal
                }
            }

            override fun onMessageFail(code: Int, e: Exception?) {
                Logger2.info(TAG, "hasRegesterVip onMessageFail :${e?.message}")
            }
        }
        val header = HashMap<String, String>()
        ServiceMessenger.sendMessage(
            "callme_user",
            "userHasRegisterVip",
            "",
            VipRegisterCallback(callback),
            "",
            header,
            true
        )
    }

    companion object {
        private val TAG = "VipViewModel"
    }
}
