/*
 * Drives a one-to-one chat screen: initWithUid opens either a user chat or the app's system chat
 * through ChatRepository, registers this view model as a message listener, and publishes user
 * info, history pages, new and revoked messages through LiveData. Outgoing content goes through
 * the same path each time: a send method builds a Message, most with a JSON extra;
 * sendIfNotBlocked checks the blacklist; then sendMessageInner hands the message to ChatService
 * and turns its error codes into toasts or RxBus events. The chat field and userInfoLiveData are
 * shared state that init must fill before sending or converting messages works. Like, price, coin,
 * bonus, last-chat-time and report requests run separately over ServiceMessenger. onCleared
 * unregisters the listeners and disposes every tracked subscription.
 */
package com.im.hide.viewmodel

import android.annotation.SuppressLint
import android.content.res.Resources
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.WalletApi
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.commonresource.request.CommonResourceRequest
import com.dorvarex.callme.commonresource.entity.AnchorChatCoins
import com.dorvarex.callme.commonresource.entity.BonusTipsBean
import com.dorvarex.callme.commonresource.entity.ChatTargetUserPrice
import com.dorvarex.callme.commonresource.entity.LastChatTime
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.event.UserLikeChangedEvent
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.trans.LanguageCodes
import com.dorvarex.callme.framework.trans.TranslateAPI
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.statistic.IEventReporter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.hummer.im.HMR
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.AppContent
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.contents.Audio
import com.hummer.im.model.chat.contents.Image
import com.hummer.im.model.chat.contents.Text
import com.hummer.im.model.chat.contents.Video
import com.hummer.im.model.chat.states.Revoked
import com.hummer.im.model.chat.store.FetchingClauses
import com.hummer.im.model.id.User
import com.hummer.im.service.BlacklistService
import com.hummer.im.service.ChatService
import com.hummer.im.service.ChatStoreService
import com.im.api.model.ChatMsgExtraBean
import com.im.hide.customcontent.AskGiftMessageContent
import com.im.hide.customcontent.GiftMessageContent
import com.im.hide.customcontent.InviteDatingContent
import com.im.hide.customcontent.InviteInGroupContent
import com.im.hide.customcontent.InviteInGroupResultContent
import com.im.hide.ResourceIds
import com.im.hide.event.ChatInitFailedEvent
import com.im.hide.event.MsgSendFailedEvent
import com.im.hide.event.SendMsgLackCoinsEvent
import com.im.hide.impl.EmptyChatMsgListener
import com.im.hide.impl.EmptyChatStoreMessageListener
import com.im.hide.model.ChatMessage
import com.im.hide.repository.ChatRepository
import com.im.hide.utils.EventReporter
import com.im.hide.utils.MessageUtils
import com.im.hide.utils.RxTransformers
import com.im.hide.utils.TranslatedMessageUtils
import com.im.hide.helper.ChatHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.AxisHub
import tv.athena.util.toast.ToastUtil
import tv.athena.util.NetworkUtil
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ResponseMessage
import org.jetbrains.annotations.Nullable

/**
 * Acts as the listener that initForUser and initForAppSession register on ChatStoreService, and
 * that initForUser also registers on ChatService. onCleared removes the same instance again.
 */
class ChatActivityViewModel : ViewModel(),
    EmptyChatMsgListener,
    EmptyChatStoreMessageListener {

    companion object {
        private const val TAG = "ChatActivityViewModel"
        /**
         * Selects the app-session path in initWithUid and is the uid isSystemUser compares
         * against. It is also written into the placeholder peer info, so sendIfNotBlocked checks
         * this uid against the blacklist for the system chat.
         */
        private const val SYSTEM_USER_UID = 100001L
    }

    /**
     * Set by setChat or by either init path once the chat is created. Every send method returns
     * early while it is null, and loadHistoryMessages and initForAppSession dereference it with
     * !!.
     */
    private var chat: Chat? = null
    /**
     * Holds (self, peer, extra flag). getSelfUserInfo and getPeerUserInfo read the first two
     * slots, so until this is filled toChatMessageList falls back to blank UserInfo objects and
     * sendIfNotBlocked drops every message.
     */
    val userInfoLiveData: MutableLiveData<Triple<UserInfo, UserInfo, Boolean?>> by lazy { MutableLiveData() }
    /**
     * Receives one page of history at a time, not the accumulated list. The observer is
     * responsible for merging pages.
     */
    val messageListLiveData: MutableLiveData<List<ChatMessage>> by lazy { MutableLiveData() }
    /**
     * Holds the most recent incoming or stored message from afterAddingMessage.
     * isRecentPeerMessage prefers it over the last history message.
     */
    val newMessageLiveData: MutableLiveData<ChatMessage> by lazy { MutableLiveData() }
    /**
     * Carries only the uuid of a revoked message. The view has to find and remove the matching row
     * itself.
     */
    val revokeMessageLiveData: MutableLiveData<String> by lazy { MutableLiveData() }
    val dispatchUpdateReturn: MutableLiveData<ChatMessage> by lazy { MutableLiveData() }
    /**
     * Receives true, false or null. Null means the isLikeUser request failed or its payload could
     * not be parsed.
     */
    val whetherLikeUserData: MutableLiveData<Boolean?> by lazy { MutableLiveData() }
    /**
     * Set to null on request failure or a parse error, so observers must handle a null price.
     */
    val otherUserPriceEvent: MutableLiveData<ChatTargetUserPrice> by lazy { MutableLiveData() }
    /**
     * Filled only when sync is disabled, because initWithUid skips loadAnchorChatCoins otherwise.
     */
    val anchorChatCoinsEvent: MutableLiveData<AnchorChatCoins?> by lazy { MutableLiveData() }
    private val lastChatTimeLiveData = MutableLiveData<LastChatTime>()
    private val bonusTipsLiveData = MutableLiveData<BonusTipsBean>()

    private val gson by lazy { Gson() }
    private var firstLoad = true
    private val disposables = CompositeDisposable()
    /**
     * Replaced by the device locale's language code at the end of initWithUid. It is written into
     * every message extra and compared with the requested translation language.
     */
    private var language = "English"


    fun getLastChatTimeLiveData(): MutableLiveData<LastChatTime> {
        return lastChatTimeLiveData
    }

    fun getBonusTipsLiveData(): MutableLiveData<BonusTipsBean> {
        return bonusTipsLiveData
    }


    fun setChat(chat: Chat?) {
        this.chat = chat
    }

    fun getChat(): Chat? {
        return chat
    }


    object InitUserErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger2.error(TAG, "initForUser occur err: $t")
        }

    }

    /**
     * A missing network only shows a toast; initialisation still continues, so the repository
     * calls report any failure through their own error handlers.
     */
    fun initWithUid(uid: Long) {
        if (!NetworkUtil.isAvailable(AppConfig2.getAppContext())) {
            Logger2.error(TAG, "init: network unavailable, uid = $uid")
            ToastUtil.show(ResourceIds.StringRes2.no_network_available)
        }
        // Any uid other than the system uid opens a normal user chat and starts the price request.
        // It also starts the coin request when sync is disabled.
        if (uid != SYSTEM_USER_UID) {
            initForUser(uid)
            loadUserActionPrice(uid)
            if (!AppConfig2.isSyncEnabled()) {
                loadAnchorChatCoins(uid)
            }
        } else {
            initForAppSession()
        }
        // The locale is read after the async init calls have started. This is harmless because
        // language is only used when a message is sent.
        val resources: Resources = AppConfig2.getAppContext().getResources()
        val locale: Locale = resources.getConfiguration().locale
        language = locale.language
    }
    @Nullable
    fun getPeerUserInfo(): UserInfo? {
        return userInfoLiveData.value?.second
    }

    @Nullable
    fun getSelfUserInfo(): UserInfo? {
        return userInfoLiveData.value?.first
    }

    /**
     * Returns exactly four entries, each a list of string resource, drawable resource and a
     * numeric item code. Only the third entry depends on showAnchorList: for false the list ends
     * with two identical blank placeholders.
     */
    fun getChatMenuItems(showAnchorList: Boolean): List<List<Int>> {
        var choices: MutableList<List<Int>> = ArrayList<List<Int>>()
        val selfInfo = getSelfUserInfo() ?: UserInfo()
        val peerInfo = getPeerUserInfo() ?: UserInfo()
        val enableImageTypeInput = MmkvPreferences.getInstance().getBoolean("enable_image_type_input_switch", true)
        // The public album entry is always first and the private album entry always second, each
        // with its own item code.
        choices.add(listOf(
            ResourceIds.StringRes2.im_message_list_take_public_pic,
            ResourceIds.DrawableRes2.im_icon_album_public,
            1))
        choices.add(listOf(
            ResourceIds.StringRes2.im_message_list_take_private_pic,
            ResourceIds.DrawableRes2.im_icon_album_private,
            9))
        if (showAnchorList) {
            choices.add(listOf(
                ResourceIds.StringRes2.im_message_send_card,
                ResourceIds.DrawableRes2.anchor_list_entrance,
                11))
        } else {
            choices.add(listOf(
                ResourceIds.StringRes2.im_message_list_blank_str,
                ResourceIds.DrawableRes2.im_blank_place_holder,
                7))
        }
        choices.add(listOf(
            ResourceIds.StringRes2.im_message_list_blank_str,
            ResourceIds.DrawableRes2.im_blank_place_holder,
            7))
        return choices
    }

    /**
     * Chains chat creation, then listener registration, then the user-info request, then loading
     * history. The chat field is therefore set before loadHistoryMessages dereferences it.
     */
    private fun initForUser(uid: Long) {
        Logger2.debug(TAG, "initForUser uid $uid, currentTime : ${System.currentTimeMillis()}")
        val disposable = ChatRepository.createChat(User(uid))
            .compose(RxTransformers.ioMainTransformer())
            .flatMap { chat ->
                this.chat = chat

                // reset chat unread
                chat.unreadNum = 0
                // Clears the unread counter both on the local Chat object and in the store, so the
                // conversation list shows zero right after opening.
                HMR.getService(ChatStoreService::class.java).resetUnread(chat, null)
                // Registers for store changes (afterAddingMessage) and for chat-service events
                // such as onRevokeMessage. onCleared removes both registrations.
                HMR.getService(ChatStoreService::class.java).addMessageListener(chat, this@ChatActivityViewModel)
                HMR.getService(ChatService::class.java).addMessageListener(chat.target, this@ChatActivityViewModel)

                val me = HMR.getMe()
                // Requires a logged-in user; HMR.getMe() returning null throws here, and
                // InitUserErrorHandler only logs the error.
                ChatHelper.getInstance().init(me!!.id.toString(), chat.target.id.toString(), AppConfig2.getAppContext())
                // The flatMap result becomes the (self, peer, flag) triple that the subscriber
                // stores in userInfoLiveData.
                ChatRepository.getUserInfoPair(chat.target.id)
            }
            .compose(RxTransformers.ioMainTransformer())
            .subscribe({ userInfoPair ->
                Logger2.debug(TAG, "initForUser receive userInfoPair = $userInfoPair, currentTime : ${System.currentTimeMillis()}")
                // User info is stored before history is loaded because toChatMessageList attaches
                // self or peer info to each message. Reversing the order would give every history
                // row a blank UserInfo.
                userInfoLiveData.value = userInfoPair
                loadHistoryMessages()
            }, InitUserErrorHandler)
        disposables.add(disposable)
    }

    /**
     * Opens the system conversation. It fills placeholder user info instead of fetching it, then
     * loads one unfiltered page of history.
     */
    private fun initForAppSession() {
        // Any error from the system-chat lookup becomes a User with id -1L. The next step treats
        // that id as a failure and posts ChatInitFailedEvent instead of erroring the stream.
        val disposable = ChatRepository.systemChat
            .onErrorReturn { User(-1L) }
            .flatMap { id ->
                if (id.id == -1L) {
                    // Returning an empty Observable completes the chain, so no chat, listeners or
                    // history are set up after a failed lookup.
                    RxBus.getInstance().post(ChatInitFailedEvent())
                    Observable.empty<Chat>()
                } else {
                    ChatRepository.createChat(id)
                }
            }
            .compose(RxTransformers.ioMainTransformer())
            .map { chat ->
                Logger2.debug(TAG, "initForAppSession chat = $chat")
                // Only the ChatStoreService listener is added on this path; initForUser also adds
                // a ChatService listener.
                this@ChatActivityViewModel.chat = chat

                // reset chat unread
                chat.unreadNum = 0
                HMR.getService(ChatStoreService::class.java).resetUnread(chat, null)
                HMR.getService(ChatStoreService::class.java).addMessageListener(chat, this@ChatActivityViewModel)
                val me = HMR.getMe()
                ChatHelper.getInstance().init(me!!.id.toString(), chat.target.id.toString(), AppConfig2.getAppContext())
                // Self info stays an empty UserInfo, while the peer gets the system uid and the
                // localized system_message name.
                val selfInfo = UserInfo()
                val peerInfo = UserInfo()
                peerInfo.uid = SYSTEM_USER_UID
                peerInfo.nickname = AppConfig2.getAppContext().getString(ResourceIds.StringRes2.system_message)
                // LiveData.setValue must run on the main thread, which the preceding
                // ioMainTransformer is relied on to provide. The map then passes the stored triple
                // on to the next stage.
                userInfoLiveData.value = Triple(selfInfo, peerInfo, false);
                userInfoLiveData.value
            }
            .compose(RxTransformers.ioMainTransformer())
            .flatMap { userInfoPair ->
                Logger2.debug(TAG, "initForAppSession receive userInfoPair = $userInfoPair")
                // Fetches with default FetchingClauses and no "before" anchor. Unlike
                // loadHistoryMessages, it does not apply the MessageUtils.isDisplayable filter.
                ChatRepository.fetchMessages(chat!!, FetchingClauses())
                    .map { toChatMessageList(it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .subscribe({ chatMessageList ->
                Logger2.debug(TAG, "initForAppSession receive chatMessageList = $chatMessageList")
                // An empty history leaves messageListLiveData untouched rather than publishing an
                // empty list.
                if (chatMessageList.isNotEmpty()) {
                    messageListLiveData.value = ArrayList(chatMessageList)
                }
            }, InitAppSessionErrorHandler)
        disposables.add(disposable)
    }

    object InitAppSessionErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger2.error(TAG, "initForAppSession occur error = $t")
        }
    }

    /**
     * With no argument it checks the current chat target and returns false while chat is null.
     * With an argument it compares that uid directly.
     */
    fun isSystemUser(uid: Long? = null): Boolean {
        if (uid == null) {
            return chat?.target?.id == SYSTEM_USER_UID
        }
        return uid == SYSTEM_USER_UID
    }

    /**
     * Builds the extra attached to outgoing messages: the pay flag becomes "1" or "0", the private
     * flag 1 or 0, then the current language, a blank field, and an activity flag of 1 or 0.
     */
    private fun createChatMsgExtraBean(
        isNeedPay: Boolean,
        isPrivate: Boolean = false
    ): ChatMsgExtraBean {
        // The activity flag comes from the last peer message. For example, a peer message 4
        // minutes old sets it to 1, and one 6 minutes old sets it to 0.
        val isActive = isRecentPeerMessage()
        return ChatMsgExtraBean(
            if (isNeedPay) "1" else "0",
            if (isPrivate) 1 else 0,
            language,
            "",
            if (isActive) 1 else 0
        )
    }

    /**
     * Serializes the extra straight away; used by image and video sends, which never change the
     * extra afterwards.
     */
    private fun createChatMsgExtraJson(
        isNeedPay: Boolean,
        isPrivate: Boolean
    ): String {
        var chatMsgExtraBean = createChatMsgExtraBean(isNeedPay, isPrivate)
        val json = gson.toJson(chatMsgExtraBean)
        return json
    }

    /**
     * Empty text or a missing chat is dropped silently. Text of exactly 500 characters is still
     * sent, while 501 characters only shows the too-long toast.
     */
    fun sendText(text: String, translateLanguage: String?) {
        if (chat == null || text.isEmpty()) {
            return
        }
        if (text.length <= 500) {
            sendTextWithTranslation(text, translateLanguage)
        } else {
            ToastUtil.show(ResourceIds.StringRes2.too_long_text_content_tip);
        }
    }

    /**
     * Sends immediately when no translation is requested or when the target equals the device
     * language. Otherwise it races a translation against a timeout and sends once, with whichever
     * result arrives first stored as translateText.
     */
    private fun sendTextWithTranslation(
        text: String,
        translateLanguage: String?
    ) {
        // Text messages are always marked as needing payment and never as private.
        val chatMsgExtraBean = createChatMsgExtraBean(true)
        val message = Message(chat!!.target, Text(text))

        // For example, with language "en" and translateLanguage "en" or null, the extra is
        // serialized without any translateText and sent at once.
        if (TextUtils.isEmpty(translateLanguage)
            || TextUtils.equals(translateLanguage, language)
        ) {
            val newChatMsgExtra = gson.toJson(chatMsgExtraBean)
            message.appExtra = newChatMsgExtra
            sendIfNotBlocked(message)
            return
        }

        // TranslateOnSubscribe is only built here, after the empty check, so its non-null
        // assertion on translateLanguage holds.
        val translateObservable: Observable<String> =
            Observable.create(TranslateOnSubscribe(translateLanguage, text))
                .subscribeOn(Schedulers.io())

        // after 3 seconds the original text is used if no translation has arrived
        val delayed: Observable<String> = Observable.timer(3, TimeUnit.SECONDS)
            .map(DelayedTextMapper(text))
            .subscribeOn(Schedulers.io())

        // take(1) keeps only the first emission and disposes the other source. A translation
        // arriving at 1.2 s is used; one still pending at 3 s loses to the original text. A null
        // translation emits "" and, if it comes first, wins with an empty translateText.
        val disposable = Observable.merge(delayed, translateObservable)
            .observeOn(AndroidSchedulers.mainThread())
            .take(1)
            .subscribe { translatedText ->
                chatMsgExtraBean.translateText = translatedText
                val newChatAppExtra = gson.toJson(chatMsgExtraBean)
                message.appExtra = newChatAppExtra
                Logger2.info(TAG, "sendTextDispose chatMsgExtraBean" + chatMsgExtraBean.toString())
                sendIfNotBlocked(message)
            }
        disposables.add(disposable)
    }

    /**
     * A missing file or chat returns silently, and so does a null result from Image.createImage.
     * Images are sent as paid content with the caller's private flag.
     */
    fun sendImage(imageFilePath: String, isPrivate: Boolean) {
        val file = File(imageFilePath)
        if (chat == null || !file.exists()) {
            return
        }
        val image = Image.createImage(imageFilePath)
        if (image != null) {
            val message = Message(chat!!.target, image)
            message.appExtra = createChatMsgExtraJson(true, isPrivate)
            sendIfNotBlocked(message)
        }
    }

    /**
     * Voice messages are sent without any appExtra, so they carry no pay, private or language
     * fields.
     */
    fun sendVoice(voiceFilePath: String) {
        val file = File(voiceFilePath)
        if (chat == null || !file.exists()) {
            return
        }
        val audio = Audio.create(voiceFilePath)
        if (audio != null) {
            sendIfNotBlocked(Message(chat!!.target, audio))
        }
    }

    /**
     * Only the video file's existence is checked; the cover path is passed to Video.create
     * unchecked. A null Video means nothing is sent.
     */
    fun sendVideo(videoFilePath: String, videoCoverFilePath: String, isPrivate: Boolean) {
        val file = File(videoFilePath)
        if (chat == null || !file.exists()) {
            return
        }
        val video = Video.create(videoFilePath, videoCoverFilePath)
        if (video != null) {
            val message = Message(chat!!.target, video)
            message.appExtra = createChatMsgExtraJson(true, isPrivate)
            sendIfNotBlocked(message)
        }
    }

    /**
     * Uses the message timestamp against the device clock. For example, if the peer's last message
     * is 240000 ms old, the subtraction is below the limit and the result is true.
     */
    private fun isRecentPeerMessage(): Boolean {
        var recentMessage: Message? = null
        val message = newMessageLiveData.value
        if (message != null) {
            recentMessage = message.message
        } else {
            val messageList = messageListLiveData.value
            if (!messageList.isNullOrEmpty()) {
                recentMessage = messageList.last().message
            }
        }
        // The five-minute window is 5 * 60 * 1000 = 300000 ms. The newest live message is
        // preferred over the last loaded history message. The result is false when neither exists
        // or when the message's sender is the current user.
        return recentMessage != null &&
                !HMR.isMe(recentMessage.sender) &&
                System.currentTimeMillis() - recentMessage.timestamp < 5 * 60 * 1000
    }

    /**
     * Every outgoing message passes through here. The blacklist result decides whether
     * sendMessageInner runs, and both the callback outcomes report events through IEventReporter.
     */
    fun sendIfNotBlocked(message: Message) {
        val userInfo = getPeerUserInfo()
        val uid = userInfo?.uid;
        // Without peer info (for example, before initForUser's user-info request returns) the
        // message is dropped with no feedback.
        if (uid == null) {
            return
        }
        // The safe call means that if the blacklist service is unavailable, neither callback runs
        // and the message is not sent.
        HMR.getService(BlacklistService::class.java)?.isBlocked(User(uid), object : HMR.CompletionArg<Boolean> {
            override fun onSuccess(isBlocked: Boolean?) {
                val eventReporter = AxisHub.get(IEventReporter::class.java)
                eventReporter!!.reportEvent("10714", "0003", null)
                val walletApi = AxisHub.get(WalletApi::class.java)
                walletApi?.updateCoinsBalanceConsume();

                // Only an explicit false sends the message. A null result takes the blocked branch
                // and shows the you_have_blacked_other toast.
                if (isBlocked == false) {
                    sendMessageInner(message)
                } else {
                    ToastUtil.show(ResourceIds.StringRes2.you_have_blacked_other);
                    if (AppConfig2.isSyncEnabled()) {
                        val eventMap = mapOf("key1" to 2)
                        val eventReporter = AxisHub.get(IEventReporter::class.java)
                        eventReporter?.reportEvent("10715", "0003", eventMap)
                    }
                }
            }

            override fun onFailed(err: com.hummer.im.Error?) {

                // Error code 10002 is forwarded as MsgSendFailedEvent for the view to handle.
                // Every other code, or a null error, shows the generic send-failed toast.
                if (err?.code != 10002) {
                    ToastUtil.show(ResourceIds.StringRes2.im_message_list_send_message_failed)
                } else {
                    RxBus.getInstance().post(MsgSendFailedEvent(err!!.code))
                }
                if (AppConfig2.isSyncEnabled()) {
                    val eventMap = mapOf("key1" to 2)
                    val eventReporter = AxisHub.get(IEventReporter::class.java)
                    eventReporter?.reportEvent("10715", "0003", eventMap)
                }
            }

        })

    }


    /**
     * Paging entry point: fetches the page of messages older than the given one.
     */
    fun loadMessagesBefore(beforeMessage: ChatMessage) {
        loadHistoryMessages(beforeMessage)
    }

    object LoadMessagesErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger2.error(TAG, "loadMessageList: failed $t")
        }
    }

    /**
     * With no anchor it loads the newest page; with an anchor it loads messages before that
     * message. The page is converted, filtered to displayable messages, and published as a whole.
     */
    private fun loadHistoryMessages(beforeMessage: ChatMessage? = null) {
        val message = beforeMessage?.message
        // Requires chat to be set; both callers run only after initForUser has assigned it.
        val disposable = ChatRepository.fetchMessages(chat!!, FetchingClauses().also { it.before = message })
            .map { messages: List<Message> ->
                toChatMessageList(
                    messages
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(RxTransformers.mainThreadTransformer())
            .subscribe({ chatMessages ->
                Logger2.debug(TAG, "loadMessageList: success $chatMessages")
                if (chatMessages != null) {
                    // Drops messages MessageUtils does not consider displayable.
                    // afterAddingMessage applies the same check to live messages.
                    val filtered = chatMessages.filter {
                        MessageUtils.isDisplayable(it.message);
                    }.toMutableList()
                    // An empty first page shows nothing. An empty older page shows the
                    // no_im_message_available toast so the user knows paging reached the end.
                    if (filtered.isEmpty()) {
                        if (beforeMessage != null) {
                            ToastUtil.show(ResourceIds.StringRes2.no_im_message_available);
                        }
                    } else {
                        // Overwrites the previous value with this page only; earlier pages are not
                        // included.
                        messageListLiveData.value = filtered
                    }
                }
            }, LoadMessagesErrorHandler)
        disposables.add(disposable)
    }

    /**
     * Optionally adds push content, sends through ChatService, and maps failure codes to user
     * feedback.
     */
    private fun sendMessageInner(message: Message) {
        // The preference defaults to false, so push content is only attached when it has been
        // switched on.
        val enablePushContent: Boolean = MmkvPreferences.getInstance().getBoolean("enable_im_message_push_content", false)
        Logger2.debug(TAG, "sendMessageInner: enablePushContent = $enablePushContent")
        if (enablePushContent) {
            message.setPushContent(MessageUtils.createEmptyPushContent(message))
        }
        // Gift messages report separate success and failure events on top of the sync-dependent
        // reports.
        HMR.getService(ChatService::class.java).send(message, object : HMR.Completion {
            override fun onSuccess() {
                if (AppConfig2.isSyncEnabled()) {
                    val eventReporter = AxisHub.get(IEventReporter::class.java)
                    eventReporter!!.reportEvent("10714", "0003", null)
                }
                if (message.getContent() is GiftMessageContent) {
                    EventReporter.reportEvent(10730, "0001", null)
                }
            }

            override fun onFailed(err: com.hummer.im.Error) {
                Logger2.error(TAG, "sendMessageInner#onFailed: $err")
                if (message.getContent() is GiftMessageContent) {
                    EventReporter.reportEvent(10731, "0001", null)
                }
                // Code 3001 shows you_are_blocked, 1004 shows a network toast, and 10001 posts
                // SendMsgLackCoinsEvent with the message so the view can act on it. The remaining
                // codes show the generic toast unless MessageUtils marks them ignorable.
                if (err.code == 3001) {
                    ToastUtil.show(ResourceIds.StringRes2.you_are_blocked)
                } else if (err.code == 1004) {
                    ToastUtil.show(ResourceIds.StringRes2.qs_toast_network_break)
                } else if (err.code == 10001) {
                    RxBus.getInstance().post(SendMsgLackCoinsEvent(err.code, message))
                } else {
                    if (!MessageUtils.isIgnorableError(err)) {
                        ToastUtil.show(ResourceIds.StringRes2.im_message_list_send_message_failed);
                    }
                }
                if (AppConfig2.isSyncEnabled()) {
                    val eventMap = mapOf("key1" to 2)
                    val eventReporter = AxisHub.get(IEventReporter::class.java)
                    eventReporter?.reportEvent("10715", "0003", eventMap)
                }
            }
        })
    }

    /**
     * Turns store messages into ChatMessage rows: revoked ones are dropped, each remaining one is
     * paired with self or peer info, and incoming text gets its stored translation copied into its
     * extra. Output order follows input order.
     */
    private fun toChatMessageList(messages: List<Message>): List<ChatMessage> {
        //过滤掉撤回的消息，这样消息列表中也删除了
        val movingMessages: List<Message> = messages.filter { filter ->
            val filterRevoked = filter.getState() is Revoked
            if (filterRevoked) {
                Logger2.warn(TAG, "messageList2ChatMessageList filter uuid ${filter.uuid}");
            } else {
                Logger2.warn(TAG, "messageList2ChatMessageList not filter uuid ${filter.uuid}");
            }
            !filterRevoked;
        }
        val list = ArrayList<ChatMessage>();
        for (message in movingMessages) {
            // Invite-dating and invite-in-group messages ask their content who sent them.
            // Group-result messages are always shown as self. Gift requests, image, video and text
            // use TranslatedMessageUtils.isOwnMessage.
            val userInfo = if (message.content is InviteDatingContent) {
                if ((message.content as InviteDatingContent).isMeSend(message)) {
                    getSelfUserInfo() ?: UserInfo()
                } else {
                    getPeerUserInfo() ?: UserInfo()
                }
            } else if (message.content is InviteInGroupResultContent) {
                getSelfUserInfo() ?: UserInfo()
            } else if (message.content is AskGiftMessageContent
                || message.content is Image
                || message.content is Video
                || message.content is Text
            ) {
                if (TranslatedMessageUtils.isOwnMessage(message)) {
                    getSelfUserInfo() ?: UserInfo()
                } else {
                    getPeerUserInfo() ?: UserInfo()
                }
            } else if (message.content is InviteInGroupContent) {
                if ((message.content as InviteInGroupContent).isMeSend(message)) {
                    getSelfUserInfo() ?: UserInfo()
                } else {
                    getPeerUserInfo() ?: UserInfo()
                }
            } else if (HMR.isMe(message.sender)) {
                getSelfUserInfo() ?: UserInfo()
            } else {
                getPeerUserInfo() ?: UserInfo()
            }
            // Only text from the peer is rewritten; the current user's own text keeps its original
            // extra.
            if (message.content is Text) {
                if (!HMR.isMe(message.sender)) {
                    // Gson returns null for a null appExtra, so a text without extra is skipped.
                    // Malformed JSON throws out of this method.
                    val chatMsgExtra = gson.fromJson(message.appExtra, ChatMsgExtraBean::class.java)
                    if (chatMsgExtra != null) {
                        val oldestTranslate = TranslatedMessageUtils.getTranslation(message)
                        Logger2.info("messageList2ChatMessageList",
                            "translate text from db uuid " + oldestTranslate?.uuid + ", " + oldestTranslate?.translatedText)
                        // A stored translation replaces the extra's translateText only when it is
                        // non-empty; otherwise the translation from the sender's extra stays.
                        if (!TextUtils.isEmpty(oldestTranslate?.translatedText)) {
                            chatMsgExtra.translateText = oldestTranslate?.translatedText
                        }
                        // The re-serialized extra is written back onto the Message object itself,
                        // so later readers of appExtra see the merged translation.
                        message.appExtra = gson.toJson(chatMsgExtra)
                    }
                }
            }
            list.add(ChatMessage(message, userInfo))
        }
        return list
    }

    /**
     * Sends a report for the given user. The success toast depends on the response body code being
     * 0; any other code shows the server's msg text.
     */
    fun reportUser(fromUid: Long?, reportType: Int) {
        val params = HashMap<String, Any>()
        params["reportUid"] = AuthModel.getUid()
        // A null fromUid omits beReportUid from the request entirely rather than sending null.
        fromUid?.let { params.put("beReportUid", it) }
        // reportType is sent as the fixed value 3, while the caller's reportType argument is sent
        // as illegalType.
        params["reportType"] = 3
        params["illegalType"] = reportType
        ServiceMessenger.sendMapWithCallback("callme_report",
             "report",
            params,
            object : IMessageCallback2<CommonPbConfig.CommonResponse> {
                override fun get(): CommonPbConfig.CommonResponse {
                    return CommonPbConfig.CommonResponse()
                }

                override fun onMessageSuccess(data: ResponseMessage<CommonPbConfig.CommonResponse>) {
                    val body = data.message
                    if (body.code == 0) {
                        ToastUtil.show(ResourceIds.StringRes2.live_report_success)
                    } else {
                        ToastUtil.show(body.msg)
                    }
                }

                // Transport failures are ignored, so the user gets no toast when the report cannot
                // be delivered.
                override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                }
            }
        )
   }

    /**
     * Called by the store for each added message. It skips AppContent and non-displayable
     * messages, converts the message off the main thread, publishes it as newMessageLiveData, and
     * resets unread so the open chat stays read.
     */
    @SuppressLint("CheckResult")
    override fun afterAddingMessage(chat: Chat?, message: Message?) {
        if (message == null || chat == null) {
            return
        }
        // AppContent messages are rejected before the displayable check and never reach the UI.
        if (message.getContent() is AppContent) {
            Logger2.error(TAG, "afterAddingMessage: receive message with Content" + message.getContent() + ", ignore")
            return
        }

        if(!MessageUtils.isDisplayable(message))
        {
            return;
        }

        Logger2.debug(TAG, "afterAddingMessage: message = $message, content = ${message.getContent()}")
        // toChatMessageList can return an empty list for a revoked message; in that case nothing
        // is published, but unread is still reset.
        Observable.create(ObservableOnSubscribe<List<ChatMessage>> { emitter ->
            emitter.onNext(toChatMessageList(listOf(message)))
            emitter.onComplete()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { chatMessages: List<ChatMessage> ->
                if (chatMessages.isNotEmpty() == true) {
                    newMessageLiveData.value = (chatMessages.last())
                }
                HMR.getService(ChatStoreService::class.java).resetUnread(chat, null)
            }
    }

    /**
     * Publishes the revoked uuid unless no chat is open or the content is AppContent. Unlike
     * afterAddingMessage, it uses setValue directly on the calling thread.
     */
    @SuppressLint("CheckResult")
    override fun onRevokeMessage(message: Message) {
        if (chat == null) {
            return
        }
        if (message.getContent() is AppContent) {
            Logger2.error(TAG, "onRevokeMessage: receive message with Content" + message.getContent() + ", ignore")
            return
        }
        Logger2.error(TAG, "onRevokeMessage: revoke message uuid => ${message.uuid}")
        revokeMessageLiveData.value = (message.uuid)
    }

    /**
     * Asks the user service whether the current user likes the given uid and posts the answer to
     * whetherLikeUserData.
     */
    fun checkLikeUser(id: Long) {
        Logger2.verbose(TAG, "isLikeUser uid:$id")
        var paras = JsonObject()
        paras.addProperty("likeUid", id)
        var req = paras.toString()
        // postValue is used here, so the result can be delivered from whatever thread
        // ServiceMessenger calls back on.
        var callback = object  : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(data: Boolean?, code: Int, msg: String) {
                whetherLikeUserData.postValue(data)
            }

            override fun onMessageFail(errorCode: Int, e: Exception?) {
                whetherLikeUserData.postValue(null)
            }
        }
        // The outer callback turns the raw CommonResponse into a Boolean and delegates to the
        // inner callback. Failures keep their result code.
        var callback2 = object : IMessageCallback2<CommonPbConfig.CommonResponse> {

            override fun get() = CommonPbConfig.CommonResponse()

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonResponse>) {
                var body = response.message
                val type = object : TypeToken<Boolean>() {}.type
                Logger2.info("ServiceWorker", "gsonConvert type R is " + Boolean::class.javaObjectType.simpleName)
                // A payload that is not valid JSON is logged and treated as null, so the inner
                // callback still runs and publishes null.
                var data: Boolean? = try {

                    Gson().fromJson(body.data, type)

                } catch (e: JsonSyntaxException) {
                    Logger2.error("ServiceWorker"," gsonConvert  error, source json --> "+body.data);
                    e.printStackTrace();
                    null
                }
                Logger2.debug("ServiceWorker",
                    "IMessageCallback2 resultJson to gson success,   resultData = " + data + " origin =" + body.data)
                callback.onMessageSuccess(data, body.code, body.msg);
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                callback.onMessageFail(errorCode.resultCode, e);
            }

        }
        var extraMap = HashMap<String, String>()
        ServiceMessenger.sendMessage("callme_user",
            "isLikeUser", req, callback2, "", extraMap,true);
    }

    /**
     * Sends a like for the given uid. whetherLikeUserData receives the parsed result, and
     * UserLikeChangedEvent is posted only when that result is true.
     */
    fun likeUser(id: Long) {
        var paras = JsonObject()
        Logger2.verbose(TAG, "likeUser uid:$id")
        paras.addProperty("likeUid", id)
        var req = paras.toString()
        var callback = object  : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(data: Boolean?, code: Int, msg: String) {
                whetherLikeUserData.postValue(data)
                if(data != null && data) {
                    RxBus.getInstance().post(UserLikeChangedEvent())
                }
            }

            // Request failures are ignored, so whetherLikeUserData keeps its previous value.
            override fun onMessageFail(errorCode: Int, e: Exception?) {
            }
        }
        var callback2 = object : IMessageCallback2<CommonPbConfig.CommonResponse> {

            override fun get() = CommonPbConfig.CommonResponse()

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonResponse>) {
                var body = response.message
                val type = object : TypeToken<Boolean>() {}.type
                Logger2.info("ServiceWorker", "gsonConvert type R is " + Boolean::class.javaObjectType.simpleName)
                var data: Boolean? = try {

                    Gson().fromJson(body.data, type)

                } catch (e: JsonSyntaxException) {
                    Logger2.error("ServiceWorker"," gsonConvert  error, source json --> "+body.data);
                    e.printStackTrace();
                    null
                }
                Logger2.debug("ServiceWorker",
                    "IMessageCallback2 resultJson to gson success,   resultData = " + data + " origin =" + body.data)
                callback.onMessageSuccess(data, body.code, body.msg);
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                callback.onMessageFail(errorCode.resultCode, e);
            }

        }
        var extraMap = HashMap<String, String>()
        ServiceMessenger.sendMessage("callme_user",
            "likeUser", req, callback2, "", extraMap,true);
    }

    /**
     * Sends delLikeUser for the given uid and always publishes false on success, whatever the
     * payload says. UserLikeChangedEvent is posted only when the payload is true.
     */
    fun unlikeUser(id: Long) {
        var paras = JsonObject()
        Logger2.verbose(TAG, "unLikeUser uid:$id")
        paras.addProperty("likeUid", id)
        var req = paras.toString()
        var callback = object  : IMessageCallback3<Boolean> {
            override fun onMessageSuccess(data: Boolean?, code: Int, msg: String) {
                whetherLikeUserData.postValue(false)
                if(data != null && data) {
                    RxBus.getInstance().post(UserLikeChangedEvent())
                }
            }

            override fun onMessageFail(errorCode: Int, e: Exception?) {
            }
        }
        var callback2 = object : IMessageCallback2<CommonPbConfig.CommonResponse> {

            override fun get() = CommonPbConfig.CommonResponse()

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonResponse>) {
                var body = response.message
                val type = object : TypeToken<Boolean>() {}.type
                Logger2.info("ServiceWorker", "gsonConvert type R is " + Boolean::class.javaObjectType.simpleName)
                var data: Boolean? = try {

                    Gson().fromJson(body.data, type)

                } catch (e: JsonSyntaxException) {
                    Logger2.error("ServiceWorker"," gsonConvert  error, source json --> "+body.data);
                    e.printStackTrace();
                    null
                }
                Logger2.debug("ServiceWorker",
                    "IMessageCallback2 resultJson to gson success,   resultData = " + data + " origin =" + body.data)
                callback.onMessageSuccess(data, body.code, body.msg);
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                callback.onMessageFail(errorCode.resultCode, e);
            }

        }
        var extraMap = HashMap<String, String>()
        ServiceMessenger.sendMessage("callme_user",
            "delLikeUser", req, callback2, "", extraMap,true);

    }

    /**
     * Undoes the init registrations and disposes every subscription added to disposables. Removal
     * is attempted on both services even when only the store listener was added.
     */
    override fun onCleared() {
        super.onCleared()
        chat?.let {
            HMR.getService(ChatStoreService::class.java).removeMessageListener(it, this@ChatActivityViewModel)
            HMR.getService(ChatService::class.java).removeMessageListener(it.target, this@ChatActivityViewModel)
        }
        disposables.dispose()
    }

    /**
     * Runs the blocking translation on the subscribing thread, which sendTextWithTranslation sets
     * to io. It emits a single value: the translation, or "" when none is returned.
     */
    class TranslateOnSubscribe(val translateLanguage: String?, val text: String) : ObservableOnSubscribe<String> {
        override fun subscribe(it: ObservableEmitter<String>) {
            var result = TranslateAPI().translateSync(
                LanguageCodes.getSourceLanguage(), translateLanguage!!, text)
            Logger2.info(TAG, "translateObservable result " + result.second)
            val translated = result.second
            if (translated == null) {
                it.onNext("")
            } else {
                it.onNext(translated)
            }
        }
    }

    /**
     * Ignores the timer tick and returns the original text, so a send that times out carries the
     * untranslated text as translateText.
     */
    class DelayedTextMapper(val text: String) : Function<Long, String> {
        override fun apply(t: Long): String {
            Logger2.info(TAG, "delayObservable count complete, emit")
            return text
        }
    }

    /**
     * Requests the peer's action price. A success with an unparsable payload and a transport
     * failure both end in setValue(null).
     */
    private fun loadUserActionPrice(uid: Long) {
        var paras = JsonObject()
        paras.addProperty("uid", uid)
        var req = paras.toString()
        var callback = object  : IMessageCallback3<ChatTargetUserPrice> {
            override fun onMessageSuccess(data: ChatTargetUserPrice?, code: Int, msg: String) {
                otherUserPriceEvent.setValue(data);
            }

            override fun onMessageFail(errorCode: Int, e: Exception?) {
                otherUserPriceEvent.setValue(null);
            }
        }
        var callback2 = object : IMessageCallback2<CommonPbConfig.CommonResponse> {

            override fun get() = CommonPbConfig.CommonResponse()

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonResponse>) {
                var body = response.message
                val type = object : TypeToken<ChatTargetUserPrice>() {}.type
                Logger2.info("ServiceWorker", "gsonConvert type R is " + ChatTargetUserPrice::class.java.simpleName)
                var data: ChatTargetUserPrice? = try {

                    Gson().fromJson(body.data, type)

                } catch (e: JsonSyntaxException) {
                    Logger2.error("ServiceWorker"," gsonConvert  error, source json --> "+body.data);
                    e.printStackTrace();
                    null
                }
                Logger2.debug("ServiceWorker",
                    "IMessageCallback2 resultJson to gson success,   resultData = " + data + " origin =" + body.data)
                callback.onMessageSuccess(data, body.code, body.msg);
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                callback.onMessageFail(errorCode.resultCode, e);
            }

        }
        var extraMap = HashMap<String, String>()
        ServiceMessenger.sendMessage("callme_pay",
            "getUserActionPrice", req, callback2, "", extraMap,true);
    }


    /**
     * Requests the anchor chat coin info for the peer; it is only called from initWithUid when
     * sync is disabled. As with the price request, parse errors and failures both publish null.
     */
    private fun loadAnchorChatCoins(uid: Long) {
        var paras = JsonObject()
        paras.addProperty("uid", uid)
        var req = paras.toString()
        var callback = object  : IMessageCallback3<AnchorChatCoins> {
            override fun onMessageSuccess(data: AnchorChatCoins?, code: Int, msg: String) {
                anchorChatCoinsEvent.setValue(data);
            }

            override fun onMessageFail(errorCode: Int, e: Exception?) {
                anchorChatCoinsEvent.setValue(null);
            }
        }
        var callback2 = object : IMessageCallback2<CommonPbConfig.CommonResponse> {

            override fun get() = CommonPbConfig.CommonResponse()

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonResponse>) {
                var body = response.message
                val type = object : TypeToken<AnchorChatCoins>() {}.type
                Logger2.info("ServiceWorker", "gsonConvert type R is " + AnchorChatCoins::class.java.simpleName)
                var data: AnchorChatCoins? = try {

                    Gson().fromJson(body.data, type)

                } catch (e: JsonSyntaxException) {
                    Logger2.error("ServiceWorker"," gsonConvert  error, source json --> "+body.data);
                    e.printStackTrace();
                    null
                }
                Logger2.debug("ServiceWorker",
                    "IMessageCallback2 resultJson to gson success,   resultData = " + data + " origin =" + body.data)
                callback.onMessageSuccess(data, body.code, body.msg);
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                callback.onMessageFail(errorCode.resultCode, e);
            }

        }
        var extraMap = HashMap<String, String>()
        ServiceMessenger.sendMessage("callme_user",
            "getImAnchorChatCoin", req, callback2, "", extraMap,true);
    }

    /**
     * Requests the last chat time for the uid and publishes it only when non-null. A null result
     * or a failure leaves the previous value in place, and a failure is only logged.
     */
    fun loadLastChatTime(uid: Long) {
        CommonResourceRequest
            .queryLastChatTime(uid, object : IMessageCallback3<LastChatTime> {
                override fun onMessageSuccess(data: LastChatTime?, code: Int, msg: String) {
                    val lastTime = data
                    Logger2.verbose(TAG, " getLastCahtTime response:$lastTime code:$code")
                    if (lastTime != null) {
                        lastChatTimeLiveData.value = lastTime
                    }
                }

                override fun onMessageFail(errorCode: Int, e: java.lang.Exception?) {
                    Logger2.verbose(TAG, " getLastCahtTime errorCode:$errorCode")
                }
            })
    }

    /**
     * 查询用户的聊天的Coins bonus
     */
    fun loadBonusTips(uid: Long) {
        // Publishes the bonus info only when the response holds a non-null bean; a null result
        // leaves the previous value in place.
        CommonResourceRequest.getUserBonus(uid, object : IMessageCallback3<BonusTipsBean> {
            override fun onMessageSuccess(data: BonusTipsBean?, code: Int, msg: String) {
                val bonusTipsBean = data
                if (bonusTipsBean != null) {
                    bonusTipsLiveData.value = bonusTipsBean
                }
            }

            // Failures are ignored, so the bonus tips simply stay unchanged.
            override fun onMessageFail(errorCode: Int, e: java.lang.Exception?) {

            }
        });
    }



}
