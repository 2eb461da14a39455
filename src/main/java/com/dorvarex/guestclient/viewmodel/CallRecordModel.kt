/*
 * Loads one page of the current user's call log and publishes it on callRecords, optionally adding
 * bonus tips to each record first. loadCallRecords sends the query through ServiceMessenger.
 * CallRecordEntityCallback decodes the protobuf reply into a CallRecordEntity with Gson and
 * forwards it to an inner callback. That callback either posts the page at once or hands it to
 * fetchBonusTips, which fills each record's mBonusTipsBean from a batch lookup and then posts the
 * same entity.
 */
package com.dorvarex.guestclient.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.selnovel.service.channel.ServiceMessenger.gsonConvert
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.request.CommonResourceRequest
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig
import com.dorvarex.guestclient.live.adapter.CallRecordEntity
import com.google.gson.JsonObject
import com.google.protobuf.nano.MessageNano
import tv.athena.auth.api.Auth
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * callRecords receives an empty page as it is, and null for a failed request.
 */
class CallRecordModel: ViewModel() {
    private var callRecords = MutableLiveData<CallRecordEntity>()

    /**
     * Exposes the mutable holder itself, so callers can also write to it.
     */
    val getCallRecords: MutableLiveData<CallRecordEntity>
        get() = callRecords

    fun loadCallRecords(page: Int, pagesize: Int = 10) {
        val params = JsonObject()
        params.addProperty("uid", Auth.getUid())
        // page and pageSize travel as JSON strings. For example, page 2 with the default size
        // sends "page":"2" and "pageSize":"10".
        params.addProperty("page", "$page")
        params.addProperty("pageSize", "$pagesize")
        val paramsStr = params.toString()
        val callback = object : IMessageCallback3<CallRecordEntity> {
            override fun onMessageSuccess(entity: CallRecordEntity?, errorCode: Int, errorMsg: String) {
                entity?.run {
                    // An empty page is posted as it is, so the screen tells it from a failure;
                    // only a null entity falls through to post null, the same signal as a failure.
                    // When sync is disabled, publishing records waits for the bonus lookup.
                    if (list.isNotEmpty() && !AppConfig.isSyncEnabled()) {
                        fetchBonusTips(entity)
                    } else {
                        callRecords.postValue(entity)
                    }
                    return
                }
                callRecords.postValue(null)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                callRecords.postValue(null)
            }
        }

        ServiceMessenger.sendMessage(
            "callme_user",
            "queryCallLog",
            paramsStr,
            CallRecordEntityCallback(callback),
            "",
            hashMapOf<String, String>(),
            true
        )
    }

    /**
     * Decodes response.message.data into a CallRecordEntity with Gson and forwards it with the
     * server code and message; failures forward only the numeric code.
     */
    private class CallRecordEntityCallback(val callbackTarget: IMessageCallback3<CallRecordEntity>?):
        IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return createMessage()
        }

        fun createMessage(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callbackTarget?.onMessageFail(
                errorCode.code,
                e
            )
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val result = ServiceMessenger.gsonConvert<CallRecordEntity>(response.message.data)
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = ${result} origin =${response.message.data}")
            callbackTarget?.onMessageSuccess(result, response.message.code, response.message.msg)
        }
    }

    /**
     * Runs only for non-empty pages. Posting happens here rather than in the caller, so
     * callRecords updates only after the lookup returns.
     */
    private fun fetchBonusTips(entity: CallRecordEntity) {
        val uidList  = arrayListOf<Long>()
        // Adds one uid per record in list order; a peer that appears more than once is sent more
        // than once.
        entity.list.forEach { uidList.add(it.peerUid) }
        // 返现查询，无论成功还是失败都发布该数据
        CommonResourceRequest.batchGetUserBonus(uidList, object : IMessageCallback3<Map<Long, BonusTipsBean>> {
            override fun onMessageSuccess(response: Map<Long, BonusTipsBean>?, errorCode: Int, errorMsg: String) {
                response?.run {
                    // Each record takes the bonus keyed by its peerUid, and a peer missing from
                    // the map gets null, replacing any earlier value. A null map leaves the
                    // records untouched.
                    entity.list.forEach { it.mBonusTipsBean = this[it.peerUid] }
                }
                callRecords.postValue(entity)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                callRecords.postValue(entity)
            }
        })
    }
}
