/*
 * Sends a completed anchor evaluation to the server and publishes the outcome through a LiveData
 * that the dialog observes. submitEvaluate serializes the commit bean to JSON with Gson and sends
 * it as submitWardForm on the callme_common service. The callback maps a reply code of 0 to true,
 * and any other code or a transport failure to false. Each completed submit sets one value on the
 * same LiveData.
 */
package com.dorvarex.guestclient.evaluteanchor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.guestclient.bean.AnchorEvaluateCommitBean
import com.google.gson.Gson

import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class EvaluateAnchorViewModel : ViewModel() {
    companion object

    /**
     * Holds the latest commit result; it stays empty until the first reply arrives.
     */
    private val resultLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    fun getCommitResult(): MutableLiveData<Boolean> {
        return resultLiveData;
    }


    /**
     * 提交点评主播信息
     */
    fun submitEvaluate(anchorEvaluateCommitBean: AnchorEvaluateCommitBean) {
        // The whole bean, including its detail list, goes out as one JSON string.
        val commitData = Gson().toJson(anchorEvaluateCommitBean)
        Logger.debug("EvaluateAnchorViewModel", "commitEvaluateAnchorMsg data:$commitData")
        ServiceMessenger.sendMessage<CommonPbConfig.CommonPbResponse>(
                "callme_common",
                "submitWardForm",
                commitData,
                object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
                    override fun get(): CommonPbConfig.CommonPbResponse {
                        return CommonPbConfig.CommonPbResponse()
                    }

                    override fun onMessageSuccess(resp: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                        val respBean = resp.message
                        Logger.info("EvaluateAnchorViewModel", "commitEvaluateAnchorMsg onMessageSuccess,code=${respBean.code},response=$resp")
                        // Only code 0 counts as success; code 1, for example, publishes false.
                        // Because this uses setValue, the callback has to arrive on the main
                        // thread.
                        resultLiveData.value  = (respBean.code == 0)
                    }

                    override fun onMessageFail(errorCode: ServiceFailResult, failReason: Exception?) {
                        Logger.info("EvaluateAnchorViewModel", "commitEvaluateAnchorMsg onFail,code=$errorCode, failReason=$failReason")
                        // Failures publish false as well, so the dialog shows the same failure
                        // toast as it does for a non-zero code.
                        resultLiveData.value = false
                    }
                }
        )
    }
}
