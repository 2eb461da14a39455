/*
 * Loads one page of live rooms with the live platform's getLiveInfoList and publishes the outcome
 * through LiveData. A success sets the roomList value and a failure sets the failure value, and
 * lifecycle owners observe each one through its observe method. Every loadRoomList call sends its
 * own request, and each page replaces the previous value rather than being appended, so
 * accumulating pages is up to the observer.
 */
package com.dorvarex.hostclient.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.service.ServiceChannel2
import com.dorvarex.callme.framework.service.ServiceRequest
import com.yy.liveplatform.proto.nano.LpfLiveinfo
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/** The live rooms on the live platform (lpfLiveInfo), a page at a time, and why a load failed. */
class RoomListViewModel : ViewModel() {

    private val roomList = MutableLiveData<LpfLiveinfo.GetLiveInfoListResp>()
    private val failure = MutableLiveData<ServiceFailResult>()

    fun observeRoomList(owner: LifecycleOwner, observer: Observer<LpfLiveinfo.GetLiveInfoListResp>) = roomList.observe(owner, observer)

    fun observeFailure(owner: LifecycleOwner, observer: Observer<ServiceFailResult>) = failure.observe(owner, observer)

    /**
     * offset and limit are copied into the request unchanged.
     */
    fun loadRoomList(offset: Int, limit: Int) {
        val req = LpfLiveinfo.GetLiveInfoListReq().apply {
            this.offset = offset
            this.limit = limit
        }
        ServiceChannel2.sendRequest(ServiceRequest("getLiveInfoList", "lpfLiveInfo", req, "getLiveInfoList"),
            object : IMessageCallback2<LpfLiveinfo.GetLiveInfoListResp> {
                override fun get() = LpfLiveinfo.GetLiveInfoListResp()

                override fun onMessageSuccess(response: ResponseMessage<LpfLiveinfo.GetLiveInfoListResp>) {
                    // Because value is set directly, this callback must run on the main thread, as
                    // LiveData.setValue throws on any other thread.
                    roomList.value = response.message
                }

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    // Only the ServiceFailResult is published. The exception is not kept.
                    failure.value = errorCode
                }
            })
    }
}
