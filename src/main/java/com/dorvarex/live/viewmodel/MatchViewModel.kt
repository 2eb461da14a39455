/*
 * Starts a user match through the guest client service and publishes each outcome as a MatchResult
 * on LiveData. The matching flag blocks a second request while one is pending, and the
 * ThrottleGate check, given 1000 ms, can also drop a call. Both callbacks clear the flag before
 * they publish.
 */
package com.dorvarex.live.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.framework.util.ThrottleGate
import com.dorvarex.guestclient.IGuestClientService
import tv.athena.core.axis.AxisHub

class MatchViewModel(private val context: Application) : AndroidViewModel(context) {
    private val matchResultLiveData = MutableLiveData<MatchResult>()

    private var matching = false

    fun getMatchResult(): MutableLiveData<MatchResult> = matchResultLiveData

    fun startMatch(@MatchSource matchSource: Int = 17) {
        if (matching || ThrottleGate.isThrottled(1000L)) {
            return
        }
        // If the service is not registered, the method returns before matching is set, so nothing
        // is published and later calls can still try again.
        val guestClientService = AxisHub.getService(IGuestClientService::class.java) ?: return
        matching = true
        guestClientService.startMatchUser(onMatchSuccess = { matchInfoBean, errCode ->
            matching = false
            matchResultLiveData.value =
                MatchResult(matchSource, matchInfoBean, errCode)
        }, onMatchFail = {
            matching = false
            matchResultLiveData.value = MatchResult(matchSource, null, 0, errorCode = -1)
        })
    }

    /**
     * Failure yields a null matchInfoBean, code 0 and errorCode -1. Success also leaves errorCode
     * at -1, so only matchInfoBean and code tell the two cases apart.
     */
    data class MatchResult(
        var matchSource: Int,
        var matchInfoBean: MatchInfoBean?,
        var code: Int,
        private var errorCode: Int = -1
    )

    @Retention(AnnotationRetention.SOURCE)
    annotation class MatchSource

    companion object
}
