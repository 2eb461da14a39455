/*
 * Loads pages of online users for two tabs and publishes each page through onlinePageLiveData.
 * queryOnlineUsers picks the remote method from the tab tag and sends the last uid as a paging
 * cursor. OnlineUsersCallbackAdapter parses the JSON payload into OnlinePageData. When
 * AppConfig2.isSyncEnabled() is false and a page arrived, loadBonusTips first fetches bonus tips
 * for that page's uids and merges them into the items. Otherwise the page is published directly,
 * and null stands for a failed or unparsable request.
 */
package com.dorvarex.hostclient.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.request.CommonResourceRequest
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.hostclient.adapter.OnlinePageData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class OnlineUserViewModel: ViewModel() {

    companion object {
        /**
         * Compared against the type argument of queryOnlineUsers to choose the remote method.
         */
        const val TAG_PAGE_ALL_ONLINE = "TAG_PAGE_ALL_ONLINE"
        const val TAG_PAGE_PAID_ONLINE = "TAG_PAGE_PAID_ONLINE"
    }

    /**
     * Set with setValue, so every callback that updates it must run on the main thread.
     */
    val onlinePageLiveData = MutableLiveData<OnlinePageData?>()

    fun queryOnlineUsers(lastUid: String?, type: String?) {
        val params = JsonObject().apply {
            // A uid of "123" gives {"lastId":"123"}; a null lastUid is stored as a JSON null.
            this.addProperty("lastId", lastUid)
        }
        // Any other type, including null, falls back to the all-online method.
        var ipcMethod = "queryOnlineUserList"
        if (type == TAG_PAGE_ALL_ONLINE) {
            ipcMethod = "queryOnlineUserList"
        } else if (type == TAG_PAGE_PAID_ONLINE) {
            ipcMethod = "queryPaidOnlineUserList"
        }

        val callback = object: IMessageCallback3<OnlinePageData> {
            override fun onMessageSuccess(response: OnlinePageData?, code: Int, msg: String) {
                onOnlinePageResult(response, code, msg)
            }

            fun onOnlinePageResult(response: OnlinePageData?, code: Int, msg: String) {
                Logger2.info("OnlineUserViewModel", "getOnlinePageData onMessageSuccess $response")
                // A null page skips the bonus lookup and is published as null.
                if(AppConfig2.isSyncEnabled() || response == null) {
                    onlinePageLiveData.setValue(response)
                }else {
                    loadBonusTips(response)
                }
            }

            override fun onMessageFail(code: Int, exception: Exception?) {
                Logger2.info("OnlineUserViewModel", "getOnlinePageData onMessageFail $code, ${exception?.printStackTrace()}")
                // A transport failure publishes null, the same as an unparsable page.
                onlinePageLiveData.setValue(null)
            }

        }

        ServiceMessenger.sendMessage("callme_anchor", ipcMethod, params.toString(), OnlineUsersCallbackAdapter(callback), "", HashMap<String, String>(), true)
    }

    fun loadBonusTips(data: OnlinePageData) {
        CommonResourceRequest.batchGetUserBonus(data.onlineList.map { it.uid }, object: IMessageCallback3<Map<Long, BonusTipsBean>> {
            override fun onMessageSuccess(response: Map<Long, BonusTipsBean>?, code: Int, msg: String) {
                onBonusTipsResult(response, code, msg)
            }

            fun onBonusTipsResult(bonusTipsMap: Map<Long, BonusTipsBean>?, code: Int, msg: String) {
                if(bonusTipsMap != null) {
                    for(item in data.onlineList) {
                        // Users missing from the map get a null bonusTips, which replaces any
                        // earlier value.
                        item.bonusTips = bonusTipsMap.get(item.uid)
                    }
                }
                // The page is published whether or not a bonus map came back.
                onlinePageLiveData.setValue(data)
            }

            override fun onMessageFail(code: Int, exception: Exception?) {
                // A failed bonus lookup still publishes the page, without tips.
                onlinePageLiveData.setValue(data)
            }

        })
    }

    class OnlineUsersCallbackAdapter(val callback: IMessageCallback3<OnlinePageData>?): IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse = createMessage()
        fun createMessage(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

        override fun onMessageFail(error: ServiceFailResult, exception: Exception?) {
            callback?.onMessageFail(error.code, exception)
        }

        /**
         * Parses the response the same way as the banner adapter, only into OnlinePageData.
         */
        override fun onMessageSuccess(responseMessage: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val data = responseMessage.message.data
            val type = object : TypeToken<OnlinePageData>() {}.type
            Logger2.info("ServiceWorker", "gsonConvert type R is " + OnlinePageData::class.java.simpleName)
            // A parse failure gives null, which is forwarded as a success and ends up published as
            // null.
            val builder: OnlinePageData? = try {
                Gson().fromJson<OnlinePageData>(data, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $data")
                e.printStackTrace()
                null
            }
            Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $builder origin =${responseMessage.message.data}")
            callback?.onMessageSuccess(builder, responseMessage.message.code, responseMessage.message.msg)
        }
    }

}
