/*
 * Implements ILiveService by turning loose caller arguments into LiveEnterParams and passing every
 * room entry, match start and foreground request on to LiveRoomNavigator. It keeps no state, so
 * calls may come in any order.
 */
package com.dorvarex.live.impl

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentManager

import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.LiveEnterParams
import com.dorvarex.live.LiveRoomNavigator
import com.dorvarex.live.dialog.ApplyConnectReqDialogFragment

import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = ILiveService::class)
class LiveServiceImpl : ILiveService {

    private val serviceName = "LiveService"

    override fun enterLiveRoomWithUid(context: Context, uid: Long, from: Int, inviteType: Int, startForResult: Boolean) {
        // Named arguments set only the inviter, invite type, source and result flag; the other
        // LiveEnterParams fields keep their defaults.
        val builder = LiveEnterParams(inviteUid = uid, inviteToRoomType = inviteType, inviteFrom = from, startForResult = startForResult)
        LiveRoomNavigator.enterLiveRoom(context, builder)
    }

    override fun enterLiveRoom(context: Context, builder: LiveEnterParams) {
        LiveRoomNavigator.enterLiveRoom(context, builder)
    }

    override fun startLiveRoomForMatch(context: Context, matchInfoBean: MatchInfoBean) {
        LiveRoomNavigator.startLiveRoomForMatch(context, matchInfoBean)
    }

    override fun enterLiveRoom(context: Context, sid: Long, receivedMessage: ByteArray?, isMatchMode: Boolean, forceLinkMic: Boolean, startForResult: Boolean) {
        val builder = LiveEnterParams(sid = sid,
                receivedMessage = receivedMessage,
                startForResult = startForResult,
                roomType = if (isMatchMode) 2 else -1,
                forceLinkMic = forceLinkMic
        )
        LiveRoomNavigator.enterLiveRoom(context, builder)
    }

    override fun showApplyConnectDialog(fm: FragmentManager, tag: String) {
        ApplyConnectReqDialogFragment.newInstance().show(fm, tag)
    }

    override fun moveLiveRoomToForeground(activity: Activity) {
        LiveRoomNavigator.moveToForeground(activity)
    }
}
