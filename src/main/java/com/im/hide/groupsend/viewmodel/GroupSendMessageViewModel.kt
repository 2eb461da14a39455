/*
 * Fetches the remaining batch-send counts from the remote service and publishes the outcome
 * through the remainTimes LiveData. queryRemainBatchSendTimes sends the request with a
 * RemainTimesCallback that wraps an anonymous typed callback. A success is routed through
 * handleRemainTimesResult, and a failure posts null. Callers get the LiveData back at once, before
 * any reply, so they must observe it. A null value stands for a failed request, a non-zero code or
 * an empty list.
 */
package com.im.hide.groupsend.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.framework.log.Logger2
import com.im.hide.model.RemainBatchSendTimesVO

class GroupSendMessageViewModel : ViewModel() {

    /**
     * Every query posts into this one LiveData, so observers see only the latest reply.
     */
    val remainTimes = MutableLiveData<List<RemainBatchSendTimesVO>?>()

    fun queryRemainBatchSendTimes(): MutableLiveData<List<RemainBatchSendTimesVO>?> {
        ServiceMessenger.sendMessage(
            "callme_anchor",
            "queryRemainBatchSendTimes",
            "",
            RemainTimesCallback(object : IMessageCallback3<List<RemainBatchSendTimesVO>> {
                override fun onMessageSuccess(result: List<RemainBatchSendTimesVO>?, code: Int, errMsg: String) {
                    handleRemainTimesResult(result, code, errMsg)
                }

                override fun onMessageFail(errorCode: Int, exception: Exception?) {
                    // postValue is used so this works whatever thread the reply arrives on.
                    remainTimes.postValue(null)
                    Logger2.info(TAG, "queryRemainBatchSendTimes fail:${exception?.message}")
                }

            }),
            "",
            HashMap(),
            true
        )
        // Returned before the request completes; the value fills in later.
        return remainTimes
    }

    private fun handleRemainTimesResult(times: List<RemainBatchSendTimesVO>?, code: Int, errMsg: String) {
        // A zero code with an empty or null list still counts as failure and posts null.
        if (code != 0 || times.isNullOrEmpty()) {
            remainTimes.postValue(null)
            Logger2.info(TAG, "queryRemainBatchSendTimes fail:${errMsg}")
        } else {
            remainTimes.postValue(times)
            Logger2.info(TAG, "queryRemainBatchSendTimes success")
        }
    }

    companion object {
        private const val TAG = "GroupSendMessageViewModel"
    }
}
