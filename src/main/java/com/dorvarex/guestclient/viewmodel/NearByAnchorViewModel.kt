/*
 * Feeds the nearby-anchors screen through two LiveData fields. loadNearByAnchors sends a
 * nearByAnchor request with an empty body to callme_api via ServiceMessenger, and the decoded
 * anchor list is published to anchorList. loadUserInfo asks IUserInfoService for the profile of
 * the current uid and publishes it to userInfo. Both calls return at once, and their results
 * arrive later through callbacks.
 */
package com.dorvarex.guestclient.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.guestclient.bean.AnchorInfoVo
import com.dorvarex.guestclient.bean.NearByAnchorVo
import tv.athena.core.axis.AxisHub

class NearByAnchorViewModel(application: Application) : AndroidViewModel(application) {
    val anchorList = MutableLiveData<List<AnchorInfoVo>>()
    val userInfo = MutableLiveData<UserInfo>()

    fun loadNearByAnchors() {
        ServiceMessenger.sendMessage(
            serverName = "callme_api",
            functionName = "nearByAnchor",
            message = "",
            callback = NearByAnchorRequestCallback(object : IMessageCallback3<NearByAnchorVo> {
                // The code and msg are not checked, so any non-null list replaces anchorList,
                // including an empty one.
                override fun onMessageSuccess(result: NearByAnchorVo?, code: Int, msg: String) {
                    onAnchorResult(result, code, msg)
                }

                // A failure is only logged, so observers keep the last anchor list they received.
                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    Logger2.info("NearByAnchorViewModel", "errorcode $errorCode  ex: $ex")
                }

                private fun onAnchorResult(result: NearByAnchorVo?, code: Int, msg: String) {
                    // A null result (for example after a JSON parse failure) or a null list leaves
                    // anchorList unchanged.
                    result?.list?.apply {
                        anchorList.value = this
                    }
                }
            }),
            context = "",
            clientHeader = HashMap<String, String>(),
            retry = true
        )
    }

    fun loadUserInfo() {
        // When getService yields null, no request is made and userInfo keeps its current value.
        AxisHub.Holder.getService(IUserInfoService::class.java)?.apply {
            getUserInfo(UidResolver.getUid(), object : OnValueListener<UserInfo> {
                // A cached profile can be published first and then replaced by the remote one in
                // onRemote; a null value in either case is ignored.
                override fun onCache(value: UserInfo?) {
                    super.onCache(value)
                    value?.apply {
                        userInfo.value = this
                    }
                }

                override fun onRemote(value: UserInfo?, code: Int, message: String) {
                    super.onRemote(value, code, message)
                    value?.apply {
                        userInfo.value = this
                    }
                }

            })


        }
    }

}
