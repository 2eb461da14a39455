package com.im.hide.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.User
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.hostmatch.IHostMatchService
import com.dorvarex.callme.operation.IOperationApi
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.hummer.im.model.chat.Message
import com.im.api.IIMUI
import com.im.api.model.ChatMsgExtraBean
import com.im.hide.R
import com.im.hide.event.ListImageClickEvent
import com.im.hide.event.ListTranslateClickEvent
import com.im.hide.event.ListVideoClickEvent
import com.im.hide.model.AnchorRankSystemMsgInfo
import com.im.hide.model.ChatMessage
import com.im.hide.model.CustomChargeNotifyContactInfo
import com.im.hide.model.CustomChargeNotifyInfo
import com.im.hide.model.UserInfoCardInfo
import com.im.hide.utils.EventReporter
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import tv.athena.core.axis.AxisHub
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil
import kotlin.jvm.internal.Ref

/**
 * 点击查看视频
 */
class VideoClickListener @JvmOverloads constructor(
    private val imageView: ImageView,
    private val adapter: MessageListAdapter,
    private val message: Message,
    private val text: String,
    private val holder: CommonViewHolder,
    private val chatMessage: ChatMessage
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The event is reported only when sync is enabled and the message has a private album. The
        // click event is posted either way, carrying that same flag.
        if (AppConfig2.isSyncEnabled && adapter.hasPrivateAlbum(message)) {
            val service = AxisHub.getService(IEventReporter::class.java)
            service!!.reportEvent("10713", "0001")
        }
        RxBus.getDefault()
            .post(ListVideoClickEvent(message, imageView, adapter.hasPrivateAlbum(message)))
    }
}

/**
 * 点击查看图片
 */
class ImageClickListener @JvmOverloads constructor(
    private val imageView: ImageView,
    private val messageListAdapter: MessageListAdapter,
    private val message: Message,
    private val text: String,
    private val holder: CommonViewHolder,
    private val chatMessage: ChatMessage
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Logger2.w("MessageListAdapter", "showImageType imageView click")
        // The event is reported only when sync is enabled and the message has a private album. The
        // click event is posted either way, carrying that same flag.
        if (AppConfig2.isSyncEnabled && messageListAdapter.hasPrivateAlbum(message)) {
            val service = AxisHub.getService(IEventReporter::class.java)
            service!!.reportEvent("10713", "0001")
        }
        RxBus.getDefault()
            .post(ListImageClickEvent(message, imageView, messageListAdapter.hasPrivateAlbum(message)))
    }
}

/**
 * 点击时把对方的用户信息交给点击回调
 */
class OppositeUserClickListener @JvmOverloads constructor(
    private val holder: CommonViewHolder,
    private val messageListAdapter: MessageListAdapter,
    private val text: String,
    private val holder1: CommonViewHolder,
    private val chatMessage: ChatMessage,
    private val message: Message
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Logger2.i("MessageListAdapter", "oppositeUserInfo.uid:${messageListAdapter.getOppositeUserInfo()?.uid}")
        // The opposite user info may be null and is passed on as is. If no clickListener is set,
        // the click does nothing.
        messageListAdapter.clickListener?.invoke(messageListAdapter.getOppositeUserInfo())
    }
}

/**
 * 点击查看翻译内容
 */
class TranslateClickListener @JvmOverloads constructor(
    private val translateButton: View,
    private val ex: Ref.ObjectRef<ChatMsgExtraBean>,
    private val messageListAdapter: MessageListAdapter,
    private val message: Message,
    private val text: String,
    private val holder: CommonViewHolder,
    private val chatMessage: ChatMessage
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The extra bean and the adapter position are read when the click happens, not when the
        // listener is built. The event therefore carries whatever ex holds at that moment and the
        // holder's current position.
        RxBus.getDefault().post(
            ListTranslateClickEvent(
                message,
                translateButton,
                ex.element,
                holder.adapterPosition
            )
        )
    }
}

/**
 * 点击查看用户信息卡
 */
class UserInfoCardClickListener(private val info: UserInfoCardInfo) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val service = AxisHub.getService(IPersonalPageService::class.java)
        // The view must be non-null here, or this throws. If the personal page service is not
        // registered, nothing opens.
        service?.openPersonalPage(v!!.context, info.uid)
    }
}

/**
 * WhatsApp联系点击事件
 */
class WhatsAppContactSpan(private val info: CustomChargeNotifyContactInfo, private val context: Context) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint?) {
        ds?.color = Color.parseColor("#1888FD")
        ds?.isUnderlineText = true
    }

    override fun onClick(widget: View?) {
        val whatsapp = info.whatsapp
        // Nothing happens when the info has no whatsapp value.
        whatsapp?.let {
            AxisHub.getService(IGuestClientService::class.java)?.contactUsByWhatsApp(context, it)
        }
    }
}

/**
 * 系统消息->打开聊天页并上报点击
 */
class ChargeNotifyReportSpan(private val context: Context, private val info: CustomChargeNotifyInfo) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint?) {
        ds?.color = Color.parseColor("#1888FD")
        ds?.isUnderlineText = true
    }

    override fun onClick(widget: View?) {
        AxisHub.getService(IIMUI::class.java)?.applyChatActivityBuilder(context, info.uid)?.startReorderToFront()
        // The click is reported even when the IM UI service is absent and no chat page opens.
        AxisHub.getService(IEventReporter::class.java)?.reportEvent("20402", "0001", null)
    }
}
/**
 * 系统消息->打开聊天页
 */
class ChargeNotifyChatSpan(private val context: Context, private val info: CustomChargeNotifyInfo) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint?) {
        ds?.color = Color.parseColor("#FFA800")
        ds?.isUnderlineText = false
    }

    override fun onClick(widget: View?) {
        AxisHub.getService(IIMUI::class.java)?.applyChatActivityBuilder(context, info.uid)?.startReorderToFront()
    }
}

/**
 * 点击时检查网络，无网络则提示
 */
class NoNetworkClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // This listener only shows a toast when there is no network. When the network is
        // available, the click has no effect.
        if (!NetworkUtil.isNetworkAvailable(AppConfig2.appContext)) {
            ToastUtil.show(R.string.no_network_try_later)
            return
        }
    }

}

/**
 * 礼物信息点击监听
 */
class GiftSendClickListener(
    private val user: User,
    private val info: GiftInfo
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Success or failure arrives later through GiftSendCallback. The click report below is
        // sent right away, whatever the outcome.
        AxisHub.getService(IGiftService::class.java)?.sendGiftToUserIm(user,
            GiftSendCallback(), info)
        EventReporter.report(10725, "0001", null)
    }

    class GiftSendCallback : IGiftRequestCallback<SendGiftResult> {
        override fun onFail(code: Int, failReason: String?) {
            Logger2.d("MessageListAdapter", "sendGiftToUserIm onFail code:$code failReason:$failReason")
            EventReporter.report(10731, "0003", null)
            // Only code -3 gets user feedback: a coins-not-enough toast and the coins page. Every
            // other failure code is only logged and reported.
            if (code == -3) {
                ToastUtil.show(R.string.im_coins_not_enough)
                AxisHub.getService(WalletApi::class.java)?.toGetCoinsActivity(AppConfig2.appContext, 2)
            }
        }

        override fun onSuccess(data: SendGiftResult?) {
            handleSendGiftSuccess(data)
        }

        private fun handleSendGiftSuccess(data: SendGiftResult?) {
            EventReporter.report(10730, "0003", null)
            Logger2.d("MessageListAdapter", "sendGiftToUserIm onSuccess")
        }

    }
}

/**
 * 多语言。
 */
object LocalLanguage : () -> String {
    /**
     * Returns only the language part of the app's current locale, without the country, for example
     * "en" for English (US).
     */
    override fun invoke(): String {
        val resources = AppConfig2.appContext.resources
        val locale = resources.configuration.locale
        return locale.language
    }
}

/**
 * 系统消息->打开排名消息的跳转链接
 */
class RankSystemMsgSpan(private val context: Context, val info: AnchorRankSystemMsgInfo) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint?) {
        ds?.color = context.resources.getColor(R.color.blue_1888fd)
        ds?.isUnderlineText = true
    }

    override fun onClick(widget: View?) {
        Logger2.d("MessageListAdapter", "RankSystemMsg onClick")
        val operationService = AxisHub.getService(IOperationApi::class.java)
        // The context must be an Activity, or this cast throws.
        operationService?.route(info.actionUrl, context as Activity)
    }
}

/**
 * 主播认证不通过->前往提交视频
 */
class AnchorVideoRecordSpan(private val context: Context) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint?) {
        ds?.color = Color.parseColor("#1888FD")
        ds?.isUnderlineText = true
    }

    override fun onClick(widget: View?) {
        Logger2.d("MessageListAdapter", "AnchorVideoReviewFailNotifyInfo onClick")
        // Nothing happens if the host match service is not registered.
        AxisHub.getService(IHostMatchService::class.java)?.apply {
            this.anchorVideoRecord(context)
        }

    }
}
