/*
 * Routes live-room invitations, server toasts and call-state changes from the channel, link-mic
 * and RxBus unicast streams to the right screen, and tracks activities so it knows whether a live
 * room is open. init must run first: it registers this object as a listener and installs the
 * lifecycle callbacks that fill the three weak activity references. Invites end in inviteToRoom,
 * which parses the invite's extend JSON and picks one of three outcomes: finish matching inside
 * the open room, hand the invite to that room, or launch a new room. clearInviteState and the
 * keep-alive branch share the two stored entries under client_invite_info and client_invite_time.
 */
package com.dorvarex.live.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.ActivityLifecycleCallbacksAdapter
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.pb.nano.Broadcast.BroadcastMessage
import com.dorvarex.live.LiveActivity
import com.dorvarex.live.LiveRoomNavigator
import com.dorvarex.live.api.ILiveGlobalService
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.IMatchSuccessCallback
import com.dorvarex.live.api.LiveEnterParams
import com.dorvarex.live.notify.KeepAliveService
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.yy.liveplatform.proto.nano.LpfChannel
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisHub
import tv.athena.live.api.channel.IChannelService
import tv.athena.live.api.link_mic.ILinkMicService
import tv.athena.service.api.event.UnicastMessage
import tv.athena.util.toast.ToastUtil

@ServiceRegister(serviceInterface = ILiveGlobalService::class)
class LiveGlobalServiceImpl : ILiveGlobalService, IChannelService.EnterChannelListener, ILinkMicService.LinkMicUnicastListener {

    /**
     * Set only when a LiveActivity is created, so getLiveRoomExposedImpl returns null unless a
     * live room exists and has not been destroyed.
     */
    private var roomActivity: WeakReference<Activity>? = null
    /**
     * Points at whichever activity was created last and is cleared when that activity is
     * destroyed; getTopActivity returns it when isForContact is false.
     */
    private var currentActivity: WeakReference<Activity>? = null
    /**
     * Despite its name this holds any activity, the one resumed last, and onActivityDestroyed does
     * not reset it; only the weak reference lets it go.
     */
    private var liveActivity: WeakReference<Activity>? = null
    private val logTag = "LiveRoomGlobalMessageCenter"
    private val lifecycleTag = "ActivityLifecycle"

    override fun init(context: Context) {
        // Safe calls mean a missing service quietly leaves this object without that callback
        // stream.
        AxisHub.getService(IChannelService::class.java)?.addEnterChannelListener(this)
        AxisHub.getService(ILinkMicService::class.java)?.addLinkMicUnicastListener(this)

        (context as Application).registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                Logger2.info(lifecycleTag, " onActivityCreated -->${activity?.javaClass?.canonicalName}")
                if (activity is LiveActivity) {
                    roomActivity?.clear()
                    roomActivity = WeakReference(activity)
                }

                currentActivity?.clear()
                currentActivity = WeakReference(activity)
                super.onActivityCreated(activity, savedInstanceState)
            }

            override fun onActivityResumed(activity: Activity?) {
                Logger2.info(lifecycleTag, " onActivityResumed -->${activity?.javaClass?.canonicalName}")
                liveActivity?.clear()
                liveActivity = WeakReference(activity)
                super.onActivityResumed(activity)
            }

            override fun onActivityStarted(activity: Activity?) {
                Logger2.info(lifecycleTag, " onActivityStarted -->${activity?.javaClass?.canonicalName}")
            }

            override fun onActivityPaused(activity: Activity?) {
                Logger2.info(lifecycleTag, " onActivityPaused -->${activity?.javaClass?.canonicalName}")
            }

            override fun onActivityStopped(activity: Activity?) {
                Logger2.info(lifecycleTag, " onActivityStopped -->${activity?.javaClass?.canonicalName}")
            }

            override fun onActivityDestroyed(activity: Activity?) {
                Logger2.info(lifecycleTag, " onActivityDestroyed -->${activity?.javaClass?.canonicalName}")
                // Each reference is dropped only when it still points at the destroyed activity,
                // so destroying an older activity does not clear a newer one.
                if (roomActivity?.get() == activity) {
                    roomActivity?.clear()
                    roomActivity = null
                }

                if (currentActivity?.get() == activity) {
                    currentActivity?.clear()
                    currentActivity = null
                }
            }
        })

        // Every UnicastMessage posted on the default RxBus is routed here, and
        // dispatchUnicastEvent keeps only the toast ones.
        RxBus.getDefault().register(UnicastMessage::class.java).subscribe(Consumer {
            dispatchUnicastEvent(it)
        })
    }

    //处理单播消息分发
    private fun dispatchUnicastEvent(msg: UnicastMessage) {
        Logger2.debug(logTag, " disPatchUnicastEvent uid = ${msg.uid}  func -> ${msg.funcName} servername -> ${msg.serverName} ")
        if (msg.serverName == "svc_callme_cast" && msg.funcName == "toast")
            handleToast(msg)
    }

    private fun handleToast(msg: UnicastMessage) {
        if (msg.serverName == "svc_callme_cast" && msg.funcName == "toast") {
            // The payload is a BroadcastMessage whose content is a JSON string, for example
            // {"msg":"Hello"} shows the toast "Hello".
            val content = BroadcastMessage.parseFrom(msg.payload).content
            var toastString = ""
            try {
                val json = JSONObject(content)
                toastString = json.get("msg") as? String ?: ""
            } catch (e: JSONException) {
            }
            // Invalid JSON, a non-string msg or an empty string all leave toastString empty, so no
            // toast is shown.
            if (toastString.length > 0) ToastUtil.show(toastString)
        }
    }


    //接收邀请上麦通知
    override fun onEnterChannel(bean: LpfChannel.InviteUserToChannelNotice) {
        handleEnterChannel(bean)
        Logger2.verbose(logTag, "onEnterChannel")
    }

    override fun onInviteLiveInterconnect(info: LpfLiveinterconnect.InviteLiveInterconnectUnicast) {
        handleInviteLiveInterconnect(info)
        Logger2.verbose(logTag, "onInviteLiveInterconnect")
    }

    override fun onInviteLiveInterconnectResult(info: LpfLiveinterconnect.InviteLiveInterconnectResultUnicast) {
        Logger2.verbose(logTag, "onInviteLiveInterconnectResult: isAccept=" + info.isAccept)
        // Only a rejection posts CallStateEvent(false); an accepted result does nothing beyond
        // logging.
        if (!info.isAccept) {
            RxBus.getDefault().post(CallStateEvent(false))
        }
    }

    override fun onApplyConnectListUpdated(info: LpfLiveinterconnect.ApplyConnectUpdateUnicast) {

    }

    override fun onLiveInterconnectEnd(info: LpfLiveinterconnect.LiveInterconnectEndUnicast) {

    }

    private fun handleEnterChannel(notice: LpfChannel.InviteUserToChannelNotice) {
        val type = object : TypeToken<LpfUser.UserInfo>() {}.type
        var info: LpfUser.UserInfo? = null
        try {
            info = Gson().fromJson(notice.extend, type)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // A channel invite is passed on with no unicast, so inviteToRoom sees inviteUid 0 and has
        // no payload to forward.
        inviteToRoom(notice.sid, null)
    }

    private fun handleInviteLiveInterconnect(unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        if (unicast == null) {
            Logger2.error(logTag, " handleInviteLiveInterconnect failed, message can not be parsed ")
            return
        }
        val userInfo = unicast.inviteUserInfo
        if (userInfo == null) {
            Logger2.error(logTag, " handleInviteLiveInterconnect failed, userInfo is null ")
            return
        }
        // A cancelled invite posts CallStateEvent(false) and wipes the stored invite instead of
        // opening any room.
        if (unicast.isCancelInvite) {
            // 取消拨打
            Logger2.verbose(logTag, "handleInviteLiveInterconnect: isCancelInvite=true")
            RxBus.getDefault().post(CallStateEvent(false))
            clearInviteState()
        } else {
            inviteToRoom(userInfo.sid, unicast)
        }
    }

    private fun inviteToRoom(sid: Long, unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        Logger2.debug(logTag, "fun inviteToRoom")
        // Zero means no inviting user is known, which later rules out the already-on-mic check.
        val inviteUid: Long = unicast?.inviteUserInfo?.user?.uid ?: 0L
        //直播间
        val liveRoomExposed = getLiveRoomExposedImpl()
        val isInLiveRoomActivity = liveRoomExposed != null
        // The match-fragment flag is read once, up front, and steers both the match branch and the
        // final routing choice.
        val isMatchFragmentShowing = liveRoomExposed?.isMatchFragmentShowing() ?: false

        Logger2.debug(logTag, "isInLiveRoomActivity : $isInLiveRoomActivity  inviteUid = $inviteUid")
        val jsonParser = JsonParser()
        // extend is JSON whose bzClientExtend is itself a JSON-encoded string, so it is parsed
        // twice. A channel invite carries no unicast, so nothing is parsed for it.
        val je = jsonParser.parse(unicast?.extend ?: "")
        try {
            if (je.isJsonObject) {
                val obj = je.asJsonObject
                val bzClientExtend: JsonElement = obj.get("bzClientExtend")

                val matchObj: JsonElement = JsonParser().parse(bzClientExtend.asString!!)


                if (matchObj.isJsonObject) {
                    val jsonObject = matchObj.asJsonObject
                    if (jsonObject.has("inviteMethod")) {

                        val inviteMethod: JsonElement = jsonObject.get("inviteMethod")
                        // Only the value "match" takes this early path; any other inviteMethod
                        // falls through to the bzServerExtend handling below.
                        if (inviteMethod.asString.equals("match")) {
                            //匹配模式 这里要直接进房
                            Logger2.debug(logTag, "inviteToRoom 匹配模式:$unicast")
                            try {
                                val inviteUserUid: JsonElement = jsonObject.get("inviteUserUid")
                                val idStr = inviteUserUid.asString
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val receivedMessage = LpfLiveinterconnect.InviteLiveInterconnectUnicast.toByteArray(unicast)
                            // The match-mode parameters pass 2 as the fourth argument, which the
                            // non-match launchLiveRoom call leaves out.
                            val enterParams = LiveEnterParams(
                                    sid,
                                    unicast!!.inviteUserInfo.user.uid,
                                    receivedMessage,
                                    2
                            )
                            // Matching is finished inside the existing room only if it is open,
                            // shows the match fragment and implements IMatchSuccessCallback;
                            // otherwise a room is entered from the app context.
                            if (liveRoomExposed != null && isMatchFragmentShowing && liveRoomExposed is IMatchSuccessCallback) {
                                val roomActivity = roomActivity?.get()
                                if (roomActivity != null)
                                    LiveRoomNavigator.moveToForeground(
                                    roomActivity
                                )
                                // 稍后在主线程通知匹配成功
                                AndroidSchedulers.mainThread().scheduleDirect(
                                    MatchSucceedRunnable(liveRoomExposed, enterParams),
                                    50L,
                                    TimeUnit.MILLISECONDS
                                )
                            } else {
                                LiveRoomNavigator.enterLiveRoom(
                                    AppConfig2.appContext,
                                    enterParams
                                )

                            }
                            // Returning here skips the keep-alive storage and the routing below,
                            // so a match invite never reaches launchLiveRoom.
                            return
                        }
                    }
                }
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            Logger2.debug(logTag, "json IllegalStateException")
        }


        // If extend is not a JSON object, no stored invite is kept.
        if (!je.isJsonObject) {
            clearInviteState()
        } else {
            val obj = je.asJsonObject
            if (obj.has("bzServerExtend")) {
                val bzServerExtend: JsonElement = obj.get("bzServerExtend")
                val serverExtend: JsonElement = JsonParser().parse(bzServerExtend.asString)
                // An invite carrying an inviteId in bzServerExtend is saved with its arrival time
                // and handed to KeepAliveService, but only when AppConfig2.isSyncEnabled is false;
                // without an inviteId the stored invite is cleared.
                if (serverExtend.isJsonObject && serverExtend.asJsonObject.has("inviteId")) {
                    if (!AppConfig2.isSyncEnabled) {
                        Logger2.verbose(logTag, "not resetClientInfo")
                        val inviteInfo = LpfLiveinterconnect.InviteLiveInterconnectUnicast.toByteArray(unicast)
                        if (inviteInfo == null)
                            Logger2.verbose(logTag, "inviteInfo is null")
                        Logger2.verbose(logTag, "KeepAliveService startup")
                        val inviteTime = System.currentTimeMillis()

                        MmkvPreferences.getInstance().putBytes("client_invite_info", inviteInfo)
                        MmkvPreferences.getInstance().putLong("client_invite_time", inviteTime)

                        KeepAliveService.start(AppConfig2.appContext, inviteInfo, inviteTime, true)
                    }
                } else
                    clearInviteState()
            } else
                clearInviteState()
        }
        // For example, with inviteUid 42 and getOnMicUserId() returning 42 the user is already on
        // mic with the inviter; if it returns 7, or inviteUid is 0, this is false.
        val isAlreadyOnlive = inviteUid != 0L && liveRoomExposed != null && inviteUid == liveRoomExposed.getOnMicUserId()

        // Inside a room that is not matching and not already linked with the inviter, the invite
        // goes to that room, for example inviteUid 42 while on mic with 7; otherwise any open room
        // is finished and a fresh one is launched.
        if (isInLiveRoomActivity && !isMatchFragmentShowing && !isAlreadyOnlive) {
            clearInviteState()
            if (!AppConfig2.isSyncEnabled && liveRoomExposed != null) {
                liveRoomExposed.inviteToLinkMicMessageReceived(unicast)
            }

        } else {
            if (isInLiveRoomActivity) {
                val roomActivity = roomActivity?.get()
                roomActivity?.finish()
            }

            launchLiveRoom(sid, unicast)
        }

    }

    private fun launchLiveRoom(sid: Long, unicast: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        // A null unicast gives a null message and inviter uid 0, so the room is entered by sid
        // alone.
        val receivedMessage = unicast?.let { LpfLiveinterconnect.InviteLiveInterconnectUnicast.toByteArray(it) }
        LiveRoomNavigator.enterLiveRoom(
            AppConfig2.appContext,
            LiveEnterParams(
                sid,
                unicast?.inviteUserInfo?.user?.uid ?: 0L,
                receivedMessage
            )
        )
    }

    /**
     * Wipes both stored invite entries and broadcasts STOP_PLAY_MEDIA to any receiver registered
     * for it.
     */
    private fun clearInviteState() {
        MmkvPreferences.getInstance().putBytes("client_invite_info", null)
        MmkvPreferences.getInstance().putLong("client_invite_time", 0L)
        AppConfig2.appContext.sendBroadcast(Intent("STOP_PLAY_MEDIA"))
    }

    override fun isUserOnLive(): Boolean {
        Logger2.info(logTag, "LiveRoomGlobalMessageCenter isUserOnLive")
        val resumedActivity = liveActivity?.get()
        // Only true when the most recently resumed activity is a LiveActivity that reports the
        // user on live.
        return if (resumedActivity is LiveActivity) resumedActivity.isUserOnLive() else false
    }

    /**
     * With isForContact the last resumed activity is returned, otherwise the last created one;
     * either may be null once collected.
     */
    override fun getTopActivity(isForContact: Boolean): Activity? {
        return if (isForContact) liveActivity?.get() else currentActivity?.get()
    }

    override fun getLiveRoomExposedImpl(): ILiveRoomExposed? {
        return roomActivity?.get() as? ILiveRoomExposed
    }

    private class MatchSucceedRunnable constructor(
            private val exposed: ILiveRoomExposed,
            private val params: LiveEnterParams) : Runnable {

        public override fun run() {
            (exposed as IMatchSuccessCallback).onMatchSucceed(params)
        }
    }
}
