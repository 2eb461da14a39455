/*
 * Entry points for opening the live room: by user id, from match info, by channel id with an
 * optional received message, or from a prepared LiveEnterParams. It also shows the
 * apply-to-connect dialog and brings the room to the foreground.
 */
package com.dorvarex.live.api

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.dorvarex.callme.commonresource.entity.MatchInfoBean

interface ILiveService {


    /**
     * Callers may omit inviteType, which defaults to 1, and startForResult, which defaults to
     * false.
     */
    fun enterLiveRoomWithUid(context: Context,uid:Long,from:Int,inviteType:Int = 1,startForResult:Boolean = false)

    /**
     * 用于Channel相关的请求申请匹配
     * @param context Context
     *
     */
    fun startLiveRoomForMatch(context: Context,matchInfoBean: MatchInfoBean)


    /**
     * 用于连麦消息中接收到的申请进直播间或者直播间切换(登录、投递消息进入AppModule中)
     *
     */
    fun enterLiveRoom(context: Context, sid:Long, receivedMessage: ByteArray? = null, isMatchMode:Boolean = false, forceLinkMic:Boolean = false, startForResult:Boolean = false)

    /**
     * LiveEnterParams bundles the options that the other overloads take separately.
     */
    fun enterLiveRoom(context: Context, liveEnterParams: LiveEnterParams)


    /**
     * 展示LinkInChannel Dialog
     */
    fun showApplyConnectDialog(fm: FragmentManager, tag:String)

    /**
     * 切到前台
     */
    fun moveLiveRoomToForeground(activity: Activity)

}
