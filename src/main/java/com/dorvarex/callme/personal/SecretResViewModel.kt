/*
 * Fetches a user's action price and whether a resource has been paid for, and publishes each
 * result through its own LiveData. The price request serializes a uid map to JSON and sends it
 * through ServiceMessenger with a UserPriceCallback. That callback parses the reply and hands it
 * to the inner callback here, which writes userPrice. The paid check asks the WalletApi service
 * obtained from AxisHub and writes payResult.
 */
package com.dorvarex.callme.personal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.ResHasPayCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.live.bean.UserPriceData
import com.google.gson.Gson
import com.google.gson.JsonIOException
import tv.athena.core.axis.AxisHub

class SecretResViewModel : ViewModel() {

    /**
     * Holds the last parsed price. It becomes null when the reply parsed to nothing, and it is
     * left unchanged when the request fails.
     */
    val userPrice = MutableLiveData<UserPriceData?>()

    val payResult = MutableLiveData<Boolean>()

    companion object {
        private const val TAG = "SecretResViewModel"
        private const val SERVICE_NAME = "callme_pay"
        private const val METHOD_USER_PRICE = "getUserActionPrice"
    }

    fun requestUserActionPrice(uid: Long) {
        // Gson writes the Long as a number, so uid 42 becomes {"uid":42}.
        val param = hashMapOf("uid" to uid)

        val msgCallback = object : IMessageCallback3<UserPriceData> {
            override fun onMessageSuccess(response: UserPriceData?, code: Int, msg: String) {
                Logger2.info(TAG, "getUserActionPrice :: onMessageSuccess response = $response")
                // LiveData.setValue must run on the main thread, so this success reply has to be
                // delivered there.
                userPrice.value = response
            }

            override fun onMessageFail(code: Int, throwable: Exception?) {
                Logger2.info(TAG, "getUserActionPrice onMessageFail :${throwable?.message}")
            }
        }
        val headers = HashMap<String, String>()
        // Serialize the request params; an empty map or a failed conversion sends "{}"
        val json = if (param.isNotEmpty()) {
            try {
                Gson().toJson(param)
            } catch (e: JsonIOException) {
                Logger2.error("ServiceWorker", " parse map --> $param  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        val callback = UserPriceCallback(msgCallback)
        ServiceMessenger.sendMessage(
            SERVICE_NAME,
            METHOD_USER_PRICE,
            json,
            callback,
            "",
            headers,
            true
        )
    }

    fun queryResPaid(resid: String) {
        // If no WalletApi is registered, the call is skipped and payResult is never set.
        val walletService = AxisHub.getService(WalletApi::class.java)
        walletService?.getUserIsPayRes(resid, object : ResHasPayCallback {
            override fun payResult(isSuc: Boolean?) {
                // Maps a null result to false, so observers only ever see true or false.
                payResult.value = isSuc == true
            }
        })
    }
}
