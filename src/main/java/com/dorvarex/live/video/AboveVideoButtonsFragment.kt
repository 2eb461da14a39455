/*
 * Runs the control layer drawn over a live video call. It inflates a layout of buttons and labels
 * and binds their clicks to gift, wallet, beauty, report, chat and camera services fetched through
 * Axis, and it mirrors LiveViewModel LiveData into peer info, like state, hints and bonus tips. A
 * MessageHandler on the main thread drives three delayed messages: the chat clock, which also
 * rechecks the recharge offer entrance; the hiding of the join hint; and the match remaining-time
 * countdown, which ends in the skip dialog. Unicast and gift broadcast messages update
 * guest-action text, gift requests and the coin balance, and the coin listener turns balance
 * changes into a charge countdown. Views are found through findView, which caches them by id until
 * onDestroyView.
 */
package com.dorvarex.live.video

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.User
import com.selnovel.live.gift.bean.ValuePairBuilder
import com.selnovel.live.gift.page.GiftNormalFragment
import com.selnovel.live.publicscreen.IPublicScreenUIService
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.widget.DrawableImageSpan
import com.dorvarex.callme.framework.bean.BalanceUnicastRequest
import com.dorvarex.callme.framework.bean.UnicastRequest
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.RapidClickChecker
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.chatinput.ChatInputController
import com.dorvarex.live.dialog.IReportLiveListener
import com.dorvarex.live.dialog.InviteDialgoFragment
import com.dorvarex.live.dialog.ReportDialog
import com.dorvarex.live.dialog.SkipToNextDialog
import com.dorvarex.live.viewmodel.MatchViewModel
import com.google.gson.Gson
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.simpleui.util.SpannableUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.Axis
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent

/**
 * mLiveViewModel and mMatchModel are lateinit and are assigned in onViewCreated, so every method
 * and listener here that reads them must run after the view exists; earlier access throws
 * UninitializedPropertyAccessException.
 */
class AboveVideoButtonsFragment : BaseFragment() {
    /**
     * Scoped to the activity through ViewModelProviders.of(requireActivity()), so this fragment
     * shares the instance with anything else in the same activity that asks for LiveViewModel.
     */
    private lateinit var mLiveViewModel: LiveViewModel

    /**
     * In the shown code it is only read through the companion's getMatchModel.
     */
    private lateinit var mMatchModel: MatchViewModel

    /**
     * Price of the gift the peer asked for, taken from the first pricing entry in showGiftRequest;
     * stays 0 until an ask_gift unicast arrives, and sendGiftForAnchor checks the balance against
     * it.
     */
    private var giftCost: Long = 0
    /**
     * Gift parsed from the latest ask_gift request; sendGiftForAnchor sends nothing while it is
     * null.
     */
    private var giftInfo: GiftInfo? = null
    /**
     * Treated as coins per minute of call: showGiftDialog divides the balance by it to get whole
     * minutes. Null until stream user info arrives, and while null no charge countdown is shown.
     */
    private var anchorPrice: Int? = null
    /**
     * Built on the first report click and then reused for later clicks; dismissed in onDestroy.
     */
    private var reportDialog: ReportDialog? = null
    /**
     * Created in onViewCreated before any observer can post to it; every periodic message of this
     * fragment goes through it, and onDestroy clears all of its messages.
     */
    private var messageHandler: MessageHandler? = null

    /**
     * Grows by 1000 on every chat-time message and feeds both the clock text and the recharge
     * entrance thresholds.
     */
    private var chatTimeMillis: Long = 0

    /**
     * Wall-clock time of the last balance unicast; while it is 0 the elapsed time in
     * showGiftDialog is huge, so the seconds left fall back to 60.
     */
    private var lastBalanceTime: Long = 0

    /**
     * Flipped by clicks on the small video mask and pushed to the view model's smallWindow
     * LiveData.
     */
    private var smallWindowShown: Boolean = false // 小窗口

    /**
     * At most one timer runs at a time, because startCountDownTimer cancels the previous one
     * before replacing it.
     */
    private var countDownTimer: RemainCountDownTimer? = null
    // 剩余时间
    private var remainTimeMillis: Long = 0

    /**
     * Null until isFreeMatchMode first asks the guest client service; after that the cached answer
     * is returned for the rest of the fragment's life.
     */
    private var isFreeMatch :Boolean? = null

    /**
     * Non-null while a dark-hint report has been scheduled; reset to null when the hint is hidden
     * so that the next showing can schedule a new report.
     */
    private var reportHandler: Handler? = null

    /**
     * Id-to-view cache behind findView; cleared in onDestroyView so views of a destroyed hierarchy
     * are never handed out.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Local copy of the camera state; starts true and is flipped and published to cameraStatus on
     * each accepted click.
     */
    private var cameraOn: Boolean = true

    private val matchType = "match"

    /**
     * Last rounded second shown by RemainCountDownTimer.
     */
    private var countdownSeconds: Int = 5

    /**
     * Cancelling first keeps two timers from writing to count_down_text at once; the new timer
     * ticks every 1000 ms.
     */
    private fun startCountDownTimer(millisInFuture: Long) {
        countDownTimer?.cancel()
        countDownTimer = RemainCountDownTimer(millisInFuture, 1000)
        countDownTimer?.start()
    }

    /**
     * Does nothing when the view model reports that invitations are not possible.
     */
    private fun showSkipDialog() {
        if (!mLiveViewModel.canInvite()) {
            return
        }
        SkipToNextDialog.createInstance().show(activity)
    }

    /**
     * Reports the tip event with the user's own uid, shows the calling animation and fills the tip
     * text. The coin drawable gets bounds (0, -6dp, 14dp, 8dp), a 14dp by 14dp square lifted 6dp
     * so it sits on the text line. If the drawable cannot be loaded the animation is still shown
     * but the text is left unchanged.
     */
    private fun showGetMoreCoinsTip() {
        Axis.getService(IEventReporter::class.java)?.reportEvent("20006","0002", mapOf(
           "key1" to mLiveViewModel.getMyUserInfo3()?.uid
        ))
        requireView().findViewById<LottieAnimationView>(R.id.animCalling).visibility = View.VISIBLE
        var drawable = context?.getDrawable(R.drawable.recharge_coin_ic)
        if (drawable != null) {
            drawable?.setBounds(0, tv.athena.util.common.SizeUtils.dp2px(-6f), tv.athena.util.common.SizeUtils.dp2px(14f), tv.athena.util.common.SizeUtils.dp2px(8f))
            var imageSpan = DrawableImageSpan(drawable)
            val ssb = SpannableUtil.newInstance()
                    .append(getString(R.string.get_more_coins_prefix), null)
                    .append("1", imageSpan)
                    .append(getString(R.string.get_more_coins_suffix),null)
                    .build()
            requireView().findViewById<TextView>(R.id.tv_get_more_coins).text = ssb
        }
    }

    /**
     * Builds the clock from the total elapsed time. For 3,725,000 ms: hours 1, minutes 62 - 60 =
     * 2, seconds 3725 - 3720 = 5, giving "01:02:05". Hours are not wrapped, so past 99 hours the
     * first field grows beyond two digits.
     */
    private fun formatChatTime(): String {
        val hours = TimeUnit.MILLISECONDS.toHours(chatTimeMillis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(chatTimeMillis)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(chatTimeMillis)
        return String.format("%02d:%02d:%02d",
            hours,
            minutes - TimeUnit.HOURS.toMinutes(hours),
            seconds - TimeUnit.MINUTES.toSeconds(minutes)
        )
    }

    // Shows the recharge offer once the chat has lasted as long as the pay config asks for
    private fun updateRechargeOfferEntrance() {
        // Called on every chat-time tick, which can arrive after the fragment has left, so the
        // added and attached check comes first. The threshold depends on the call: inside a live
        // match it is the free or paid match duration, and otherwise the private duration. If the
        // service or config is missing, or its entrance is off, visibility is left untouched.
        if (!isDetached && isAdded) {
            val h5PayConfigBean = Axis.getService(IH5BankPayService::class.java)?.getH5PayConfigBean()
            if (h5PayConfigBean != null && h5PayConfigBean.isShowEntrance) {
                // For example, 125,000 ms gives 125 s, which passes a free-match threshold of 120.
                val chatSeconds = TimeUnit.MILLISECONDS.toSeconds(chatTimeMillis)
                val visible: Boolean
                val eventId: String
                if (mLiveViewModel.isLiveInProgress) {
                    if (isFreeMatchMode()) {
                        visible = chatSeconds >= h5PayConfigBean.freeMatchDurationSeconds
                        eventId = "10135"
                    } else {
                        visible = chatSeconds >= h5PayConfigBean.paidMatchDurationSeconds
                        eventId = "10133"
                    }
                } else {
                    visible = chatSeconds >= h5PayConfigBean.privateDurationSeconds
                    eventId = "10137"
                }
                if (visible) {
                    // Checked before the visibility changes, so the exposure event is reported
                    // only when the entrance goes from GONE to shown. Later ticks find it already
                    // visible and report nothing.
                    val entrance = findView(R.id.cl_recharge_offer_entrance) as LottieAnimationView?
                    if (entrance != null && entrance.visibility == View.GONE) {
                        Axis.getService(IEventReporter::class.java)?.reportEvent(eventId, "0002")
                    }
                }
                setRechargeEntranceVisible(visible)
            }
        }
    }

    /**
     * The gold label is shown only to the host outside a live match; every other combination hides
     * it.
     */
    private fun updateHostObtainGold() {
        if (!mLiveViewModel.isLiveInProgress && mLiveViewModel.isHostUser) {
            requireView().findViewById<TextView>(R.id.host_obtain_gold).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.host_obtain_gold).visibility = View.GONE
        }
    }

    /**
     * Inner class so the callbacks can reach the fragment's views. Both callbacks check isAdded,
     * so a tick that arrives after the fragment has been removed leaves the views alone.
     */
    inner class RemainCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            if (isAdded) {
                // Rounds the remaining milliseconds to whole seconds; for example 4,600 ms becomes
                // 4.6, shown as 5.
                countdownSeconds = (millisUntilFinished * 1.0 / 1000).roundToInt()
                if (requireView().findViewById<TextView>(R.id.count_down_text).visibility != View.VISIBLE) {
                    requireView().findViewById<TextView>(R.id.count_down_text).visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.count_down_text).text =
                    String.format(getString(R.string.count_down_second), countdownSeconds)
            }
        }

        /**
         * startCountDownView hides the close icon, so the user can only leave through it once this
         * timer finishes.
         */
        override fun onFinish() {
            if (isAdded) {
                requireView().findViewById<ImageView>(R.id.closeIcon).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.count_down_text).visibility = View.GONE
            }
        }
    }

    /**
     * Only runs inside a live match, and when sync is enabled it also requires a media token. The
     * duration comes from preferences (default 60,000 ms). A guest starts 10,000 ms lower, so with
     * the default a guest sees 50 and a host sees 60. After that the remain-time message counts
     * down one second per message.
     */
    private fun startRemainCountDown() {
        if (!isFragmentActive()) {
            return
        }
        if (mLiveViewModel.isLiveInProgress) {
            if (AppConfig2.isSyncEnabled()) {
                if (!AppConfig2.isSyncEnabled()) return
                // Without a media token the countdown never starts, and neither the skip button
                // runnable nor the remain-time loop is posted.
                if (!mLiveViewModel.hasMediaToken) return
            }
            val countDownTime = MmkvPreferences.getInstance()
                .getLong(matchModeGuideCountDownKey, 60000) // 60秒
            remainTimeMillis = countDownTime
            if (!mLiveViewModel.isHostUser) {
                remainTimeMillis -= MatchModeTimeOutDelay
            }

            requireView().findViewById<TextView>(R.id.remain_time).text =
                String.format(
                    getString(R.string.remain_count_time),
                    remainTimeMillis / 1000
                )
            // The first decrement arrives after one second; each handled message schedules the
            // next one, so only this one send is needed here.
            messageHandler?.sendEmptyMessageDelayed(messageWhatRemainTime, 1000)
            requireView().findViewById<TextView>(R.id.remain_time).visibility = View.VISIBLE
            messageHandler?.post(SkipButtonRunnable(this))
        }
    }

    /**
     * Passes the child fragment manager, so the public screen is hosted as a child of this
     * fragment.
     */
    private fun showPublicScreen(chatType: Int) {
        val publishService = Axis.getService(IPublicScreenUIService::class.java)
        publishService?.showPublicScreen(
            childFragmentManager,
            chatType
        )
    }

    /**
     * Runs reportMatchUser once, five seconds later on the main thread, only during a live match
     * with sync enabled; the disposable is handed to addDisposable.
     */
    private fun scheduleLiveCheck() {
        if (mLiveViewModel.isLiveInProgress && AppConfig2.isSyncEnabled()) {
            val d = AndroidSchedulers.mainThread()
                .scheduleDirect({
                    reportMatchUser()
                }, 5, TimeUnit.SECONDS)
            addDisposable(d)
        }
    }

    /**
     * Anchors the dialog at the horizontal centre of the bottom edge of the billboard button in
     * window coordinates. For a button at (100, 400) measuring 80 by 40, this gives x = 140 and y
     * = 440. A host edits their own board; a guest needs a media token and targets the peer uid,
     * falling back to streamUid.
     */
    fun showBillboardEdit(position: Int) {
        val billboardButtonLocation = IntArray(2)
        requireView().findViewById<TextView>(R.id.billboard_button)
            .getLocationInWindow(billboardButtonLocation) // 获取按钮在屏幕中的位置
        val height =
            requireView().findViewById<TextView>(R.id.billboard_button).measuredHeight // 获取按钮的高度
        val width =
            requireView().findViewById<TextView>(R.id.billboard_button).measuredWidth // 获取按钮的宽度
        val x = billboardButtonLocation[0] + width / 2
        val y = billboardButtonLocation[1] + height
        val isSelf = mLiveViewModel.isHostUser
        var userYyid = 0L
        if (isSelf) {
            userYyid = mLiveViewModel.getHostUid()
        } else {
            if (!mLiveViewModel.hasMediaToken) return
            userYyid = mLiveViewModel.userInfo.value?.uid ?: mLiveViewModel.streamUid
        }
        val billboardFragment =
            BillBoardEditDialogFragment.newInstance(
                x,
                y,
                isSelf,
                userYyid,
                position
            )
        billboardFragment.show(this)
    }

    /**
     * Does nothing unless a DialogFragment with that tag is currently added to the child fragment
     * manager.
     */
    fun dismissBillboardEdit() {
        val fragment = childFragmentManager.findFragmentByTag("BillBoardEditDialogFragment")
        if ((fragment is DialogFragment) && fragment.isAdded) {
            fragment.dismiss()
        }
    }

    /**
     * Only the host in a live match checks the peer; the uid is 0 when peer info is missing, and
     * the period is the view model's lastTime.
     */
    private fun reportMatchUser() {
        if (mLiveViewModel.isHostUser && mLiveViewModel.isLiveInProgress) {
            val yyid = mLiveViewModel.userInfo.value?.uid ?: 0L
            val period = mLiveViewModel.lastTime
            mLiveViewModel.checkLikeUser(yyid, period)
        }
    }

    /**
     * Ignores null info or a uid of 0, and does nothing while the fragment has no context.
     */
    private fun showGuestCard(info: UserInfo?) {
        if (info != null && info.uid != 0L) {
            context?.let {
                Axis.getService(IGuestClientService::class.java)
                    ?.startInviteLiveRoomActivity(it, info.uid ?: 0L, info.nickname, 5)
            }
        }
    }

    /**
     * Returns without showing anything when the fragment has no activity; the dialog goes to the
     * activity's fragment manager.
     */
    private fun showWalletRecharge(localNum: Long) {
        val activity = activity ?: return
        Axis.getService(WalletApi::class.java)?.showRechargeCoinsDialog(
            activity.supportFragmentManager,
            4,
            localNum,
            null
        )
    }

    /**
     * Created on the main thread in onViewCreated, so it handles messages on the main looper. Each
     * of the three message codes reschedules itself only while the fragment is added and not
     * detached, so every loop stops by itself once the fragment leaves.
     */
    inner class MessageHandler : Handler() {
        val fragment get() = this@AboveVideoButtonsFragment

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The counter advances before the attachment check, so the final tick after removal
            // still adds one second.
            if (msg.what == messageWhatChatTime) {
                chatTimeMillis += 1000
                if (isAdded && !isDetached) {
                    requireView().findViewById<TextView>(R.id.chatTimeText).text =
                        formatChatTime()
                    updateRechargeOfferEntrance()
                    messageHandler?.sendEmptyMessageDelayed(messageWhatChatTime, 1000)
                }
            } else if (msg.what == messageWhatHideJoinDark) {
                if (isAdded && !isDetached) {
                    requireView().findViewById<TextView>(R.id.tv_msg_hint).visibility = View.GONE
                    if (mLiveViewModel.isHostUser && mLiveViewModel.isLiveInProgress) {
                         showGetMoreCoinsTip()
                    }
                }
            } else if (msg.what == messageWhatRemainTime) {
                // With 50,000 ms left, 50 messages bring the value to 0. At that point the skip
                // dialog is shown, the label is hidden, a host restarts matching, and the return
                // ends the loop.
                remainTimeMillis -= 1000
                if (isAdded && !isDetached) {
                    if (remainTimeMillis <= 0) {
                        showSkipDialog()
                        requireView().findViewById<TextView>(R.id.remain_time).visibility =
                            View.GONE
                        if (mLiveViewModel.isHostUser) {
                            Logger2.debug(TAG, " count down finish,  start match again ")
                            mLiveViewModel.startMatchTask(StartMatchLambda(this))
                        }
                        return
                    }
                    requireView().findViewById<TextView>(R.id.remain_time).text =
                        String.format(
                            getString(R.string.remain_count_time),
                            remainTimeMillis / 1000
                        )

                    // A host starts to see the waiting view during the last 10 displayed seconds.
                    if (mLiveViewModel.isHostUser) {
                        if (remainTimeMillis <= 10000) {
                            requireView().findViewById<View>(R.id.waiting_user_invite_live).visibility = View.VISIBLE
                        }
                    }
                    messageHandler?.sendEmptyMessageDelayed(messageWhatRemainTime, 1000)
                }
            }
        }
    }

    /**
     * Sends key2 as 1 for true and 2 for false, and key3 as the count in text form;
     * sendGiftForAnchor passes the gift's propsId as the count.
     */
    private fun reportSendResult(type: String, chatDelayed: Boolean, chatInputCount: Int) {
        Axis.getService(IEventReporter::class.java)?.reportEvent(type,"0001", mapOf(
            "key2" to if (chatDelayed) 1 else 2 ,
            "key3" to chatInputCount.toString()
        ))
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroy. Only a guest outside a live
     * match, with a stream uid and known peer info, turns a balance change into a charge countdown
     * check.
     */
    private val coinsListener = object : CoinsChangedListener {
        override fun onChanged(coinsBalance: Long) {
            Logger2.info(TAG, "roseBalance：$coinsBalance")
            if (!mLiveViewModel.isHostUser) {
                if (!mLiveViewModel.isLiveInProgress && mLiveViewModel.streamUid != 0L) {
                    if (mLiveViewModel.userInfo.value != null) {
                        showGiftDialog(coinsBalance)
                    }
                }
            }
        }
    }

    /**
     * Keeps gifts that are usable, visible and priced, skips any whose first pricing has a
     * userTypeLimit of -1, and returns at most four, one for each showcase slot. With six
     * qualifying gifts, the first four are returned as a view backed by the working list.
     */
    private fun filterGifts(list: List<GiftInfo>): List<GiftInfo> {
        val kept = mutableListOf<GiftInfo>()
        for (item in list) {
            if (item.expand != null) {
                Logger2.error(TAG, item.expand.toString())
            }
            if (item.usable && item.visible && item.pricingList.size > 0) {
                val pricing = item.pricingList[0]
                if (pricing != null && pricing.userTypeLimit == -1) {
                    continue
                }
                kept.add(item)
            }
        }
        if (kept.size >= 4) {
            return kept.subList(0, 4)
        }
        return kept
    }

    /**
     * Handles only the svc_callme_cast service. The payload is a protobuf BroadcastMessage whose
     * data field holds JSON. For commonUnicastRequest, ask_gift opens the request panel, the three
     * *_start types show a guest-action text, and the three *_end types hide it; other types are
     * ignored.
     */
    @MessageBinding
    fun registerUnicast(event: tv.athena.service.api.event.UnicastMessage) {
        Logger2.info(TAG, "ServiceUnicastEvent event function:${event.funcName}")
        if (event.serviceName == "svc_callme_cast") {
            if (event.funcName == "commonUnicastRequest") {
                val message = Broadcast.BroadcastMessage.parseFrom(event.data)
                val gson = Gson()
                val request = gson.fromJson(message.data, UnicastRequest::class.java)
                var showText: String? = null
                when (request.type) {
                    "ask_gift" -> {
                        showGiftRequest(request)
                    }
                    "chat_input_event_start" -> {
                        showText = getString(R.string.event_chat_input)
                    }
                    "recharge_event_start" -> {
                        showText = getString(R.string.event_recharging)
                    }
                    "gift_event_start" -> {
                        showText = getString(R.string.event_gift)
                    }
                    "chat_input_event_end", "recharge_event_end", "gift_event_end" -> {
                        requireView().findViewById<TextView>(R.id.guestActionText).visibility =
                            View.GONE
                    }
                }
                // showGuestAction shows the text only to the host, so guests ignore start events.
                if (showText != null) {
                    showGuestAction(showText)
                }
            } else if (event.funcName == "balance") {
                val message = Broadcast.BroadcastMessage.parseFrom(event.data)
                val gson = Gson()
                gson.fromJson(message.data, BalanceUnicastRequest::class.java)
                // Records when the balance was last pushed; showGiftDialog uses this time to work
                // out the seconds left in the current billed minute.
                lastBalanceTime = System.currentTimeMillis()
                val wallet = Axis.getService(WalletApi::class.java)
                wallet?.updateCoinsBalanceConsume()
            }
        }
    }

    /**
     * Hides the user info group so that the action text takes its place.
     */
    private fun showGuestAction(text: String) {
        if (mLiveViewModel.isHostUser) {
            requireView().findViewById<View>(R.id.userInfoGroup).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.guestActionText).let {
                it.visibility = View.VISIBLE
                it.text = text
            }
        }
    }

    /**
     * The panel becomes visible even when extend is null; in that case the earlier giftInfo and
     * giftCost are kept. The cost is always read from the first pricing entry.
     */
    private fun showGiftRequest(request: UnicastRequest) {
        requireView().findViewById<View>(R.id.giftRequestLayout).visibility = View.VISIBLE
        val extend = request.extend
        if (extend != null) {
            val gson = Gson()
            val info = gson.fromJson(extend, GiftInfo::class.java)
            giftInfo = info
            ImageLoader2.load(requireView().findViewById<ImageView>(R.id.iv_icon_gift), info.staticIcon)
            requireView().findViewById<TextView>(R.id.tv_gift_msg).text = info.name
            giftCost = info.pricingList[0].currencyAmount
        }
    }

    /**
     * With enough coins and both the stream user and the requested gift known, the gift goes to
     * the stream user. Success hides the request panel, and both outcomes report event 10112 with
     * the success flag. With too few coins a bottom charge dialog asks for giftCost instead.
     */
    private fun sendGiftForAnchor() {
        val walletApi = Axis.getService(WalletApi::class.java)
        walletApi?.apply {
            if (isCoinsEnough(giftCost)) {
                val userInfo = mLiveViewModel.streamUserInfoData().value
                if (userInfo != null && giftInfo != null) {
                    Logger2.info(TAG, "sendGiftForAnchorRequest toUid:${userInfo.uid}")
                    val giftService = Axis.getService(IGiftService::class.java)
                    giftService?.sendGiftToUserLive(activity, User(userInfo.uid ?: 0L, userInfo.nickname, userInfo.avatar), object : IGiftRequestCallback<SendGiftResult> {
                        override fun onSuccess(data: SendGiftResult?) {
                            if (isAdded && !isDetached) {
                                requireView().findViewById<View>(R.id.giftRequestLayout).visibility = View.GONE
                            }
                            reportSendResult("10112", true, giftInfo?.propsId ?: 0)
                        }

                        override fun onFail(code: Int, failReason: String?) {
                            tv.athena.util.toast.ToastUtil.show("$failReason ")
                            reportSendResult("10112", false, giftInfo?.propsId ?: 0)
                        }
                    }, giftInfo!!)
                }
            } else {
                showBottomChargeCoinsDialog(activity, giftCost, 4)
            }
        }
    }

    /**
     * Starts the pay-config request and delivers its result on the main thread without reading it
     * here; updateRechargeOfferEntrance reads the config separately through getH5PayConfigBean.
     */
    fun getPayConfig(){
        val mMBankPayService = Axis.getService(IH5BankPayService::class.java)
        if (mMBankPayService != null) {
            val disposable = mMBankPayService
                .getH5PayConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
            addDisposable(disposable)
        }
    }

    /**
     * After onDestroyView, findView can return null, so cancelling the animation may be skipped.
     * Clearing all handler messages before super stops the clock, hint and remain loops and any
     * posted runnables from touching views afterwards.
     */
    override fun onDestroy() {
        val view = findView(R.id.cl_recharge_offer_entrance) as LottieAnimationView?
        view?.cancelAnimation()
        val giftService = Axis.getService(IGiftService::class.java)
        giftService?.hideGift(requireActivity())
        this.reportDialog?.dismiss()
        messageHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
        val wallet = Axis.getService(WalletApi::class.java)
        wallet?.unRegisterCoinsChangedListener(coinsListener)
    }

    /**
     * Refreshes the coin balance each time the page comes back, then tells the view model.
     */
    override fun onResume() {
        super.onResume()
        val wallet = Axis.getService(WalletApi::class.java)
        wallet?.updateCoinsBalanceConsume()
        mLiveViewModel.onPageResume()
    }

    override fun onPause() {
        super.onPause()
        mLiveViewModel.onPagePause()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the root's layout parameters from XML are not applied
        // against the container.
        return inflater.inflate(R.layout.above_video_buttons_fragment_layout, null)
    }

    /**
     * The handler is created before observeLiveData because the mic observer posts to it, and the
     * view model is fetched before anything else reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messageHandler = MessageHandler()
        mLiveViewModel = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java)
        observeLiveData()
        requireView().findViewById<Button>(R.id.startPushStream).setOnClickListener {
            mLiveViewModel.getLiveSdkInstance()?.startPublishStream()
        }

        val isHostUser = mLiveViewModel.isHostUser
        updateRoleViews(isHostUser, mLiveViewModel.isLiveInProgress)
        val streamUid = mLiveViewModel.streamUid
        // The stream id is set only for a positive stream uid.
        if (streamUid > 0) {
            startCountDown(streamUid)
        }

        mMatchModel =
            ViewModelProviders.of(requireActivity()).get(MatchViewModel::class.java)

        // Toggles the like state of the peer, using uid 0 when peer info is missing.
        requireView().findViewById<TextView>(R.id.like).setOnClickListener(View.OnClickListener {
            val anthorId = mLiveViewModel.userInfo.value?.uid ?: 0L

            if (mLiveViewModel.likeSelectedState().value == true) {
                mLiveViewModel.unlikeUser(anthorId)
            } else {
                mLiveViewModel.likeUser(anthorId)
            }
        })

        // The host gets the visible billboard button; a guest's button loses its text and drawable
        // padding so only the icon remains.
        if (mLiveViewModel.isHostUser) {
            //主播卡片 上传字条按钮
            requireView().findViewById<TextView>(R.id.billboard_button).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.billboard_button).text = ""
            requireView().findViewById<TextView>(R.id.billboard_button).compoundDrawablePadding = 0
        }

        // Opens the editor at position 2; the reported event id depends on whether sync is
        // enabled.
        requireView().findViewById<TextView>(R.id.billboard_button).setOnClickListener {
            showBillboardEdit(2)
            val reportId = if (AppConfig2.isSyncEnabled()) "10128" else "20010"
            Axis.getService(IEventReporter::class.java)?.reportEvent(reportId, "0001")
        }

        requireView().findViewById<Button>(R.id.inviteGuestTestBtn).setOnClickListener {
            val inviteFragment = InviteDialgoFragment.newInstance()
            inviteFragment.show(childFragmentManager, "inviteDialogFragment")
        }

        requireView().findViewById<ImageView>(R.id.closeIcon).setOnClickListener {
            activity?.onBackPressed()
        }

        // Opens chat input with the user's nickname, or an empty string when it is unknown.
        requireView().findViewById<ImageView>(R.id.openInputMsgIcon).setOnClickListener {
            val params = HashMap<String, String>()
            val nickname = mLiveViewModel.getMyUserInfo3()?.nickname ?: ""
            params["nickName"] = nickname
            ChatInputController(it.context).showChatInput(childFragmentManager,params)
        }

        // Without a network, a toast is shown and no emoji panel opens.
        requireView().findViewById<ImageView>(R.id.sendEmojiIcon).setOnClickListener {
            if (!tv.athena.util.NetworkUtil.isNetworkAvailable(context!!)) {
                tv.athena.util.toast.ToastUtil.show(R.string.home_net_work_error_1)
                return@setOnClickListener
            }
            val params = HashMap<String, String>()
            val nickname = mLiveViewModel.getMyUserInfo3()?.nickname ?: ""
            params["nickName"] = nickname
            val chatPanelFragment = EmojiPickDialogFragment.create().setParams(params)
            chatPanelFragment.show(requireContext())
        }

        requireView().findViewById<ImageView>(R.id.openBeautyIcon).setOnClickListener {
            activity?.let {
                val videoBeautyService = Axis.getService(IVideoBeautyService::class.java)
                videoBeautyService?.showLiveBeautyFragment(it)
            }
        }

        // Does nothing until stream user info is known. The host opens the ask-gift dialog and
        // hides the camera switch, while a guest opens the gift dialog and shows it.
        requireView().findViewById<ImageView>(R.id.sendGiftIcon).setOnClickListener {
            val anthorInfo = mLiveViewModel.streamUserInfoData().value ?: return@setOnClickListener
            if (mLiveViewModel.isHostUser) {
                val giftService = Axis.getService(IGiftService::class.java)
                giftService?.showAskGiftDialog(activity!!, User(anthorInfo.uid ?: 0L, anthorInfo.nickname, anthorInfo.avatar))
                requireView().findViewById<ImageView>(R.id.switchCameraStatus).visibility = View.GONE

            } else {
                val giftService = Axis.getService(IGiftService::class.java)
                giftService?.showGiftDialog(context!!, User(anthorInfo.uid ?: 0L, anthorInfo.nickname, anthorInfo.avatar))
                requireView().findViewById<ImageView>(R.id.switchCameraStatus).visibility =
                    View.VISIBLE
            }
        }

        // Rapid repeat clicks are dropped. Each accepted click flips cameraOn, swaps the icon,
        // publishes the new state and reports key2 as 1 for on or 2 for off.
        requireView().findViewById<ImageView>(R.id.switchCameraStatus).setOnClickListener {
            if (RapidClickChecker.isRapidCall()) return@setOnClickListener
            var reportProperty = 1 // 1为开启
            cameraOn = !cameraOn
            if (cameraOn) {
                requireView().findViewById<ImageView>(R.id.switchCameraStatus)
                    .setImageResource(R.drawable.ico_camera_on)
                reportProperty = 1
            } else {
                reportProperty = 2  //2为关闭
                requireView().findViewById<ImageView>(R.id.switchCameraStatus)
                    .setImageResource(R.drawable.ico_camera_off)
            }
            mLiveViewModel.cameraStatus().setValue(cameraOn)
             Axis.getService(IEventReporter::class.java)?.reportEvent("10105","0001", mapOf(
                "key2" to reportProperty
            ))
        }

        requireView().findViewById<TextView>(R.id.tv_give_away).setOnClickListener {
            sendGiftForAnchor()
        }

        // Opens the recharge dialog with 30 as the local amount, or shows a network toast when
        // offline.
        requireView().findViewById<View>(R.id.liveUserBuyCoins).setOnClickListener {
            if (tv.athena.util.NetworkUtil.isNetworkAvailable(context)) {
                showWalletRecharge(30L)
            } else {
                tv.athena.util.toast.ToastUtil.show(R.string.home_net_work_error_1)
            }
        }

        // The uid and sid are read through lambdas at the moment a reason is chosen, so a reused
        // dialog reports the current peer and room. Each reason passes its own fixed code to
        // reportViolation.
        requireView().findViewById<ImageView>(R.id.reportViolationIcon).setOnClickListener {
            if (reportDialog == null) {
                val reportedId = { mLiveViewModel.userInfo.value?.uid ?: 0L }
                val sid = { mLiveViewModel.commonViewModel?.sid ?: 0L }
                reportDialog = ReportDialog(context!!, object : IReportLiveListener {
                    override fun politically() {
                        mLiveViewModel.reportViolation(
                            sid(), reportedId(),
                            5
                        )
                    }

                    override fun harassment() {
                        mLiveViewModel.reportViolation(
                            sid(), reportedId(),
                            4
                        )
                    }

                    override fun pornFraud() {
                        mLiveViewModel.reportViolation(
                            sid(), reportedId(),
                            1
                        )
                    }

                    override fun incorrectInfo() {
                        mLiveViewModel.reportViolation(
                            sid(), reportedId(),
                            3
                        )
                    }

                    override fun cancel() {
                    }
                })
            }
            reportDialog?.show()
        }

        // Hosts the public screen in the chat container and starts listening for coin balance
        // changes.
        showPublicScreen(R.id.fl_chat_room_container)
        Axis.getService(WalletApi::class.java)?.registerCoinsChangedListener(coinsListener)

        // Ignored while muted or on rapid repeat clicks; otherwise the small-window state is
        // flipped and published.
        requireView().findViewById<FrameLayout>(R.id.smallVideoMaskFl).setOnClickListener{
            if(mLiveViewModel.isMuted){
                return@setOnClickListener
            }
            if(RapidClickChecker.isRapidCall()){
                return@setOnClickListener
            }
            smallWindowShown = !smallWindowShown
            mLiveViewModel.smallWindow().value = smallWindowShown
        }

        startCountDownView()

        // Each tap on the calling animation toggles the more-coins panel between visible and gone.
        requireView().findViewById<LottieAnimationView>(R.id.animCalling).setOnClickListener {
            requireView().findViewById<View>(R.id.moreCoinsDialog).visibility = if (requireView().findViewById<View>(R.id.moreCoinsDialog).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.btn_switch_now).setOnClickListener(SwitchTipsClickListener(this))

        val rechargeEntry = requireView().findViewById<LottieAnimationView>(R.id.cl_recharge_offer_entrance)

        // The H5 pay mode follows the same branches as updateRechargeOfferEntrance: 1 for a free
        // match, 2 for a paid match and 3 outside a live match, each with its own click event id.
        rechargeEntry?.setOnClickListener {
            val activity = activity
            if (activity != null) {
                val mode = if(mLiveViewModel.isLiveInProgress){
                    if (isFreeMatchMode()) {
                        1
                    } else {
                        2
                    }
                }else{
                    3
                }
                val mMBankPayService = Axis.getService(IH5BankPayService::class.java)
                mMBankPayService?.jumpH5BankPay(activity, mode)
                val reportId = if(mLiveViewModel.isLiveInProgress){
                    if (isFreeMatchMode()) "10136" else "10134"
                }else{
                    "10138"
                }
                Axis.getService(IEventReporter::class.java)?.reportEvent(reportId,"0001")
            }

        }
        // Both calls run last, after the role views and the view model are in place.
        updateHostObtainGold()
        getPayConfig()
    }

    /**
     * In a live match the gift row and buy-coins button become INVISIBLE, keeping their layout
     * space, and the charge countdown is removed. The close icon stays hidden until the timer ends
     * after 5,000 ms with sync enabled, or otherwise after the stored limit (default 15,000 ms).
     */
    private fun startCountDownView() {
        if (mLiveViewModel.isLiveInProgress) {
            requireView().findViewById<View>(R.id.outShowingGiftGroup).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.liveUserBuyCoins).visibility = View.INVISIBLE
            requireView().findViewById<FrameLayout>(R.id.charge_count_down_layout).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.closeIcon).visibility = View.INVISIBLE
        val limitCountDown = MmkvPreferences.getInstance().getLong("live_limit_count_down", 15000L)
        startCountDownTimer(if (AppConfig2.isSyncEnabled()) 5000L else limitCountDown)
        if (mLiveViewModel.isMuted) {
            requireView().findViewById<TextView>(R.id.chatTimeText).visibility = View.GONE
        }
    }


    /**
     * A match mode of 0, or no answer from the service, counts as free; for example, a mode of 1
     * counts as paid. The first result is cached in isFreeMatch.
     */
    private fun isFreeMatchMode(): Boolean {
        isFreeMatch?.let {
            return it
        }
        val service = Axis.getService(IGuestClientService::class.java)
        val matchMode = service?.matchModeType
        isFreeMatch = matchMode == 0 || matchMode == null
        return isFreeMatch!!
    }

    /**
     * Called on every chat tick, so the animation is started only when it is not already playing;
     * otherwise each second would restart it. Hiding cancels the animation before making both
     * views GONE.
     */
    private fun setRechargeEntranceVisible(visible: Boolean) {
        if (visible) {
            (findView(R.id.cl_recharge_offer_entrance) as LottieAnimationView?)?.visibility =
                View.VISIBLE
            (findView(R.id.tv_recharge_offer_entrance) as TextView?)?.visibility =
                View.VISIBLE
            if ((findView(R.id.cl_recharge_offer_entrance) as LottieAnimationView?) != null &&
                    (findView(R.id.cl_recharge_offer_entrance) as LottieAnimationView?)?.isAnimating == false
                ) {
                (findView(R.id.cl_recharge_offer_entrance) as LottieAnimationView?)
                    ?.playAnimation()
            }

        } else {
            (findView(R.id.cl_recharge_offer_entrance) as LottieAnimationView?)?.cancelAnimation()
            (findView(R.id.cl_recharge_offer_entrance) as LottieAnimationView?)?.visibility =
                View.GONE
            (findView(R.id.tv_recharge_offer_entrance) as TextView?)?.visibility =
                View.GONE
        }
    }

    // Reports the dark-environment hint if it is still shown 3 seconds later
    private fun scheduleMsgHintReport(show: Boolean) {
        // Schedules at most one pending report. Resetting reportHandler to null does not remove
        // the posted callback, but the callback checks again, after the 3 seconds, that the app is
        // in the foreground and the hint is still visible.
        if (show) {
            if (reportHandler == null) {
                Logger2.debug(TAG, "deploy 3s delay to report")
                reportHandler = Handler(Looper.getMainLooper())
                reportHandler!!.postDelayed({
                    val inBackground = isInBackground()
                    Logger2.debug(TAG, "delay time up $inBackground")
                    if (!inBackground) {
                        if (view?.findViewById<TextView>(R.id.tv_msg_hint)?.visibility == View.VISIBLE) {
                            val myUid = mLiveViewModel.getMyUserInfo3()?.uid
                            val otherUid = mLiveViewModel.userInfo.value?.uid ?: 0L
                            Logger2.debug(TAG, "start report $myUid-$otherUid")
                            Axis.getService(IEventReporter::class.java)?.reportEvent("30220", "0003", mapOf(
                                "key1" to myUid,
                                "key2" to otherUid
                            ))
                        }
                    }
                }, TimeUnit.SECONDS.toMillis(3))
            }
        } else {
            reportHandler = null
        }
    }

    /**
     * Registers every LiveData observer, bound to the fragment's lifecycle, then starts publishing
     * so the first emissions find their observers in place.
     */
    private fun observeLiveData() {
        mLiveViewModel.userInfo.observe(this, PeerUserObserver(mLiveViewModel, this))

        mLiveViewModel.liveUserInfoData().observe(this, UserInfoReportObserver(mLiveViewModel))
        mLiveViewModel.liveUserInfoData().observe(this, MatchInfoObserver(mLiveViewModel, this))

        mLiveViewModel.micOnState().observe(
            this,
            Observer<Boolean> {
                // 计算时
                if (it != null) {
                    // Mic on stops the chat clock. Mic off shows the report icon, restarts the
                    // clock after one second and schedules hiding the hint after ten seconds.
                    if (it) {
                        requireView().findViewById<ImageView>(R.id.reportViolationIcon).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.chatTimeText).text = "00:00:00"
                        // Removing everything also drops the join-hint hide, the remain-time loop
                        // and any posted runnables, not only the clock.
                        messageHandler?.removeCallbacksAndMessages(null)

                    } else {
                        requireView().findViewById<ImageView>(R.id.reportViolationIcon).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.chatTimeText).text = "00:00:00"
                        // Removing the pending message before sending again keeps a second clock
                        // loop from forming, which would count two seconds per second.
                        messageHandler?.removeMessages(messageWhatChatTime)
                        messageHandler?.sendEmptyMessageDelayed(messageWhatChatTime, 1000)
                        messageHandler?.removeMessages(messageWhatHideJoinDark)
                        messageHandler?.sendEmptyMessageDelayed(messageWhatHideJoinDark, 10000)
                    }
                }
            })

        // Fills the peer card. A sex of 1 shows the male icon, 2 the female icon, and anything
        // else clears it; a user type of 2 reveals the billboard button. The price is stored for
        // the charge countdown, and the balance is refreshed.
        mLiveViewModel.streamUserInfoData().observe(
            this,
            Observer<UserInfo> {
                if (it != null) {
                    requireView().findViewById<TextView>(R.id.hostName).text = it.nickname
                    requireView().findViewById<TextView>(R.id.hostAddress).text = it.region
                    anchorPrice = it.price?.toInt()
                    requireView().findViewById<TextView>(R.id.age).text = it.age.toString()
                    Logger2.info(TAG, "get anchorPrice:$anchorPrice")
                    if (it.sex?.equals(1) == true) {
                        requireView().findViewById<ImageView>(R.id.hostGender)
                            .setImageResource(R.drawable.live_room_user_info_male_icon)
                    } else if (it.sex == 2) {
                        requireView().findViewById<ImageView>(R.id.hostGender)
                            .setImageResource(R.drawable.live_room_user_info_female_icon)
                    } else {
                        requireView().findViewById<ImageView>(R.id.hostGender).setImageDrawable(null)
                    }
                    val wallet = Axis.getService(WalletApi::class.java)
                    wallet?.updateCoinsBalanceConsume()
                    if (it.type == 2.toByte()) {
                        requireView().findViewById<TextView>(R.id.billboard_button).visibility = View.VISIBLE
                    }
                }

            })
        mLiveViewModel.likeStatus().observe(
            this,
            LikeSelectedObserver(mLiveViewModel, this))

        mLiveViewModel.likeDeselected().observe(
            this,
            LikeDeselectedObserver(mLiveViewModel, this))

        mLiveViewModel.likeSelectedState().observe(
            this,
            Observer<Boolean> {
                // Only a true value changes the drawable here; false leaves the current icon as it
                // is.
                if (it == true) {
                    val selected = resources?.getDrawable(R.drawable.love_select)
                    requireView().findViewById<TextView>(R.id.like)
                        .setCompoundDrawablesWithIntrinsicBounds(selected, null, null, null)
                }
            })

        // Works in two stages keyed on the view tag. An emission while the hint is GONE and
        // untagged only sets the dark-environment text and the tag, without showing it. Once
        // tagged, each emission shows or hides the hint and schedules or resets the delayed
        // report. An untagged, visible hint ignores emissions.
        mLiveViewModel.pastMsgHint().observe(this, Observer<Boolean> {
            val tvPastMsg = requireView().findViewById<TextView>(R.id.tv_msg_hint)
            val isPastMsgHint = tvPastMsg.tag == "past msg hint"
            if (isPastMsgHint) {   // 公屏上方文言为过度消息：如visible=false，则隐藏，设为可见
                requireView().findViewById<TextView>(R.id.tv_msg_hint).visibility =
                    if (it) View.VISIBLE else View.GONE
                scheduleMsgHintReport(it)
            } else if (requireView().findViewById<TextView>(R.id.tv_msg_hint).visibility == View.GONE) {
                requireView().findViewById<TextView>(R.id.tv_msg_hint)
                    .setText(R.string.live_msg_dark_env)
                requireView().findViewById<TextView>(R.id.tv_msg_hint).tag = "past msg hint"
            }
        })
        mLiveViewModel.startPublish()

        // Bonus tips are shown only when the bean asks for it; a false flag leaves any earlier
        // tips on screen.
        mLiveViewModel.bonusTipsData()
                .observe(this, Observer<BonusTipsBean> {
                    if (it.isBonusShow) {
                        showBonusTips(it)
                    }
                })
    }

    /**
     * Returns early without a context. The label reads as the bonus-mission text plus " + coin"
     * when coins are shown, with the mission icon at the start and the coin icon at the end only
     * in that case.
     */
    private fun showBonusTips(bonusTips: BonusTipsBean) {
        this.context ?: return
        requireView().findViewById<View>(R.id.bonus_group).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.live_bonus).text =
                getString(R.string.bonus_mission) +
                        if (bonusTips.isCoinShow) " + ${bonusTips.coin}" else ""

        requireView().findViewById<TextView>(R.id.live_bonus).setCompoundDrawablesRelativeWithIntrinsicBounds(
                AppCompatResources.getDrawable(context!!, R.drawable.bonus_mission),
                null,
                if (bonusTips.isCoinShow) AppCompatResources.getDrawable(context!!, R.drawable.small_coin) else {
                    null
                },
                null)

        // The question link and its divider appear only when tips are enabled, and the click opens
        // details for this bonus bean.
        if (bonusTips.isTipsShow) {
            requireView().findViewById<TextView>(R.id.live_bonus_question).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.live_bonus_question_div).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.live_bonus_question).setOnClickListener(BonusTipsClickListener(bonusTips))
        }
    }


    /**
     * The host sees the invite button and loses the gift row, camera switch and buy-coins button.
     * A guest sees the camera switch, and the user info and buy-coins button only outside a live
     * match. It then starts observing the room sid.
     */
    private fun updateRoleViews(isHostUser : Boolean,isLiveInProgress :Boolean){
        if (isHostUser) {
            requireView().findViewById<Button>(R.id.inviteGuestTestBtn).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.outShowingGiftGroup).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.switchCameraStatus).visibility = View.GONE
            requireView().findViewById<View>(R.id.liveUserBuyCoins).visibility = View.GONE
        } else {
            requireView().findViewById<Button>(R.id.inviteGuestTestBtn).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.switchCameraStatus).visibility = View.VISIBLE

            if (!isLiveInProgress) {
                requireView().findViewById<View>(R.id.userInfoGroup).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.liveUserBuyCoins).visibility = View.VISIBLE
            }
        }
        observeSid()
    }

    /**
     * Only stores the uid in the view model.
     */
    private fun startCountDown(streamUid: Long) {
        mLiveViewModel.streamUid = streamUid
    }

    /**
     * Each positive sid initialises the gift service with the sid, the room owner uid and four
     * containers, and then reloads the gift list. Only a guest outside a live match gets the
     * four-gift showcase from the filtered list; non-positive sids are ignored.
     */
    private fun observeSid() {
        mLiveViewModel.commonViewModel?.observeSid(this, Observer<Long> {
            if (it <= 0) {
                return@Observer
            }
            val user = ValuePairBuilder().setFirst(it ?: 0L).setSecond(mLiveViewModel.commonViewModel?.roomOwnerUid ?: 0L)
            Axis.getService(IGiftService::class.java)?.init(
                requireContext(),
                user,
                R.id.fl_svga_gift,
                R.id.fl_streamlight,
                R.id.fl_svga_vip,
                R.id.fl_combo
            )
            val service = Axis.getService(IGiftService::class.java)
            service?.loadAllGiftLive(activity, object : IGiftRequestCallback<LoadAllGiftResult> {
                override fun onSuccess(data: LoadAllGiftResult?) {
                    if (data?.giftList != null && data.giftList.size > 0) {
                        val info = data.giftList[0]
                        Logger2.debug(TAG, info.desc.toString())
                        if (!mLiveViewModel.isHostUser && !mLiveViewModel.isLiveInProgress) {
                            showOutShowingGifts(filterGifts(data.giftList))
                        }
                    }
                }

                override fun onFail(code: Int, failReason: String?) {
                    Logger2.debug(TAG, "loadAllGiftLive fail,code:$code,failReason:$failReason")
                }
            })


        })
    }

    /**
     * Slot i shows list[i] when the list is long enough and is GONE otherwise. For a list of two,
     * slots 0 and 1 show gifts and slots 2 and 3 are hidden. Each slot is handled on its own, so
     * the map's iteration order does not matter.
     */
    private fun showOutShowingGifts(list: List<GiftInfo>) {
        val giftGroup = findView(R.id.outShowingGiftGroup)
        if (giftGroup != null) {
            requireView().findViewById<View>(R.id.outShowingGiftGroup).visibility = View.VISIBLE
            val map = HashMap<Int, ImageView>()
            map[0] = requireView().findViewById(R.id.outShowingGift1)
            map[1] = requireView().findViewById(R.id.outShowingGift2)
            map[2] = requireView().findViewById(R.id.outShowingGift3)
            map[3] = requireView().findViewById(R.id.outShowingGift4)
            for (item in map) {
                if (item.key < list.size) {
                    val info = list[item.key]
                    item.value.setOnClickListener(SendGiftClickListener(info, giftGroup, this, list))
                    ImageLoader2.load(item.value, info.staticIcon)
                    item.value.visibility = View.VISIBLE
                } else {
                    item.value.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Every gift broadcast triggers a balance refresh, which in turn reaches coinsListener.
     */
    @MessageBinding
    fun giftBroadcastInfo(event: GiftBroadcastInfoEvent) {
        Logger2.info(TAG, "receiver GiftBroadcastInfoEvent")
        Axis.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    // Shows the charge countdown when the balance lasts for no more than two minutes of the call
    private fun showGiftDialog(coinsBalance: Long) {
        // Seconds left in the minute already paid, counted from the last balance push; for
        // example, a push 25 seconds ago leaves 35. If more than 60 seconds have passed the value
        // goes negative and falls back to 60.
        var liveTimeLeft = 60L - (System.currentTimeMillis() - lastBalanceTime) / 1000
        if (liveTimeLeft < 0L) {
            liveTimeLeft = 60L
        }
        Logger2.info(TAG, "liveTimeLeft：$liveTimeLeft")
        if (anchorPrice != null) {
            // Integer division counts only whole paid minutes. A balance of 130 at a price of 60
            // gives 2 minutes, or 120 s, and with 35 s more the total is 155, so nothing is shown.
            // A balance of 50 gives 0 minutes and a total of 35 s, which shows the countdown.
            val anchorLeftTime = (coinsBalance / anchorPrice!!).toInt() * 60L
            Logger2.info(TAG, "anchorleftTime：$anchorLeftTime")
            val timeLeft = anchorLeftTime + liveTimeLeft
            Logger2.info(TAG, "timeLeft：$timeLeft")
            // The range is inclusive, and the fragment must be resumed, so nothing is shown while
            // paused.
            if (timeLeft in 1..120 && isResumed) {
                Axis.getService(IGiftService::class.java)?.apply {
                    showChargeCountDownDialog(this@AboveVideoButtonsFragment, timeLeft, R.id.charge_count_down_layout, !mLiveViewModel.isLiveInProgress)
                }
            }
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The cache is cleared after the view is gone, so a recreated view starts with fresh lookups.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Delegates to findView, sharing the same cache.
     */
    fun `_$_findCachedViewById`(viewId: Int): View? = findView(viewId)

    /**
     * Creates the cache lazily and returns null without caching when there is no root view. A
     * lookup that finds nothing is stored as null and searched again on the next call, because a
     * null hit counts as a miss.
     */
    override fun findView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!!.get(viewId)
        if (view == null) {
            val rootView = getView()
            if (rootView == null) {
                return null
            }
            view = rootView.findViewById<View>(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }

    companion object {
        private const val TAG = "AboveVideoButtonsFragment"
        /**
         * Subtracted from the guest's remaining match time in startRemainCountDown.
         */
        private const val MatchModeTimeOutDelay = 10000L
        /**
         * The three message codes must stay distinct, since MessageHandler branches on them and
         * removeMessages targets them one by one.
         */
        private const val messageWhatChatTime = 100
        private const val messageWhatHideJoinDark = 101
        private const val messageWhatRemainTime = 102
        /**
         * Preferences key for the match countdown length, read with a default of 60,000 ms.
         */
        private const val matchModeGuideCountDownKey = "match_mode_guide_count_down_time"

        @JvmStatic
        fun newInstance(): AboveVideoButtonsFragment {
            return AboveVideoButtonsFragment()
        }

        /**
         * These static helpers let code that holds a fragment reference reach its private view
         * models and private methods.
         */
        @JvmStatic
        fun getLiveViewModel(fragment: AboveVideoButtonsFragment) = fragment.mLiveViewModel

        @JvmStatic
        fun getMatchModel(fragment: AboveVideoButtonsFragment) = fragment.mMatchModel

        @JvmStatic
        fun dispatchStartCountDown(fragment: AboveVideoButtonsFragment, streamUid: Long) = fragment.startCountDown(streamUid)

        @JvmStatic
        fun dispatchReportMatchUser(fragment: AboveVideoButtonsFragment) = fragment.reportMatchUser()

        @JvmStatic
        fun dispatchScheduleLiveCheck(fragment: AboveVideoButtonsFragment) = fragment.scheduleLiveCheck()

        @JvmStatic
        fun dispatchRemainCountDown(fragment: AboveVideoButtonsFragment) = fragment.startRemainCountDown()

        @JvmStatic
        fun dispatchReportEvent(fragment: AboveVideoButtonsFragment, type: String, chatDelayed: Boolean, count: Int) =
            fragment.reportSendResult(type, chatDelayed, count)

        @JvmStatic
        fun dispatchWalletRecharge(fragment: AboveVideoButtonsFragment, localNum: Long) = fragment.showWalletRecharge(localNum)

        @JvmStatic
        fun dispatchGuestInvite(fragment: AboveVideoButtonsFragment, info: UserInfo?) = fragment.showGuestCard(info)
    }
}
