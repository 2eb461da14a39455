/*
 * Renders a chat conversation in a RecyclerView. getViewType maps each ChatMessage in messages to
 * an integer row type, createRowHolder turns that type into a layout, and the onBindViewHolder
 * overloads send the same type to a bind method for text, image, voice, video, gift, call, group
 * invite, user card, live room or system notice rows. The adapter is also a
 * ChatService.StateListener: the binders for rows that can be sent record each message's position
 * in positionByUuid and register for state changes, and onUpdateMessageState or updateMessage then
 * call notifyItemChanged with the "partlyRefresh" payload, which touches only sending indicators,
 * retry buttons, alpha and progress. Binders first hide the shared views and set the timestamp,
 * then show only what their row needs. The listener and span classes after the adapter turn taps
 * into RxBus events, service calls through Axis or AxisHub, and event reports.
 */
package com.im.hide.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.IH5BankPayService
import com.dorvarex.callme.commonresource.dimen.Dimens
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.commonadapter.CommonViewHolder
import com.dorvarex.callme.framework.glide.ImageLoader
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.TimeUtil2
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.framework.util.ViewUtils
import com.dorvarex.callme.framework.widget.BorderSquareImageView
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.utils.DisplayUtils
import com.hummer.im.HMR
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.contents.Audio
import com.hummer.im.model.chat.contents.Image
import com.hummer.im.model.chat.contents.Text
import com.hummer.im.model.chat.contents.Video
import com.hummer.im.model.chat.states.Archived
import com.hummer.im.model.chat.states.Delivering
import com.hummer.im.model.chat.states.Failed
import com.hummer.im.model.chat.states.Init
import com.hummer.im.model.chat.states.Preparing
import com.hummer.im.model.chat.states.Revoked
import com.hummer.im.service.ChatService
import com.im.hide.R
import com.im.hide.customcontent.AnchorRankSystemMsgContent
import com.im.hide.customcontent.AnchorVideoReviewFailNotifyContent
import com.im.hide.customcontent.AskGiftMessageContent
import com.im.hide.customcontent.BonusCompleteNotifyContent
import com.im.hide.customcontent.CustomAudioContent
import com.im.hide.customcontent.CustomChargeNotifyContactContent
import com.im.hide.customcontent.CustomChargeNotifyContent
import com.im.hide.customcontent.CustomH5PayEntranceContent
import com.im.hide.customcontent.CustomImageContent
import com.im.hide.customcontent.CustomLiveRoomContent
import com.im.hide.customcontent.CustomTextContent
import com.im.hide.customcontent.CustomVideoContent
import com.im.hide.customcontent.GiftMessageContent
import com.im.hide.customcontent.InviteDatingContent
import com.im.hide.customcontent.InviteInGroupContent
import com.im.hide.customcontent.InviteInGroupResultContent
import com.im.hide.customcontent.MessageListNotifyContent
import com.im.hide.customcontent.PrizeMessageContent
import com.im.hide.customcontent.UserInfoCardContent
import com.im.hide.event.ListAvatarClickEvent
import com.im.hide.event.ResendMessageEvent
import com.im.hide.model.AnchorRankSystemMsgInfo
import com.im.hide.model.AnchorVideoReviewFailNotifyInfo
import com.im.hide.model.ChatMessage
import com.im.hide.model.CustomChargeNotifyContactInfo
import com.im.hide.model.CustomChargeNotifyInfo
import com.im.hide.ui.voicerecorder.CIMChatRowVoicePlayerView
import com.im.hide.utils.DateUtils
import com.im.hide.utils.EventReporter
import com.im.hide.utils.MessageUtils
import com.im.hide.utils.TextDirectionUtils
import com.im.hide.utils.TextFormatUtils
import com.im.hide.utils.TranslatedMessageUtils
import com.im.hide.widget.SectorProgressBar
import com.yy.simpleui.util.SpannableUtil
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject
import tv.athena.core.axis.Axis
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.User
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.hostmatch.IHostMatchService
import com.dorvarex.callme.operation.IOperationApi
import com.dorvarex.guestclient.IGuestClientService
import com.im.api.IIMUI
import com.im.api.model.ChatMsgExtraBean
import com.im.hide.event.ListImageClickEvent
import com.im.hide.event.ListTranslateClickEvent
import com.im.hide.event.ListVideoClickEvent
import com.im.hide.model.UserInfoCardInfo
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import tv.athena.core.axis.AxisHub
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil

/**
 * The adapter owns the message list, so callers change rows through messages or updateMessage. The
 * Activity is kept only for the H5 pay link span, and a null activity makes that link do nothing.
 */
class MessageListAdapter(activity: Activity?) :
    androidx.recyclerview.widget.RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ChatService.StateListener {
    /**
     * 对方用户数据
     */
    private var oppositeUserInfo: UserInfo? = null

    /**
     * Invoked by OppositeUserClickListener with the stored opposite user when a call-record bubble
     * is tapped; while it is null, those taps do nothing.
     */
    private var clickListener: ((UserInfo?) -> Unit)? = null

    /**
     * Read only when the H5 pay-entrance link is clicked; the private setter keeps it at the
     * constructor value.
     */
    var activity: Activity? = activity
        private set

    /**
     * 消息列表
     */
    val messages = mutableListOf<ChatMessage>()

    /**
     * 消息 uuid 对应的列表位置，状态变化时用于局部刷新
     */
    private val positionByUuid = mutableMapOf<String, Int>()

    /**
     * RecyclerView binds through the payload overload, which this adapter overrides, so this
     * two-argument override runs only when something calls it directly.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder((holder as CommonViewHolder), position)
    }

    /**
     * Every RecyclerView bind arrives here. The cast relies on every holder coming from
     * createRowHolder, which returns a CommonViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        onBindViewHolder((holder as CommonViewHolder), position, payloads)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createRowHolder(group, viewType)
    }

    fun setClickListener(clickListener: ((UserInfo?) -> Unit)?) {
        this.clickListener = clickListener
    }

    /**
     * OppositeUserClickListener reads this at click time, so a listener set after the rows were
     * bound still takes effect.
     */
    fun getClickListener(): ((UserInfo?) -> Unit)? {
        return this.clickListener
    }

    /**
     * Undoes the addStateListener registrations that the text, image, voice and video binders
     * make, for every message now in the list. The try wraps the whole loop, so the first
     * exception ends the loop silently and later messages keep the adapter as their listener.
     */
    fun removeStateListeners() {
        try {
            for (message in messages) {
                HMR.getService(ChatService::class.java)?.removeStateListener(
                message.message, this@MessageListAdapter)
            }
        } catch (e: Throwable) {
            // ignore
        }
    }

    /**
     * viewType 与 message类型固定对应，因此可以根据viewType来获取 message类型
     */
    fun createRowHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        // Several row types share a layout. The received text layout also serves custom text,
        // prize and every system notice from 35 to 40, which is why the notice binders write into
        // tv_chatcontent. Types 17 and 18 share the sent group-invite layout. Any type not listed
        // gets a resource id of 0.
        val layoutResId = when (viewType) {
            0, 21, 27, 35, 36, 37, 38, 39, 40 -> R.layout.row_received_text
            1, 22, 28 -> R.layout.row_sent_text
            2, 23 -> R.layout.row_image_received_text
            3, 24 -> R.layout.row_image_sent_text
            4, 25 -> R.layout.row_voice_received_text
            5, 26 -> R.layout.row_voice_sent_text
            8, 29 -> R.layout.row_video_received_text
            9, 30 -> R.layout.row_video_send_text
            10 -> R.layout.row_notify_info
            11 -> R.layout.row_received_gift
            12 -> R.layout.row_sent_gift
            13 -> R.layout.row_receive_dating
            14 -> R.layout.row_sent_dating
            16 -> R.layout.row_invite_enter_group_received
            17 -> R.layout.row_invite_enter_group_sent
            18 -> R.layout.row_invite_enter_group_sent
            19 -> R.layout.row_user_info_card_received
            20 -> R.layout.row_user_info_card_sent
            31 -> R.layout.row_live_room_received
            32 -> R.layout.row_live_room_sent
            33 -> R.layout.row_ask_gift_received
            34 -> R.layout.row_sent_ask_gift_request_success
            else -> 0
        }
        return CommonViewHolder.createViewHolder(parent.context, parent, layoutResId)
    }

    /**
     * Non-payload bind: the avatar is always reloaded, then each binder gets a null payload, which
     * tells it to do its full bind rather than a partial refresh.
     */
    fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val chatMessage = messages[position]
        Logger.info("MessageListAdapter", "onBindViewHolder without payload, message = ${chatMessage.message}, content = ${chatMessage.message.content}")
        // 每次bind都会调用
        bindAvatar(holder, chatMessage.userInfo)
        when (getViewType(chatMessage)) {
            0, 1, 21, 22, 27, 28 -> showTextType(holder, chatMessage, null)
            2, 3, 23, 24 -> bindImageMessage(holder, chatMessage, null)
            4, 5, 25, 26 -> bindVoiceMessage(holder, chatMessage, null)
            8, 9, 29, 30 -> bindVideoMessage(holder, chatMessage, null)
            10 -> bindNotifyMessage(holder, chatMessage, null)
            11, 12 -> bindGiftMessage(holder, chatMessage, null)
            13, 14 -> bindInviteDating(holder, chatMessage, null)
            16 -> bindInviteInGroupAgree(holder, chatMessage, null)
            17 -> bindInviteEnterGroup(holder, chatMessage, null)
            18 -> bindInviteEnterGroupResult(holder, chatMessage, null)
            19, 20 -> bindUserInfoCard(holder, chatMessage, null)
            31, 32 -> bindLiveRoom(holder, chatMessage, null)
            33 -> bindGiftAskMessage(holder,chatMessage, null)
            // Charge, contact and H5-entrance notices share one binder, which branches again on
            // the content class.
            35, 39, 40 -> bindChargeNotify(holder, chatMessage)
            36 -> bindVideoReviewFail(holder, chatMessage)
            37 -> bindRankSystemNotify(holder, chatMessage)
            38 -> bindBonusComplete(holder, chatMessage)
        }
    }

    /**
     * Fills the received text bubble with a rank notice whose action phrase is a link made by
     * buildRankSystemText.
     */
    private fun bindRankSystemNotify(holder: CommonViewHolder?, chatMessage: ChatMessage) {
        val message = chatMessage.message

        holder?.let {
            val systemNotificationText = it.getView<TextView>(R.id.tv_chatcontent)
            hideAllViews(it)
            bindTimestamp(it, chatMessage)
            // The text view is made visible before the null check, so a layout without
            // tv_chatcontent returns here after the shared views are hidden and the timestamp is
            // set.
            systemNotificationText?.visibility = View.VISIBLE
            systemNotificationText?:return
            try {
                // A failed cast or text build is swallowed, and the text view is hidden.
                val messageInfo = (message.content as AnchorRankSystemMsgContent).data
                systemNotificationText.text =  buildRankSystemText(messageInfo, systemNotificationText.context)
            } catch (e: Exception) {
                e.printStackTrace()
                systemNotificationText.visibility = View.GONE
            }
        }
    }
    /**
     * Only a full bind draws anything, so a partlyRefresh payload leaves a gift row as it is. The
     * unchecked cast holds because getViewType produces types 11 and 12 only for
     * GiftMessageContent.
     */
    private fun bindGiftMessage(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        val message = chatMessage.message

        if (holder!=null && payload == null) {
            hideAllViews(holder)
            bindTimestamp(holder, chatMessage)
            val content = holder.getView<TextView>(R.id.gift_prefix)
            val imageView = holder.getView<ImageView>(R.id.gift_icon)
            content?.visibility = View.VISIBLE
            imageView?.visibility = View.VISIBLE
            val giftContent = message.content as GiftMessageContent
            ImageLoader.loadWithPlaceholder(imageView, giftContent.iconUrl,
                    R.drawable.im_img_place_holder)
        }
    }
    /**
     * bind with payload
     */
    fun onBindViewHolder(holder: CommonViewHolder, position: Int, payloads: MutableList<Any>) {
        // payloads holds everything queued since the last bind. Only the first element is read,
        // and it must be a String; otherwise payload stays null and the row gets a full bind.
        val chatMessage = messages[position]

        Logger.info("MessageListAdapter", "onBindViewHolder with payload, message = ${chatMessage.message}, content = ${chatMessage.message.content}")
        var payload: String? = null
        // An empty list means a full bind, so only then is the avatar reloaded; a partial refresh
        // leaves the avatar as it is.
        if (payloads.isNotEmpty()) {
            payload = payloads[0] as? String
        } else {
            // 每次bind都会调用
            bindAvatar(holder, chatMessage.userInfo)
        }
        // Every binder gets the payload except types 33 and 34, which are always bound as if no
        // payload were given. The notice types 35 to 38 have binders that take no payload and
        // redraw fully on each call.
        when (getViewType(chatMessage)) {
            0, 1, 21, 22, 27, 28 -> showTextType(holder, chatMessage, payload)
            2, 3, 23, 24 -> bindImageMessage(holder, chatMessage, payload)
            4, 5, 25, 26 -> bindVoiceMessage(holder, chatMessage, payload)
            8, 9, 29, 30 -> bindVideoMessage(holder, chatMessage, payload)
            10 -> bindNotifyMessage(holder, chatMessage, payload)
            11, 12 -> bindGiftMessage(holder, chatMessage, payload)
            13, 14 -> bindInviteDating(holder, chatMessage, payload)
            16 -> bindInviteInGroupAgree(holder, chatMessage, payload)
            17 -> bindInviteEnterGroup(holder, chatMessage, payload)
            18 -> bindInviteEnterGroupResult(holder, chatMessage, payload)
            19, 20 -> bindUserInfoCard(holder, chatMessage, payload)
            31, 32 -> bindLiveRoom(holder, chatMessage, payload)
            33 -> bindGiftAskMessage(holder,chatMessage, null)
            34 -> bindEmptyRow(holder, chatMessage,null)
            35, 39, 40 -> bindChargeNotify(holder, chatMessage)
            36 -> bindVideoReviewFail(holder, chatMessage)
            37 -> bindRankSystemNotify(holder, chatMessage)
            38 -> bindBonusComplete(holder, chatMessage)
        }
    }

    /**
     * Used for the sent ask-gift row. It only clears the shared views and sets the timestamp, and
     * draws nothing from the message content.
     */
    private fun bindEmptyRow(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        if (holder!=null && payload == null) {
            hideAllViews(holder)
            bindTimestamp(holder, chatMessage)
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * 用于在adapter里区分item显示的ui样式
     */
    @Suppress("ComplexMethod")
    override fun getItemViewType(position: Int): Int {
        // The returned int links getViewType, createRowHolder and both bind switches, so a new
        // content type needs a matching entry in all of them.
        return getViewType(messages[position])
    }

    /**
     * Examples: an Audio message from another user gives 4 and row_voice_received_text; from the
     * current user it gives 4 + 1 = 5 and row_voice_sent_text. A CustomTextContent from the
     * current user gives 22, and a PrizeMessageContent from another user gives 27.
     */
    private fun getViewType(chatMessage: ChatMessage): Int {
        val message = chatMessage.message
        // These explicit checks return final ids and skip the +1 step below. Dating and group
        // invites use the content's own isMeSend; Image, Video, Text and AskGift use
        // TranslatedMessageUtils.isOwnMessage rather than comparing the sender.
        if (message.content is InviteDatingContent) {
            val datingContent = message.content as InviteDatingContent
            return if (datingContent.isMeSend(message)) {
                14
            } else {
                13
            }
        }

        if (message.content is InviteInGroupContent) {
            val inviteContent = message.content as InviteInGroupContent
            return if (inviteContent.isMeSend(message)) {
                17
            } else {
                16
            }
        }

        if (message.content is Image) {
            return if (TranslatedMessageUtils.isOwnMessage(message)) {
                3
            } else {
                2
            }
        }

        if (message.content is Video) {
            return if (TranslatedMessageUtils.isOwnMessage(message)) {
                9
            } else {
                8
            }
        }

        if (message.content is Text) {
            return if (TranslatedMessageUtils.isOwnMessage(message)) {
                1
            } else {
                0
            }
        }

        if (message.content is AskGiftMessageContent) {
            return if (TranslatedMessageUtils.isOwnMessage(message)) {
                34
            } else {
                33
            }
        }

        // A group-invite result always gets type 18, whoever sent it, and skips the +1 step.
        if (message.content is InviteInGroupResultContent) {
            return 18
        }

        // Content classes not listed fall back to 0, or 1 when sent by the current user. These are
        // the text rows, where showTextType shows the unknown-message-type string.
        var n: Int
        n = when (message.content) {
            is Text -> 0
            is Image -> 2
            is Audio -> 4
            is Video -> 8
            is CustomVideoContent -> 29
            is MessageListNotifyContent -> 10
            is GiftMessageContent -> 11
            is InviteDatingContent -> 13
            is UserInfoCardContent -> 19
            is CustomTextContent -> 21
            is CustomImageContent -> 23
            is CustomAudioContent -> 25
            is PrizeMessageContent -> 27
            is CustomLiveRoomContent -> 31
            is AskGiftMessageContent -> 33
            is CustomChargeNotifyContent -> 35
            is AnchorVideoReviewFailNotifyContent -> 36
            is AnchorRankSystemMsgContent -> 37
            is BonusCompleteNotifyContent -> 38
            is CustomChargeNotifyContactContent -> 39
            is CustomH5PayEntranceContent -> 40
            else -> 0
        }
        // 消息不属于NotifyContent，且属于HMR.me时
        if (n != 10 && HMR.isMe(message.sender)) {
            n++
        }
        return n
    }

    /**
     * Inserts or replaces by uuid. A null argument does nothing. A match replaces the stored item
     * and asks for a partlyRefresh of that row; no match appends the item and notifies one
     * insertion at the end. The loop runs over the whole list without breaking, so if two entries
     * share a uuid the last one is replaced. Gift, notify, card, dating, group-invite and
     * live-room binders ignore this payload, so their content is not redrawn through this path.
     */
    fun updateMessage(chatMessage: ChatMessage?) {
        chatMessage?.let {
            var hasExist = false
            var index: Int = -1

            messages.forEachIndexed { i, msg ->
                if (msg.message.uuid == it.message.uuid) {
                    hasExist = true
                    index = i
                }
            }
            if (hasExist) {
                messages[index] = it
                notifyItemChanged(index, "partlyRefresh")
            } else {
                // add on a list made by mutableListOf returns true, so the insertion is always
                // notified.
                if (messages.add(it)) {
                    notifyItemInserted(messages.size - 1)
                }
            }

        }

    }

    /**
     * ChatService callback for messages registered by the binders. The row is found through
     * positionByUuid, which holds the adapter position seen at the last full or partial bind, and
     * a uuid never bound is ignored. The partlyRefresh payload sends the row through the state
     * branches of its binder instead of a full rebind.
     */
    override fun onUpdateMessageState(message: Message, state: Message.State) {
        Logger.info("MessageListAdapter", "onUpdateMessageState: state = $state, position = ${positionByUuid[message.uuid]}")
        positionByUuid[message.uuid]?.let {
            notifyItemChanged(it, "partlyRefresh")
        }
    }

    companion object

    /**
     * Resets the views that the row layouts share before a binder shows what it needs. Rows are
     * recycled, so a view left visible by another message's bind would otherwise stay visible. Ids
     * missing from a layout are skipped by the safe call. pb_sending is in this set, so after a
     * full bind the spinner stays hidden until a partlyRefresh for a sending state shows it.
     */
    private fun hideAllViews(holder: CommonViewHolder?) {
        holder?.let {
            it.getView<View>(R.id.timestamp)?.visibility = View.GONE
            it.getView<View>(R.id.tv_chatcontent)?.visibility = View.GONE
            it.getView<View>(R.id.pb_sending)?.visibility = View.GONE
            it.getView<View>(R.id.retry_send_btn)?.visibility = View.GONE
            it.getView<View>(R.id.tv_image_view)?.visibility = View.GONE
            it.getView<View>(R.id.tv_voice_view)?.visibility = View.GONE
            it.getView<View>(R.id.tv_notify_content)?.visibility = View.GONE
            it.getView<View>(R.id.iv_translate_btn)?.visibility = View.GONE
        }
    }

    /**
     * Text, CustomTextContent, PrizeMessageContent and unknown content all come here. A null
     * payload does a full bind, while a partlyRefresh payload only adjusts the spinner and retry
     * button for the current state. The position is recorded first in both cases, so later state
     * callbacks can find the row.
     */
    private fun showTextType(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        val message = chatMessage.message
        holder?.let {
            val textView = it.getView<TextView>(R.id.tv_chatcontent)
            val progressBar = it.getView<ProgressBar>(R.id.pb_sending)
            val retrySendBtn = it.getView<ImageView>(R.id.retry_send_btn)
            val tvTranslateText = it.getView<TextView>(R.id.tv_chatcontent_translate)
            val vTranslateCutOff = it.getView<View>(R.id.v_cut_off)
            val ivTranslateBtn = it.getView<View>(R.id.iv_translate_btn)
            positionByUuid[message.uuid] = it.adapterPosition
            if (payload == null) {
                hideAllViews(it)
                bindTimestamp(it, chatMessage)
                TextDirectionUtils.applyTo(textView) { _, _ -> }
                textView.visibility = View.VISIBLE
                // Null content gives an empty string, and content outside the three handled
                // classes shows the unknown-message-type string from the application resources.
                val text = with(message.content) {
                    when (this) {
                        null -> ""
                        is Text -> this.text
                        is CustomTextContent -> this.text
                        is PrizeMessageContent -> this.getText()
                        else -> AppConfig2.getAppContext().getString(R.string.im_unknown_message_type)
                    }
                }
                textView.text = TextFormatUtils.formatText(text)
                // parseExtra controls the translation area; when it returns no extra, the button,
                // translated line and divider are all hidden.
                val extra = TranslatedMessageUtils.parseExtra(message)
                when {
                    extra == null -> {
                        tvTranslateText.visibility = View.GONE
                        vTranslateCutOff.visibility = View.GONE
                        ivTranslateBtn.visibility = View.GONE
                    }
                    // Translation controls appear only for messages from another user whose sender
                    // system language differs from localLanguage and which
                    // MessageUtils.isDisplayable rejects. Example: a sender language of fr on a
                    // device reporting en passes the language test.
                    !HMR.isMe(message.sender) &&
                        !TextUtils.equals(extra.sendSysLanguage, localLanguage) &&
                        !MessageUtils.isDisplayable(message) -> {
                        ivTranslateBtn.visibility = View.VISIBLE

                        // The button shows even before a translation exists; the translated line
                        // and its divider appear only once translateText is non-empty.
                        if (TextUtils.isEmpty(extra.translateText)) {
                            tvTranslateText.visibility = View.GONE
                            vTranslateCutOff.visibility = View.GONE
                        } else {
                            tvTranslateText.visibility = View.VISIBLE
                            vTranslateCutOff.visibility = View.VISIBLE
                            tvTranslateText.text = extra.translateText
                        }
                    }
                    else -> {
                        tvTranslateText.visibility = View.GONE
                        vTranslateCutOff.visibility = View.GONE
                        ivTranslateBtn.visibility = View.GONE
                    }
                }

                // The listener is attached in every branch, even when the button is hidden, and
                // keeps the extra parsed during this bind.
                ivTranslateBtn.setOnClickListener(TranslateClickListener(ivTranslateBtn, extra,
                    this@MessageListAdapter, message, payload, it, chatMessage))

                // A failure that MessageUtils marks as ignorable never shows the retry button.
                if (message.state is Failed && !MessageUtils.isFailedWithIgnorableError(
                    message)) {
                    retrySendBtn.visibility = View.VISIBLE
                }
                else {
                    retrySendBtn.visibility = View.GONE
                }
                // Registration happens on every full bind, so state changes for every drawn text
                // row reach onUpdateMessageState; the Archived branch below removes the listener
                // again.
                HMR.getService(ChatService::class.java).addStateListener(message, this@MessageListAdapter)
                // Retry does not resend here. It posts ResendMessageEvent with the original
                // message for a subscriber to handle.
                retrySendBtn.setOnClickListener {
                    RxBus.getDefault().post(ResendMessageEvent(message))
                }
            }
            else if (message.state is Init && payload == "partlyRefresh") {
                // Init, Preparing and Delivering all count as still sending and only show the
                // spinner.
                progressBar.visibility = View.VISIBLE
            }
            else if (message.state is Preparing && payload == "partlyRefresh") {
                progressBar.visibility = View.VISIBLE
            }
            else if (message.state is Delivering && payload == "partlyRefresh") {
                progressBar.visibility = View.VISIBLE
            }
            else if (message.state is Archived && payload == "partlyRefresh") {
                // Archived is the finished state: the spinner and retry button are hidden and the
                // adapter stops listening to this message.
                retrySendBtn.visibility = View.GONE
                progressBar.visibility = View.GONE
                HMR.getService(ChatService::class.java).removeStateListener(
                    message,
                    this@MessageListAdapter)
            }
            else if (message.state is Failed && payload == "partlyRefresh") {
                // Same ignorable-error rule as the full bind.
                retrySendBtn.visibility = if (MessageUtils.isFailedWithIgnorableError(message)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                progressBar.visibility = View.GONE
            }
            else if (message.state is Revoked && payload == "partlyRefresh") {
            }
        }
    }

    /**
     * Image rows size the bubble from the Image dimensions, then a full bind loads the picture,
     * while partlyRefresh handles alpha and the sector progress during upload.
     */
    private fun bindImageMessage(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        val message = chatMessage.message

        holder?.let {
            val imageView = it.getView<ImageView>(R.id.tv_image_view)
            val progressBar = it.getView<SectorProgressBar>(R.id.pb_sending)
            val retrySendBtn = it.getView<ImageView>(R.id.retry_send_btn)
            positionByUuid[message.uuid] = it.adapterPosition
            // The size step runs on every bind, partial ones included. Example: a 1080 x 720 image
            // gets 180 x 120 dp and a 720 x 1080 image gets 120 x 180 dp. A square image keeps the
            // view's current layout size, and CustomImageContent is never resized.
            val layoutParams = imageView.layoutParams
            if (message.content is Image) {
                val imageWidth = (message.content as Image).width
                val imageHeight = (message.content as Image).height

                if (imageWidth > imageHeight) {
                    layoutParams.width = DisplayUtils.dp2px(180f)
                    layoutParams.height = DisplayUtils.dp2px(120f)
                }
                else if (imageWidth < imageHeight) {
                    layoutParams.width = DisplayUtils.dp2px(120f)
                    layoutParams.height = DisplayUtils.dp2px(180f)
                }
                imageView.layoutParams = layoutParams
            }
            if (payload == null) {
                hideAllViews(it)

                bindTimestamp(it, chatMessage)
                imageView.visibility = View.VISIBLE

                // Image uses originUrl and CustomImageContent uses imageUrl; any other content
                // passes an empty path.
                val path = when (message.content) {
                    is Image -> (message.content as Image).originUrl
                    is CustomImageContent -> (message.content as CustomImageContent).imageUrl
                    else -> ""
                }

                // An isPrivateAlbum value of 1 in the parsed extra switches to the transformed
                // load; a missing extra counts as not private.
                val isPrivateAlbum = TranslatedMessageUtils.parseExtra(message)?.isPrivateAlbum == 1

                bindAvatarlessLoadImage(path, imageView, it.adapterPosition, isPrivateAlbum)

                // Reported on every full bind of a private-album image from another user, so
                // scrolling the row back into view reports it again.
                if (isPrivateAlbum && !HMR.isMe(message.sender)) {
                    EventReporter.reportEventWithValue(10717, "0002", null)
                }

                // Images still sending are drawn at alpha 144 of 255, about 56 percent opacity;
                // archived and failed ones are fully opaque.
                if (message.state is Archived || message.state is Failed) {
                    imageView.imageAlpha = 255
                }
                else {
                    imageView.imageAlpha = 144
                }

                val visibility = if (message.state is Failed && !MessageUtils.isFailedWithIgnorableError(message)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                retrySendBtn.visibility = visibility

                // Registration lets state changes reach onUpdateMessageState, which sends them to
                // the partial branches below.
                HMR.getService(ChatService::class.java).addStateListener(message, this@MessageListAdapter)
                // ImageClickListener checks the private flag again at tap time, reading appExtra
                // through hasPrivateAlbum.
                imageView.setOnClickListener(ImageClickListener(imageView, this@MessageListAdapter,
                    message, payload, it, chatMessage))
                retrySendBtn.setOnClickListener {
                    RxBus.getDefault().post(ResendMessageEvent(message))
                }

            }

            else if (message.state is Init && payload == "partlyRefresh") {
                imageView.imageAlpha = 144
            }
            else if (message.state is Preparing && payload == "partlyRefresh") {
                // Only ScalarProgress moves the sector; other progress kinds just show the bar.
                // Example: a value of 0.42 gives progress 42 after the cast to Int.
                val state = message.state as Preparing
                val progress = state.progress
                progressBar.visibility = View.VISIBLE
                if (progress is Preparing.ScalarProgress) {
                    progressBar.progress = (progress.value * 100).toInt()
                    imageView.imageAlpha = 144 // 透明度控制
                }
            }
            else if (message.state is Delivering && payload == "partlyRefresh") {
                imageView.imageAlpha = 144
            }
            else if (message.state is Archived && payload == "partlyRefresh") {
                progressBar.progress = 100
                progressBar.visibility = View.GONE
                imageView.imageAlpha = 255
                retrySendBtn.visibility = View.GONE
                HMR.getService(ChatService::class.java).addStateListener(
                    message,
                    this@MessageListAdapter)
            }
            else if (message.state is Failed && payload == "partlyRefresh") {
                imageView.imageAlpha = 255
                retrySendBtn.visibility = if (MessageUtils.isFailedWithIgnorableError(
                        message)) {
                    View.GONE
                }
                else {
                    View.VISIBLE
                }
                progressBar.visibility = View.GONE
            }
            else if (message.state is Revoked && payload == "partlyRefresh") {
            }
        }
    }

    /**
     * Voice rows accept Audio or CustomAudioContent; other content gets an empty url and zero
     * duration. The full bind hands these to the player view, and partial refreshes only toggle
     * the spinner and retry button, as text rows do.
     */
    private fun bindVoiceMessage(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
            val message = chatMessage.message
            holder?.let {
                val voiceView = it.getView<CIMChatRowVoicePlayerView>(R.id.tv_voice_view)
                val progressBar = it.getView<ProgressBar>(R.id.pb_sending)
                val retrySendBtn = it.getView<ImageView>(R.id.retry_send_btn)
                positionByUuid[message.uuid] = it.adapterPosition

                if (payload == null) {
                    hideAllViews(holder)
                    bindTimestamp(it, chatMessage)
                    voiceView.visibility = View.VISIBLE

                    val url = when (message.content) {
                        is Audio -> (message.content as Audio).url
                        is CustomAudioContent -> (message.content as CustomAudioContent).audioUrl
                        else -> ""
                    }

                    val duration = when (message.content) {
                        is Audio -> (message.content as Audio).duration
                        is CustomAudioContent -> (message.content as CustomAudioContent).duration
                        else -> 0
                    }
                    // getViewType is computed again, so the player gets 4, 5, 25 or 26 for this
                    // message along with url, duration and uuid.
                    voiceView.bindVoice(url,
                        duration,
                        message.uuid, getViewType(chatMessage))

                    val visibility = if (message.state is Failed && !MessageUtils.isFailedWithIgnorableError(message)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    retrySendBtn.visibility = visibility

                    HMR.getService(ChatService::class.java).addStateListener(message, this@MessageListAdapter)
                    retrySendBtn.setOnClickListener {
                        RxBus.getDefault().post(ResendMessageEvent(message))
                    }
                }
                else if (message.state is Init && payload == "partlyRefresh") {
                    progressBar.visibility = View.VISIBLE
                }
                else if (message.state is Preparing && payload == "partlyRefresh") {
                    progressBar.visibility = View.VISIBLE
                }
                else if (message.state is Delivering && payload == "partlyRefresh") {
                    progressBar.visibility = View.VISIBLE
                }
                else if (message.state is Archived && payload == "partlyRefresh") {
                    retrySendBtn.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    HMR.getService(ChatService::class.java).addStateListener(
                        message,
                        this@MessageListAdapter)
                }
                else if (message.state is Failed && payload == "partlyRefresh") {
                    retrySendBtn.visibility = if (MessageUtils.isFailedWithIgnorableError(
                            message)) {
                        View.GONE
                    }
                    else {
                        View.VISIBLE
                    }
                    progressBar.visibility = View.GONE
                }
                else if (message.state is Revoked && payload == "partlyRefresh") {
                }
            }
    }

    /**
     * Video rows draw the cover like an image row and add a play button, shown only when the
     * message is Archived or Failed. While sending, the cover is dimmed to alpha 144 and the
     * button is hidden.
     */
    private fun bindVideoMessage(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        val message = chatMessage.message

        holder?.let {
            val imageView = it.getView<ImageView>(R.id.tv_image_view)
            val progressBar = it.getView<SectorProgressBar>(R.id.pb_sending)
            val retrySendBtn = it.getView<ImageView>(R.id.retry_send_btn)
            val videoPlayBtn = it.getView<ImageView>(R.id.iv_video_play)
            positionByUuid[message.uuid] = it.adapterPosition

            if (payload == null) {
                hideAllViews(holder)

                bindTimestamp(it, chatMessage)
                imageView.visibility = View.VISIBLE

                // Video and CustomVideoContent both supply a cover url; other content passes an
                // empty url. Unlike image rows, no resizing is applied, so the layout size from
                // the XML stays.
                val path = when (message.content) {
                    is Video -> (message.content as Video).coverUrl
                    is CustomVideoContent -> (message.content as CustomVideoContent).coverUrl
                    else -> ""
                }
                val isPrivateAlbum = TranslatedMessageUtils.parseExtra(
                    message)?.isPrivateAlbum == 1

                bindAvatarlessLoadImage(path, imageView, it.adapterPosition, isPrivateAlbum)

                if (isPrivateAlbum && !HMR.isMe(message.sender)) {
                    EventReporter.reportEventWithValue(10717, "0002", null)
                }

                if (message.state is Archived || message.state is Failed) {
                    imageView.imageAlpha = 255
                    videoPlayBtn.visibility = View.VISIBLE
                }
                else {
                    imageView.imageAlpha = 144
                    videoPlayBtn.visibility = View.GONE
                }

                val visibility = if (message.state is Failed && !MessageUtils.isFailedWithIgnorableError(message)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                retrySendBtn.visibility = visibility

                HMR.getService(ChatService::class.java).addStateListener(message, this@MessageListAdapter)
                // VideoClickListener posts ListVideoClickEvent with this image view and the
                // private flag read at tap time.
                imageView.setOnClickListener(VideoClickListener(imageView, this@MessageListAdapter,
                    message, payload, it, chatMessage))
                retrySendBtn.setOnClickListener {
                    RxBus.getDefault().post(ResendMessageEvent(message))
                }
            }
            else if (message.state is Init && payload == "partlyRefresh") {
                imageView.imageAlpha = 144
                videoPlayBtn.visibility = View.GONE
            }
            else if (message.state is Preparing && payload == "partlyRefresh") {
                // Progress is scaled as for images: the value times 100, cut to an Int.
                val state = message.state as Preparing
                val progress = state.progress
                progressBar.visibility = View.VISIBLE
                videoPlayBtn.visibility = View.GONE
                if (progress is Preparing.ScalarProgress) {
                    progressBar.progress = (progress.value * 100).toInt()
                    imageView.imageAlpha = 144 // 透明度控制
                }
            }
            else if (message.state is Delivering && payload == "partlyRefresh") {
                imageView.imageAlpha = 144
                videoPlayBtn.visibility = View.GONE
            }
            else if (message.state is Archived && payload == "partlyRefresh") {
                progressBar.progress = 100
                progressBar.visibility = View.GONE
                imageView.imageAlpha = 255
                retrySendBtn.visibility = View.GONE
                videoPlayBtn.visibility = View.VISIBLE
                HMR.getService(ChatService::class.java).addStateListener(
                    message,
                    this@MessageListAdapter)
            }
            else if (message.state is Failed && payload == "partlyRefresh") {
                imageView.imageAlpha = 255
                retrySendBtn.visibility = if (MessageUtils.isFailedWithIgnorableError(
                        message)) {
                    View.GONE
                }
                else {
                    View.VISIBLE
                }
                progressBar.visibility = View.GONE
                videoPlayBtn.visibility = View.VISIBLE
            }
            else if (message.state is Revoked && payload == "partlyRefresh") {
            }
        }
    }
    /**
     * Reads the isPrivateAlbum key directly from appExtra as JSON. optInt gives 0 for a missing
     * key, so only an explicit 1 counts. A null message or empty appExtra returns false without
     * parsing. The binders read the same flag through TranslatedMessageUtils.parseExtra instead.
     */
    fun hasPrivateAlbum(message: Message?): Boolean {
        if (message == null || TextUtils.isEmpty(message.appExtra)) return false
        return JSONObject(message.appExtra).optInt("isPrivateAlbum") == 1

    }

    /**
     * Notify rows show content.data.content in tv_notify_content. Content of another class or null
     * data sets the text to null, and partial refreshes do nothing.
     */
    private fun bindNotifyMessage(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        val message = chatMessage.message
        if (holder!=null && payload == null) {
            val textView = holder.getView<TextView>(R.id.tv_notify_content)
            hideAllViews(holder)
            bindTimestamp(holder, chatMessage)
            val content = message.content as? MessageListNotifyContent
            textView?.text = content?.data?.content
            textView?.visibility = View.VISIBLE
        }
    }

    /**
     * 视频录制未通过审核的系统通知
     */
    private fun bindVideoReviewFail(holder: CommonViewHolder?, chatMessage: ChatMessage) {
        // Exceptions from the cast or the text build are caught without hiding the view, unlike
        // the rank notice, so the bubble stays visible.
        val message = chatMessage.message

        holder?.let {
            val systemNotificationText = holder.getView<TextView>(R.id.tv_chatcontent)
            hideAllViews(holder)
            bindTimestamp(it, chatMessage)
            systemNotificationText?.visibility = View.VISIBLE
            systemNotificationText?:return
            try {
                val messageInfo = (message.content as AnchorVideoReviewFailNotifyContent).data
                systemNotificationText.text =  buildVideoReviewFailText(messageInfo, systemNotificationText.context)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * A full-width comma joins the plain text, drawn in #1A1A1A, to clickText, which gets
     * AnchorVideoRecordSpan. Example: text "Review failed" and clickText "Record again" give
     * "Review failed，Record again", with only the second part clickable.
     */
    private fun buildVideoReviewFailText(
        messageInfo: AnchorVideoReviewFailNotifyInfo, context: Context
    ): SpannableStringBuilder {

        return SpannableUtil.newInstance()
            .append(messageInfo.text+"，",
                ForegroundColorSpan(Color.parseColor("#1A1A1A")))
            .append(messageInfo.clickText, AnchorVideoRecordSpan(context))
            .build()
    }



    /**
     * Binder for view types 35, 39 and 40, branching on the content class. Each builder wraps its
     * text in directional marks picked by isRtl, and textDirection is then set from the same
     * check. The H5-entrance branch reports event 30305 every time that row is bound.
     */
    private fun bindChargeNotify(holder: CommonViewHolder?, chatMessage: ChatMessage) {
        val message = chatMessage.message
        holder?.let {
            val systemNotificationText = holder.getView<TextView>(R.id.tv_chatcontent)
            hideAllViews(holder)
            bindTimestamp(it, chatMessage)
            systemNotificationText?.visibility = View.VISIBLE
            try {
                if (message.content is CustomChargeNotifyContent) {
                    systemNotificationText?.let {
                        val messageInfo = (message.content as CustomChargeNotifyContent).data
                        it.text =  buildChargeText(messageInfo, it.context)
                    }
                } else if (message.content is CustomChargeNotifyContactContent) {
                    systemNotificationText?.let {
                        val messageInfo = (message.content as CustomChargeNotifyContactContent).data
                        it.text =  buildContactText(messageInfo, it.context)
                    }
                } else if (message.content is CustomH5PayEntranceContent) {
                    val reportEventService = Axis.getService(IEventReporter::class.java)
                    reportEventService?.reportEvent("30305", "0002")
                    systemNotificationText?.let {
                        it.text =  buildH5EntranceText(it.context)
                    }
                }
                if (isRtl(systemNotificationText.context)) {
                    systemNotificationText.textDirection = View.TEXT_DIRECTION_RTL
                } else {
                    systemNotificationText.textDirection = View.TEXT_DIRECTION_LTR
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Bonus notices carry a CustomChargeNotifyInfo; the nickname becomes a ChargeNotifyChatSpan
     * link between the prefix and suffix strings.
     */
    private fun bindBonusComplete(holder: CommonViewHolder?, chatMessage: ChatMessage) {
        val message = chatMessage.message
        holder?.let {
            val systemNotificationText = holder.getView<TextView>(R.id.tv_chatcontent)
            hideAllViews(holder)
            bindTimestamp(it, chatMessage)
            systemNotificationText?.visibility = View.VISIBLE
            systemNotificationText ?: return
            try {
                val messageInfo = (message.content as BonusCompleteNotifyContent).data
                systemNotificationText.text =  buildBonusCompleteText(messageInfo, systemNotificationText.context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Splits content on the literal text $actionDesc and puts the clickable actionDesc between the
     * first two parts. Example: content "Top 3 $actionDesc now" with actionDesc "View" gives "Top
     * 3  " + "View" + " now", the first part gaining an extra space and #1A1A1A colour. Content
     * without the placeholder gives a one-element list, contentArray[1] throws, and
     * bindRankSystemNotify then hides the text view. Text after a second placeholder is dropped.
     */
    private fun buildRankSystemText(messageInfo: AnchorRankSystemMsgInfo,
                                    context: Context): SpannableStringBuilder {

        //先分割 actionDesc 把奖品显示为单独点击变色效果
        val contentArray =  messageInfo.content .split("\$actionDesc")
        return SpannableUtil.newInstance()
            .append(contentArray[0] + " ",
                ForegroundColorSpan(context.resources.getColor(R.color.black_1A1A1A)))
            .append(messageInfo.actionDesc,RankSystemMsgSpan(context,messageInfo))
            .append(contentArray[1]).build()
    }

    private fun buildBonusCompleteText(messageInfo: CustomChargeNotifyInfo,
                                       context: Context): SpannableStringBuilder {
        // The prefix and suffix come from string resources; the nickname gets an @ and is padded
        // by spaces on both sides.
        return SpannableUtil.newInstance()
            .append(context.getString(R.string.im_bonus_complete_text_prefix))
            .append(" ")
            .append("@" + messageInfo.nickName,ChargeNotifyChatSpan(context, messageInfo))
            .append(" ")
            .append(context.getString(R.string.im_bonus_complete_text_suffix))
            .build()
    }

    private fun buildChargeText(messageInfo: CustomChargeNotifyInfo,
                                context: Context): SpannableStringBuilder {
        // The text is wrapped in a Unicode directional override, U+202E for right-to-left layouts
        // or U+202D otherwise, closed by U+202C, forcing one direction across the nickname, amount
        // and phrases. Nickname and amount are drawn in #FFA800, and only the final contact phrase
        // is clickable, through ChargeNotifyReportSpan.
        return SpannableUtil.newInstance()
            .append(if (isRtl(context)) "\u202E" else "\u202D")
            .append(messageInfo.nickName,
                ForegroundColorSpan(Color.parseColor("#FFA800")))
            .append(" ")
            .append(context.getString(R.string.str_successfully_recharge))
            .append(" ")
            .append(messageInfo.amount.toString(),
                ForegroundColorSpan(Color.parseColor("#FFA800")))
            .append(" ")
            .append(context.getString(R.string.str_successfully_recharge_coins))
            .append(" ")
            .append(context.getString(R.string.str_click_to_contact), ChargeNotifyReportSpan(context, messageInfo))
            .append("\u202C")
            .build()
    }

    private fun buildContactText(messageInfo: CustomChargeNotifyContactInfo,
                                 context: Context): SpannableStringBuilder {
        // Strings come from the application context's resources, while the direction check and the
        // span use the passed context. The lines are fixed emoji decorations plus resource
        // strings, and only the closing line links through WhatsAppContactSpan.
        val resources = AppConfig2.getAppContext().resources
        return SpannableUtil.newInstance()
            .append(if (isRtl(context)) "\u202E" else "\u202D")
            .append(resources.getString(R.string.contact_dialog_title_new))
            .append("\n⭐" + resources.getString(R.string.contact_dialog_vip_services))
            .append("\n🍑💧" + resources.getString(R.string.contact_dialog_godness_priority))
            .append("\n👄" + resources.getString(R.string.contact_dialog_exclusion_selection_for) +" Y❤U")
            .append("\n🔞🎬" + resources.getString(R.string.contact_dialog_recommend))
            .append("\n👅  ▷ ───●─── 6:20")
            .append("\n")
            .append("👉" + resources.getString(R.string.gain_vip_service_now),
                WhatsAppContactSpan(messageInfo, context))
            .append("\u202C")
            .build()
    }

    private fun buildH5EntranceText(
       context: Context
    ): SpannableStringBuilder {
        val resources = AppConfig2.getAppContext().resources
        // The jump phrase is an inline ClickableSpan drawn in #1888FD and underlined. A click does
        // nothing when the adapter has no activity; otherwise it opens the H5 pay page through
        // IH5BankPayService and reports event 30306.
        return SpannableUtil.newInstance().apply {
            append(if (isRtl(context)) "\u202E" else "\u202D")
            append(resources.getString(R.string.im_notify_h5_entrance_tips))
            append(
                resources.getString(R.string.im_notify_h5_entrance_jump),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        activity?.let {
                            val p = Axis.getService(IH5BankPayService::class.java)
                            p?.jumpH5BankPay(it, 6)
                            Axis.getService(IEventReporter::class.java)
                                ?.reportEvent("30306", "0001")
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#1888FD")
                        ds.isUnderlineText = true
                    }
                }
            )
            append("\u202C")
        }.build()

    }
    /**
     * Decided by the configuration layout direction of the given context, not by the text being
     * shown.
     */
    private fun isRtl(context:Context): Boolean {
        val resources = context.resources
        val configuration = resources.configuration
        return configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Ask-gift rows load the static gift icon and wire the send button to GiftSendClickListener;
     * when the content has no user, setOnClickListener receives null and the button loses its
     * listener. Both bind switches pass a null payload for type 33, so this full bind also runs on
     * partial refreshes.
     */
    private fun bindGiftAskMessage(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        val message = chatMessage.message
        if (holder != null && payload == null) {
            hideAllViews(holder)
            bindTimestamp(holder, chatMessage)

            val giftIcon = holder.getView<ImageView>(R.id.gift_icon)
            val button = holder.getView<Button>(R.id.sent_gift)
            giftIcon?.visibility = View.VISIBLE

            val giftContent = (message.content as AskGiftMessageContent)

            val giftInfo = giftContent.getGiftInfo()
            val user = giftContent.getUser()
            button.setOnClickListener(user?.let { GiftSendClickListener(it, giftInfo) })

            ImageLoader.loadWithPlaceholder(giftIcon, giftInfo?.staticIcon,
                R.drawable.im_img_place_holder)
        }

        // Runs whether or not a holder was given: event 10724 with the uuid is reported on every
        // bind of a message that has a uuid.
        chatMessage?.let {
            if (it.message?.uuid != null) {
                EventReporter.reportEvent(10724, "0002", mapOf(
                    "key1" to chatMessage.message.uuid
                ))
            }
        }
    }



    /*invite*/
    /**
     * 通话时长格式为 时:分:秒，小时为 00 时省略小时位
     */
    private fun bindInviteDating(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        val message = chatMessage.message

        holder?.let {
            if (payload == null) {
                hideAllViews(holder)
                bindTimestamp(it, chatMessage)

                // Content of another class leaves the row with only the timestamp and the shared
                // views hidden.
                val datingContent = message.content as? InviteDatingContent

                if (datingContent != null) {
                    // A cancelled call takes precedence over no answer; only a call that was
                    // neither shows a duration.
                    if (datingContent.isCancel()) {
                        val datingText = it.getView<TextView>(R.id.dating_text)
                        datingText?.text =
                            AppConfig2.getAppContext().getString(R.string.im_video_call_canceled)
                    }
                    else if (datingContent.isNoAnswer()) {
                        val datingText = it.getView<TextView>(R.id.dating_text)
                        datingText?.text =
                            AppConfig2.getAppContext().getString(R.string.im_video_call_noanswer)
                    }
                    else {
                        // getText must hold numeric text for toLong. When the formatted result is
                        // eight characters starting with 00, the hour and its colon are cut:
                        // 00:03:25 becomes 03:25, while 01:03:25 stays as it is.
                        var durationText = TimeUtil2.formatHourMinSec(datingContent.getText().toLong())
                        if (durationText.length == 8) {
                            if (durationText.startsWith("00")) {
                                durationText = durationText.substring(3)
                            }
                        }
                        // The sender's bubble puts the duration label before the time; the
                        // receiver's shows the time alone.
                        if (datingContent.isMeSend(message)) {
                            val datingText = it.getView<TextView>(R.id.dating_text)
                            datingText?.text =
                                AppConfig2.getAppContext().getString(R.string.im_video_call_duration) + " " + durationText
                        }
                        else {
                            val datingText = it.getView<TextView>(R.id.dating_text)
                            datingText?.text = durationText
                        }
                    }
                    // Tapping the bubble hands the adapter's opposite user, not this message's
                    // sender, to the click callback.
                    val container = it.getView<View>(R.id.invite_dating_content_bg)
                    container?.setOnClickListener(OppositeUserClickListener(it, this@MessageListAdapter,
                        payload, it, chatMessage, message))
                }
            }
        }
    }


    /**
     * Sent group invite: fills the title, group name, avatar and a fixed invited status, and stops
     * after the timestamp when content is null. The cast holds because type 17 comes only from
     * InviteInGroupContent sent by the current user.
     */
    private fun bindInviteEnterGroup(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        val message = chatMessage.message

        holder?.let {
            if (payload == null) {
                bindTimestamp(it, chatMessage)
                if (message.content == null) return

                val inviteContent = message.content as InviteInGroupContent

                val tvTitle = it.getView<TextView>(R.id.tv_invite_enter_group_title)
                tvTitle.text = inviteContent.title

                val tvSubTitle = it.getView<TextView>(R.id.tv_invite_enter_group_subtitle)
                tvSubTitle.text = inviteContent.groupName

                ImageLoader.loadWithPlaceholder(it.getView<ImageView>(R.id.iv_group_avatar),
                    inviteContent.groupAvatar, R.drawable.im_img_place_holder)

                val tvStatus = it.getView<TextView>(R.id.tv_invite_enter_group_status)
                tvStatus.text = AppConfig2.getAppContext().getString(R.string.im_group_chat_invite_join_group_status_invited)
            }
        }
    }

    /**
     * Result rows, type 18, show the same card with the accepted status string, with every field
     * taken from InviteInGroupResultContent.
     */
    private fun bindInviteEnterGroupResult(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        val message = chatMessage.message

        holder?.let {
            if (payload == null) {
                bindTimestamp(it, chatMessage)
                if (message.content == null) return

                val content = message.content as InviteInGroupResultContent

                val tvTitle = it.getView<TextView>(R.id.tv_invite_enter_group_title)
                tvTitle.text = content.title

                val tvSubTitle = it.getView<TextView>(R.id.tv_invite_enter_group_subtitle)
                tvSubTitle.text = content.groupName

                ImageLoader.loadWithPlaceholder(it.getView<ImageView>(R.id.iv_group_avatar),
                    content.groupAvatar, R.drawable.im_img_place_holder)

                val tvStatus = it.getView<TextView>(R.id.tv_invite_enter_group_status)

                tvStatus.text = AppConfig2.getAppContext().getString(R.string.im_group_chat_invite_join_group_status_accepted)
            }
        }
    }

    /**
     * User card rows need UserInfoCardContent with non-null info; otherwise only the timestamp and
     * the hidden shared views remain.
     */
    private fun bindUserInfoCard(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        val message = chatMessage.message

        holder?.let {
            if (payload == null) {
                hideAllViews(holder)
                bindTimestamp(it, chatMessage)

                val content = message.content as? UserInfoCardContent
                val card = content?.info
                if (card != null) {
                    val avatar = it.getView<ImageView>(R.id.card_avatar)
                    val nick = it.getView<TextView>(R.id.card_title)

                    ImageLoader.loadWithPlaceholder(avatar, card.avatar, R.drawable.im_img_place_holder)
                    nick?.text = card.nickname

                    val ageTv = it.getView<TextView>(R.id.gender_age_tv)
                    // A null or non-positive age hides the badge. sex 1 and 2 pick an icon and
                    // background; any other value shows the age with no icon, because icon stays
                    // null.
                    if ((card.age ?: 0) > 0) {
                        ageTv.visibility = View.VISIBLE
                        ageTv.text = card.age.toString()
                        var icon: Drawable? = null
                        when (card.sex) {
                            1 -> {
                                icon = it.itemView.resources.getDrawable(R.drawable.ic_gander_male_white)
                                ageTv.setBackgroundResource(R.drawable.bg_rect3_ff95c3fa)
                            }
                            2 -> {
                                icon = it.itemView.resources.getDrawable(R.drawable.ic_gander_female_white)
                                ageTv.setBackgroundResource(R.drawable.bg_rect3_fffa95e5)
                            }
                            else -> {
                            }
                        }
                        ageTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            icon, null, null, null)

                    }
                    else {
                        ageTv.visibility = View.GONE
                    }
                    val regionIcon = it.getView<ImageView>(R.id.national_flag_iv)
                    // The flag and the country text each hide when their value is empty.
                    if (TextUtils.isEmpty(card.regionIcon)) {
                        regionIcon.visibility = View.GONE
                    }
                    else {
                        regionIcon.visibility = View.VISIBLE
                        ImageLoader.load(regionIcon, card.regionIcon)
                    }

                    val tvLocation = it.getView<TextView>(R.id.country_tv) //国家
                    if (card.region.isNullOrEmpty()) {
                        tvLocation.visibility = View.GONE
                    }
                    else {
                        tvLocation.visibility = View.VISIBLE
                        tvLocation.text = card.region
                    }
                    // The card opens a profile only when uid is present, and the listener uses the
                    // card's uid, not the sender's.
                    if (card.uid != null) {
                        val cardBg = it.getView<View>(R.id.card_bg)
                        cardBg?.setOnClickListener(UserInfoCardClickListener(card))
                    }
                }
            }
        }
    }

    /**
     * Live room rows show a duration or a cancelled text. Content of another class counts as not
     * cancelled with duration 0. Partial refreshes do nothing, though a full bind records the
     * position.
     */
    private fun bindLiveRoom(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        val message = chatMessage.message

        holder?.let {
            if (payload == null) {
                val liveRoomTv = it.getView<TextView>(R.id.tv_live_room_view)
                val liveRoomIv = it.getView<ImageView>(R.id.im_live_room_view)
                positionByUuid[message.uuid] = it.adapterPosition
                hideAllViews(holder)
                bindTimestamp(it, chatMessage)
                liveRoomTv.visibility = View.VISIBLE
                liveRoomIv.visibility = View.VISIBLE

                val isCancel = if (message.content is CustomLiveRoomContent) {
                    (message.content as CustomLiveRoomContent).isCanceled
                } else {
                    false
                }
                val duration = if (message.content is CustomLiveRoomContent) {
                    (message.content as CustomLiveRoomContent).duration
                } else {
                    0L
                }

                // Same trimming as call records: an eight-character text starting with 00 loses
                // its first three characters.
                var durationText = TimeUtil2.formatTime(duration)
                if (durationText.length == 8) {
                    if (durationText.startsWith("00")) {
                        durationText = durationText.substring(3)
                    }
                }
                // Cancelled wins; otherwise messages from the current user get the duration label
                // before the time and others get the time alone.
                if(isCancel) {
                    liveRoomTv.text =
                        AppConfig2.getAppContext().getString(R.string.im_video_call_canceled)
                }
                else if (HMR.isMe(message.sender)) {
                    liveRoomTv.text =
                        AppConfig2.getAppContext().getString(R.string.im_video_call_duration) + " " + durationText
                }
                else {
                    liveRoomTv.text = durationText
                }
            }
        }
    }
    /**
     * Received group invite. Acceptance means appExtra is exactly the string hasAccepted, which
     * shows the accepted text and hides the agree button. A partlyRefresh only applies that
     * visibility again; any other payload, null included, fully binds title, group name and
     * avatar.
     */
    private fun bindInviteInGroupAgree(holder: CommonViewHolder?, chatMessage: ChatMessage, payload: String?) {
        val message = chatMessage.message
        holder?.let {
            bindTimestamp(holder, chatMessage)
            if (message.content == null) return

            if (payload == "partlyRefresh") {
                val hasAccepted = "hasAccepted" == message.appExtra

                val tvAcceptedStatus = it.getView<TextView>(R.id.tv_invite_enter_group_agree_text)
                ViewUtils.setViewsVisible(hasAccepted, tvAcceptedStatus)

                val btnAgree = it.getView<TextView>(R.id.btn_invite_enter_group_agree)
                ViewUtils.setViewsVisible(!hasAccepted, btnAgree)
            }
            else {
                val content = message.content as InviteInGroupContent

                val tvTitle = it.getView<TextView>(R.id.tv_invite_enter_group_title)
                tvTitle.text = content.title

                val tvSubTitle = it.getView<TextView>(R.id.tv_invite_enter_group_subtitle)
                tvSubTitle.text = content.groupName

                ImageLoader.loadWithPlaceholder(it.getView<ImageView>(R.id.iv_group_avatar),
                    content.groupAvatar, R.drawable.im_img_place_holder)

                val hasAccepted = "hasAccepted" == message.appExtra

                val tvAcceptedStatus = it.getView<TextView>(R.id.tv_invite_enter_group_agree_text)
                ViewUtils.setViewsVisible(hasAccepted, tvAcceptedStatus)

                val btnAgree = it.getView<TextView>(R.id.btn_invite_enter_group_agree)
                ViewUtils.setViewsVisible(!hasAccepted, btnAgree)

                val btnView = it.getView<View>(R.id.btn_invite_enter_group_agree)
                // The agree button gets NoNetworkClickListener, which shows a toast when no
                // network is available.
                btnView.setOnClickListener(NoNetworkClickListener())
            }
        }
    }

    /**
     * The timestamp header depends on the message above. The message is found with
     * messages.indexOf, so the lookup relies on ChatMessage equality, and a message not in the
     * list hides the header. The first message always shows its time when formatting succeeds.
     * Example: 10:00:00 then 10:05:01 differ by 301000 ms, so the header shows; a gap of exactly
     * 300000 ms hides it.
     */
    private fun bindTimestamp(holder: CommonViewHolder?, chatMessage: ChatMessage) {
        holder?.let {
            val messageIndex = messages.indexOf(chatMessage)
            val timeStamp = it.getView<TextView>(R.id.timestamp)
            if (messageIndex == -1) {
                timeStamp.visibility = View.GONE
                return
            }

            val previousMessageIndex = messageIndex - 1
            if (previousMessageIndex < 0 || previousMessageIndex >= messages.size) {
                // 这是最早一条
                val timestampText = formatTimestamp(chatMessage.message.timestamp)
                if (timestampText != null) {
                    timeStamp.text = timestampText
                    timeStamp.visibility = View.VISIBLE
                }
            }
            else {
                val previousMessage = messages[previousMessageIndex]
                // 与上一条间隔超过 5 分钟才显示时间
                if (chatMessage.message.timestamp - previousMessage.message.timestamp > 300000) {
                    val timestampText = formatTimestamp(chatMessage.message.timestamp)
                    if (timestampText != null) {
                        timeStamp.text = timestampText
                        timeStamp.visibility = View.VISIBLE
                    }
                }
                else {
                    timeStamp.visibility = View.GONE
                }
            }
        }
    }

    /**
     * @param privateAlbum 是否私照
     */
    private fun bindAvatarlessLoadImage(
        url: String, image: ImageView, position: Int, privateAlbum :Boolean
    ) {
        // Private-album media go through loadTransformed and all others through loadRounded; both
        // show im_img_place_holder and pass Dimens.instance.getFourDp().
        if (privateAlbum) {
            ImageLoader.loadTransformed(
                image, url, R.drawable.im_img_place_holder,
                25, 2, Dimens.instance.getFourDp(), 0)
        }
        else {
            ImageLoader.loadRounded(image, url,
                R.drawable.im_img_place_holder, Dimens.instance.getFourDp(), 0)
        }
    }

    /**
     * The format depends on the message's age. After the start of today it is HH:mm; after the
     * start of yesterday, the yesterday string plus HH:mm; after the start of the week, MM-dd;
     * otherwise yyyy-MM-dd. before() is strict, so a message stamped exactly at a boundary falls
     * to the next, wider branch.
     */
    private fun formatTimestamp(timestamp: Long): String? {
        val msgDate = DateUtils.toDate(timestamp)
        val todayStartedAt = DateUtils.getStartOfToday()
        val yesterdayStartedAt = DateUtils.getStartOfYesterday()
        val weekStartedAt = DateUtils.getStartOfWeek()
        return when {
            todayStartedAt.before(msgDate) -> {
                SimpleDateFormat("HH:mm", Locale.CHINESE).format(timestamp)
            }
            yesterdayStartedAt.before(msgDate)-> {
                AppConfig2.getAppContext().resources.getString(R.string.im_time_stamp_yesterday) +
                    ' ' + SimpleDateFormat("HH:mm", Locale.CHINESE).format(timestamp)
            }
            weekStartedAt.before(msgDate) -> {
                SimpleDateFormat("MM-dd", Locale.CHINESE).format(timestamp)
            }
            else -> {
                SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(timestamp)
            }
        }
    }

    /**
     * The tag stores the adapter position last drawn into this avatar. When a recycled view
     * arrives with another position, image and border are cleared to transparent, so the previous
     * user's picture is not shown while the new one loads.
     */
    private fun bindAvatar(holder: CommonViewHolder?, user: UserInfo) {
        holder?.let {
            val avatarView = it.getView<BorderSquareImageView>(R.id.iv_userhead)
            if (avatarView != null) {
                if (avatarView.tag != null && avatarView.tag as Int != it.adapterPosition) {
                    avatarView.getMainImageView().setImageResource(android.R.color.transparent)
                    avatarView.border.setImageResource(android.R.color.transparent)
                }
                avatarView.tag = it.adapterPosition
                // 系统消息使用固定头像
                if (user.uid != null && user.uid == 100001L) {
                    avatarView.getMainImageView().setImageResource(R.drawable.msg_list_sys_msg)
                }
                else {
                    // The click posts ListAvatarClickEvent and opens the profile, using 0 when uid
                    // is null; the fixed system avatar branch sets no listener.
                    avatarView.setOnClickListener { view ->
                        RxBus.getDefault().post(ListAvatarClickEvent(user.uid ?: 0L))
                        openPersonalPage(view.context, user.uid ?: 0L)
                    }
                    val mainImageView = avatarView.getMainImageView()
                    ImageLoader.loadWithPlaceholder(mainImageView,
                        user.avatar, R.drawable.im_img_place_holder)
                    val border = avatarView.border
                    // The border is always hidden for ordinary avatars.
                    border.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Event 10711 is reported only when sync is enabled and the uid is not the current user's; the
     * profile opens in either case when IPersonalPageService is available.
     */
    private fun openPersonalPage(context: Context, uid: Long) {
        if (AppConfig2.isSyncEnabled() && UidResolver.getUid() != uid) {
            Axis.getService(IEventReporter::class.java)
                ?.reportEvent("10711", "0001")
        }
        Axis.getService(IPersonalPageService::class.java)?.toPersonalPage(context, uid)
    }


    /**
     * OppositeUserClickListener reads this at click time rather than at bind time.
     */
    fun setOppositeUserInfo(oppositeUserInfo: UserInfo) {
        this.oppositeUserInfo = oppositeUserInfo
    }

    fun getOppositeUserInfo(): UserInfo? = oppositeUserInfo

    /*****************************************************************
     * 关联多语言
     *****************************************************************/

    private val localLanguage: String by lazy { Locale.getDefault().language }

}

/**
 * 点击查看视频
 */
class VideoClickListener @JvmOverloads constructor(
    private val imageView: ImageView,
    private val adapter: MessageListAdapter,
    private val message: Message,
    private val text: String?,
    private val holder: CommonViewHolder,
    private val chatMessage: ChatMessage
) : View.OnClickListener {
    /**
     * Event 10713 is reported only when sync is enabled and appExtra marks a private album. The
     * posted event carries the same flag, read again from appExtra.
     */
    override fun onClick(v: View?) {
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
    private val text: String?,
    private val holder: CommonViewHolder,
    private val chatMessage: ChatMessage
) : View.OnClickListener {
    /**
     * Logs the click at warning level, then follows the same report rule and posts
     * ListImageClickEvent with the tapped view and the private flag.
     */
    override fun onClick(v: View?) {
        Logger2.w("MessageListAdapter", "showImageType imageView click")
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
    private val text: String?,
    private val holder1: CommonViewHolder,
    private val chatMessage: ChatMessage,
    private val message: Message
) : View.OnClickListener {
    /**
     * The logged uid and the value passed to the callback are both read from the adapter at click
     * time, so a setOppositeUserInfo made after binding is seen.
     */
    override fun onClick(v: View?) {
        Logger2.i("MessageListAdapter", "oppositeUserInfo.uid:${messageListAdapter.getOppositeUserInfo()?.uid}")
        messageListAdapter.getClickListener()?.invoke(messageListAdapter.getOppositeUserInfo())
    }
}

/**
 * 点击查看翻译内容
 */
class TranslateClickListener @JvmOverloads constructor(
    private val translateButton: View,
    private val extra: ChatMsgExtraBean?,
    private val messageListAdapter: MessageListAdapter,
    private val message: Message,
    private val text: String?,
    private val holder: CommonViewHolder,
    private val chatMessage: ChatMessage
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The adapter position is read when the click happens, not when the listener is built.
        RxBus.getDefault().post(
            ListTranslateClickEvent(
                message,
                translateButton,
                extra,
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
    /**
     * The non-null assertion needs a clicked view. If AxisHub returns no service, the click does
     * nothing.
     */
    override fun onClick(v: View?) {
        val service = AxisHub.getService(IPersonalPageService::class.java)
        service?.toPersonalPage(v!!.context, info.uid)
    }
}

/**
 * WhatsApp联系点击事件
 */
class WhatsAppContactSpan(private val info: CustomChargeNotifyContactInfo, private val context: Context) : ClickableSpan() {
    /**
     * Blue #1888FD and underlined, the same look as the H5 entrance and video-record links.
     */
    override fun updateDrawState(ds: TextPaint?) {
        ds?.color = Color.parseColor("#1888FD")
        ds?.isUnderlineText = true
    }

    /**
     * A null whatsapp value makes the click do nothing.
     */
    override fun onClick(widget: View?) {
        val whatsapp = info.whatsapp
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

    /**
     * Opens the chat with the user in the notice, moving an existing screen to the front, and
     * reports event 20402 even when IIMUI is unavailable.
     */
    override fun onClick(widget: View?) {
        AxisHub.getService(IIMUI::class.java)?.applyChatActivityBuilder(context, info.uid)?.startReorderToFront()
        AxisHub.getService(IEventReporter::class.java)?.reportEvent("20402", "0001", null)
    }
}
/**
 * 系统消息->打开聊天页
 */
class ChargeNotifyChatSpan(private val context: Context, private val info: CustomChargeNotifyInfo) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint?) {
        // Uses the same #FFA800 as nickname and amount in buildChargeText, with no underline.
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
    private val info: GiftInfo?
) : View.OnClickListener {

    /**
     * Event 10725 is reported on every tap, apart from the send result, which arrives later
     * through a new GiftSendCallback.
     */
    override fun onClick(v: View?) {
        AxisHub.getService(IGiftService::class.java)?.sendGiftToUserIm(user,
            GiftSendCallback(), info)
        EventReporter.reportEvent(10725, "0001", null)
    }

    class GiftSendCallback : IGiftRequestCallback<SendGiftResult> {
        /**
         * Every failure reports event 10731; only code -3 also shows the not-enough-coins toast
         * and opens the get-coins screen from the application context.
         */
        override fun onFail(code: Int, failReason: String?) {
            Logger2.d("MessageListAdapter", "sendGiftToUserIm onFail code:$code failReason:$failReason")
            EventReporter.reportEvent(10731, "0003", null)
            if (code == -3) {
                ToastUtil.show(R.string.im_coins_not_enough)
                AxisHub.getService(WalletApi::class.java)?.toGetCoinsActivity(AppConfig2.appContext, 2)
            }
        }

        /**
         * Success only reports event 10730 and logs; the row itself is not changed.
         */
        override fun onSuccess(data: SendGiftResult?) {
            handleSendGiftSuccess(data)
        }

        private fun handleSendGiftSuccess(data: SendGiftResult?) {
            EventReporter.reportEvent(10730, "0003", null)
            Logger2.d("MessageListAdapter", "sendGiftToUserIm onSuccess")
        }

    }
}

/**
 * 多语言。
 */
object LocalLanguage : () -> String {
    /**
     * Reads Configuration.locale from the application resources on each call, so a locale change
     * is seen on the next call.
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
        // The colour comes from the blue_1888fd resource rather than a parsed literal.
        ds?.color = context.resources.getColor(R.color.blue_1888fd)
        ds?.isUnderlineText = true
    }

    /**
     * The cast requires the span's context to be an Activity; route receives the notice's
     * actionUrl.
     */
    override fun onClick(widget: View?) {
        Logger2.d("MessageListAdapter", "RankSystemMsg onClick")
        val operationService = AxisHub.getService(IOperationApi::class.java)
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

    /**
     * Starts the anchor video recording flow through IHostMatchService when that service is
     * present.
     */
    override fun onClick(widget: View?) {
        Logger2.d("MessageListAdapter", "AnchorVideoReviewFailNotifyInfo onClick")
        AxisHub.getService(IHostMatchService::class.java)?.apply {
            this.anchorVideoRecord(context)
        }

    }
}
