/*
 * Fetches the last chat time and the bonus tips for a single peer and exposes each on its own
 * LiveData. Both fetches go through CommonResourceRequest, and only successful non-null results
 * are published.
 */
package com.dorvarex.guestclient.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.LastChatTime
import com.dorvarex.callme.commonresource.request.CommonResourceRequest
import com.dorvarex.callme.framework.log.Logger

class LiveRoomInviteViewModel(application: Application) : AndroidViewModel(application){
    private val lastChatTime = MutableLiveData<LastChatTime>()
    private val bonusTips = MutableLiveData<BonusTipsBean>()

    fun getLastChatTime(): MutableLiveData<LastChatTime> {
        return lastChatTime
    }

    fun getBonusTips(): MutableLiveData<BonusTipsBean> = bonusTips

    fun fetchLastChatTime(uid : Long) {
        // 获取上次沟通时间
        CommonResourceRequest
            .queryLastChatTime(uid, object : IMessageCallback3<LastChatTime> {
                override fun onMessageSuccess(value: LastChatTime?, resCode: Int, resMsg: String) {
                    Logger.info("HostViewModel", " getLastCahtTime response:$value code:$resCode")
                    if (value != null) {
                        // setValue requires the main thread. A null value or a failure keeps
                        // whatever was published before, and failures are only logged.
                        lastChatTime.value = value
                    }
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    Logger.info("HostViewModel", " getLastCahtTime errorCode:$errorCode")
                }
            })
    }

    fun fetchBonusTipsByUid(peerUid: Long) {
        // 返现查询
        CommonResourceRequest.getUserBonus(peerUid, object : IMessageCallback3<BonusTipsBean> {
            override fun onMessageSuccess(value: BonusTipsBean?, resCode: Int, resMsg: String) {
                if (value != null) {
                    // Uses setValue, so this callback must arrive on the main thread.
                    bonusTips.value = value
                }
            }

            // Errors are dropped silently, so observers see no change after a failed lookup.
            override fun onMessageFail(errorCode: Int, ex: Exception?) {}
        })
    }

    companion object
}
