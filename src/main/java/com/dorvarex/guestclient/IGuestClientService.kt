/*
 * Declares the guest-client entry points that other modules call. These cover launching the
 * call-record, feedback and anchor-list pages; building match, invite and love-lighten fragments;
 * starting user matching; and checking the recommend and evaluation dialogs. The interface also
 * exposes fragment classes for the match, nearby, card and anchor-list pages. Matching reports
 * through callbacks: on success it passes a MatchInfoBean, which may be null, and an Int, and on
 * failure it passes an Int.
 */
package com.dorvarex.guestclient

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dorvarex.callme.commonresource.entity.MatchInfoBean

/**
 * Calls that omit from and startForResult in startInviteLiveRoomActivity get 1 and false.
 * Implementations cannot change these defaults, because Kotlin forbids default values on
 * overriding functions. The four Class properties may be null.
 */
interface IGuestClientService {
    /**
     * 匹配模式的类型
     */
    val matchModeType : Int

    /**
     * 开启话项通话记录列表
     */
    fun launchCallRecordList(context: Context)

    /**
     *  开启反馈页
    */
    fun launchCallMeFeedBack(activity : Activity)

    /**
     * 上报反馈信息
     */
    fun reportFeedBack(msg: String, feedbackListener: FeedbackListener?)

    /**
     *  打开主播列表页面
     */
    fun startAnchorListActivity(activity : Activity)

    /**
     * 查看Home页的FirstTab是否是flow
     */
    fun isHomeFirstTabFlow() : Boolean

    /**
     * 打开邀请直播间页面
     */
    fun startInviteLiveRoomActivity(context: Any, uid: Long, nickName: String?, from: Int = 1, startForResult: Boolean = false)

    /**
     * 创建一个 "匹配到主播/女神" 的 Fragment
     */
    fun createLiveRoomMatchFragment(matchInfoBean: MatchInfoBean): Fragment

    /**
     * 开始匹配用户
     */
    fun startMatchUser(onMatchSuccess: (MatchInfoBean?, Int) -> Unit, onMatchFail: (Int) -> Unit)

    /**
     * 创建一个 "邀请进入直播间" 的 Fragment
     */
    fun createLiveRoomInviteFragment(inviteUid: Long, invitedFrom: Int): Fragment

    /**
     * LoveLighten 邀请页
     */
    fun createLoveLightenInviteFragment(inviteUid: Long) : Fragment


    /**
     * 检查是否显示推荐的弹框
     */
    fun checkShowRecommendDialog(activity: FragmentActivity, anchorUid: Long)


    /**
     * 检查是否显示评价主播的dialog
     */
    fun checkShowEvaluateAnchorDialog(manager: FragmentManager, id: Int, anchorUid: Long)

    /**
     * 设置直播Fragment的焦点变化
     */
    fun setLiveFragmentFocusChanged(fragment: Fragment?, hasFocus: Boolean)


    fun doubleClickBack2Top(activity: FragmentActivity)

    fun rechargeDiscountInit()

    /**
     * 直聊匹配详情页
     */
    val matchUserFragmentCls: Class<*>?
    /**
     * 附近的人页面
     */
    val nearByFragmentCls : Class<*>?
    /**
     * 卡片交友详情
     */
    val cardUserFragmentCls: Class<*>?
    /**
     * 主播列表页面
     */
    val anchorListFragmentCls: Class<*>?
    /**
     * 请求评价主播的信息
     */
    fun requestEvaluateAnchorData()

    fun contactUsByWhatsApp(context: Context, whatsAppAccount: String)

    /**
     * The empty companion lets extensions be declared as IGuestClientService.Companion members; it
     * declares nothing itself.
     */
    companion object
}
