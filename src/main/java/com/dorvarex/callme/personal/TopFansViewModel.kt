/*
 * Loads one page of top fans and publishes it in topFan. requestTopFans builds the page
 * parameters, serializes them to JSON and sends them to the topFans method of the callme_anchor
 * service. The request goes through a TopFansCallback, whose parsed result reaches the inner
 * callback defined here.
 */
package com.dorvarex.callme.personal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.personal.model.FansUserEntity
import com.google.gson.Gson
import com.google.gson.JsonIOException

class TopFansViewModel : ViewModel() {

    /**
     * Becomes null both after a failure and after an unparseable reply, so observers cannot tell
     * these cases apart from the value alone.
     */
    val topFan = MutableLiveData<FansUserEntity?>()

    companion object {
        private const val TAG = "TopFansViewModel"
        private const val SERVICE_NAME = "callme_anchor"
        private const val METHOD_TOP_FANS = "topFans"
    }

    fun requestTopFans(page: Int) {
        val param = HashMap<String, String>()
        // Both values are sent as strings; for example, page 3 gives "page":"3" and
        // "pageSize":"15". The page size is fixed at 15.
        param["page"] = page.toString()
        param["pageSize"] = "15"

        val msgCallback = object : IMessageCallback3<FansUserEntity> {
            override fun onMessageSuccess(response: FansUserEntity?, code: Int, msg: String) {
                Logger2.info(TAG, "getTopFansData $response")
                topFan.value = response
            }

            override fun onMessageFail(code: Int, throwable: DlThrowable?) {
                // A failure clears any previously loaded page rather than keeping it.
                topFan.value = null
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
        val callback = TopFansCallback(msgCallback, SERVICE_NAME, METHOD_TOP_FANS)
        ServiceMessenger.sendMessage(
            SERVICE_NAME,
            METHOD_TOP_FANS,
            json,
            callback,
            "",
            headers
        )
    }
}
