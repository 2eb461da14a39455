/*
 * Loads pages of recommended anchors by sending a JSON request through ServiceMessenger and
 * publishes each parsed page to listLiveData, or the failure to errorLiveData. pageNo and
 * lastExtend form the paging cursor that each successful response moves forward. requestGeneration
 * lets a success callback spot that reset was called after its request went out, and drop its
 * result. Callers use reset to start over from the first page and loadData for each next page.
 */
package com.dorvarex.guestclient.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.guestclient.live.adapter.AnchorAnchorListData
import com.google.gson.Gson
import com.google.gson.JsonIOException
import java.util.HashMap
import tv.athena.auth.api.AuthModel

class AnchorAnchorListViewModel(application: Application) : AndroidViewModel(application) {
    val listLiveData = MutableLiveData<AnchorAnchorListData>()
    val errorLiveData = MutableLiveData<DlThrowable>()

    private var pageNo = 1
    /**
     * Bumped by reset; each loadData captures the current value so a success callback from an
     * older request can be told apart.
     */
    private var requestGeneration = 0
    /**
     * Cursor taken from the last response's extend and sent back on the next request; null is sent
     * as an empty string.
     */
    private var lastExtend: String? = ""

    fun reset() {
        pageNo = 1
        lastExtend = ""
        // Bumping the generation before loading makes success callbacks of requests still in
        // flight ignore their results.
        requestGeneration++
        loadData()
    }

    fun isFirstPage() = pageNo == 1

    fun loadData() {
        Logger2.debug(TAG, "loadData pageNo = $pageNo,lastExtend = $lastExtend")
        // Captured here so the callback below compares the generation of its own request with the
        // latest one.
        val generation = requestGeneration
        val params = mapOf(
                "uid" to AuthModel.getUid(),
                "pageNo" to pageNo,
                "pageSize" to 30,
                "extend" to (lastExtend ?: "")
        )
        // Fall back to an empty JSON object when the map is empty or cannot be serialized
        var json = "{}"
        if (params.isNotEmpty()) {
            try {
                json = Gson().toJson(params)
            } catch (e: JsonIOException) {
                Logger2.error("ServiceWorker", " parse map --> $params  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
            }
        }
        ServiceMessenger.sendMessage(
                "callme_anchor",
                "recommendAnchorForAnchor",  // API
                json, // request
                ListMessageCallback(object : IMessageCallback3<AnchorAnchorListData?> {
                    override fun onMessageSuccess(response: AnchorAnchorListData?, errorCode: Int, errorMsg: String) {
                        Logger2.debug(TAG, "loadData onMessageSuccess  pageNo = $pageNo,extend = ${listLiveData.value?.extend},code=$errorCode,msg = $errorMsg,response = $response")
                        // A stale success is dropped, so a page from before reset cannot overwrite
                        // the new first page or move its cursor.
                        if (generation != requestGeneration) return
                        if (response != null) {
                            listLiveData.value = response
                            lastExtend = response.extend
                            // pageNo only advances when the page has items; if page 2 comes back
                            // empty, pageNo stays 2 and the next loadData asks for page 2 again.
                            if (response.list.isNotEmpty()) {
                                pageNo++
                            }
                        } else {
                            // A null response here means the data could not be parsed or was
                            // missing, so the server's code and message become the error.
                            errorLiveData.value = DlThrowable(errorCode, errorMsg)
                        }
                    }

                    override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                        Logger2.debug(TAG, "loadData onMessageFail  pageNo = $pageNo,extend = ${listLiveData.value?.extend},errorCode=$errorCode,ex = ${ex?.message}")
                        errorLiveData.value = ex
                    }
                }, "callme_anchor", "recommendAnchorForAnchor"),
                "",
                HashMap()
        )
    }

    companion object {
        private const val TAG = "AnchorAnchorListViewModel"
    }
}
