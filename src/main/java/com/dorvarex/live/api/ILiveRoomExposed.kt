/*
 * Lets code outside the live room query and steer it: whether the invite list is showing, the
 * current on-mic user, incoming link-mic invites, and closing the room.
 */
package com.dorvarex.live.api

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect

interface ILiveRoomExposed {
    /**
     * LinkInChannel里面是否显示了邀请列表Fragment
     */
    fun isMatchFragmentShowing(): Boolean
    /**
     * 当前房间连麦用户
     */
    fun getOnMicUserId(): Long = 0L
    /**
     * 在直播间的状态下，收到邀请该怎样处理交给LiveAnalyzer处理。
     */
    fun inviteToLinkMicMessageReceived(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast?)
    /**
     * 收到被邀约信息，如果在匹配状态，需要先退出匹配，退出直播间。
     * [preReleaseRes] 是否提前按照退出直播间的流程，释放直播相关资源。如果是进入直播间发送申请连麦消息时，判断是否在匹配，需要退出匹配。这时为true；
     * 否则，一般是在接受到约聊进入直播间通知时，需要退出匹配的。
     */
    fun finishLiveRoom(preReleaseRes: Boolean) {}
}
