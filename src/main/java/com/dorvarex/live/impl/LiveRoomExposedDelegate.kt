/*
 * Fills the ILiveRoomExposed service slot without owning any room logic, asking ILiveGlobalService
 * for the live room implementation on each call. When either lookup yields null, methods return 0L
 * or false, or simply do nothing.
 */
package com.dorvarex.live.impl

import com.dorvarex.live.api.ILiveGlobalService
import com.dorvarex.live.api.ILiveRoomExposed
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisHub

// Forwards every call to the live room implementation supplied by the global service, if any.
@ServiceRegister(serviceInterface = ILiveRoomExposed::class)
class LiveRoomExposedDelegate : ILiveRoomExposed {

    /**
     * Looked up once at construction; if null then, every method returns its default for this
     * instance's lifetime.
     */
    private val globalService = AxisHub.AxisServiceHolder.getService(ILiveGlobalService::class.java)

    /**
     * Not cached, so whatever implementation the global service holds at call time is used.
     */
    private fun resolveLiveRoomExposed(): ILiveRoomExposed? {
        return globalService?.getLiveRoomExposedImpl()
    }

    override fun inviteToLinkMicMessageReceived(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        return resolveLiveRoomExposed()?.inviteToLinkMicMessageReceived(info) ?: Unit
    }

    override fun getOnMicUserId(): Long {
        return resolveLiveRoomExposed()?.getOnMicUserId() ?: 0L
    }

    override fun isMatchFragmentShowing(): Boolean {
        return resolveLiveRoomExposed()?.isMatchFragmentShowing() ?: false
    }

    override fun finishLiveRoom(preReleaseRes: Boolean) {
        return resolveLiveRoomExposed()?.finishLiveRoom(preReleaseRes) ?: Unit
    }
}
