/*
 * Wraps the callback-based HMR ChatStoreService and BlacklistService calls as RxJava Observables
 * for the chat screens. Each public method returns an Observable whose subscribe starts the HMR
 * call, and nested callback classes turn onSuccess/onFailed into onNext/onError. The
 * ChatStoreService callbacks check isDisposed before emitting, and they report failures and null
 * results as DlThrowable with code -110110. The lazily resolved chatStoreService is shared by the
 * fetches and by chat creation. Message lists are filtered before they are emitted: the general
 * fetch keeps displayable messages, and the group-invite fetch keeps received invites for one
 * group.
 */
package com.im.hide.repository

import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.HMR
import com.hummer.im.Error
import com.hummer.im.model.Chat
import com.hummer.im.model.chat.Message
import com.hummer.im.model.chat.store.FetchingClauses
import com.hummer.im.model.id.AppSession
import com.hummer.im.model.id.Identifiable
import com.hummer.im.model.id.User
import com.hummer.im.service.BlacklistService
import com.hummer.im.service.ChatStoreService
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.im.hide.customcontent.InviteInGroupContent
import com.im.hide.utils.MessageUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object ChatRepository {

    /** The system messages' session. */
    val systemChat: Observable<Identifiable>
        get() = Observable.just(AppSession("dating-notify", 100001L))

    /**
     * The current user's info, the peer's, and whether the current user has blocked the peer.
     */
    fun getUserInfoPair(uid: Long): Observable<Triple<UserInfo, UserInfo, Boolean?>> {
        val blocked = Observable.create<Boolean> { emitter ->
            HMR.getService(BlacklistService::class.java).isBlocked(User(uid), object : HMR.CompletionArg<Boolean> {
                override fun onSuccess(arg: Boolean?) = emitter.onNext(arg == true)
                override fun onFailed(err: Error?) = emitter.onNext(false)
            })
        }
        return Observable.zip(UserInfoRepository.getMyUserInfo(), UserInfoRepository.getUserInfo(uid), blocked,
            io.reactivex.functions.Function3<UserInfo, UserInfo, Boolean, Triple<UserInfo, UserInfo, Boolean?>> { self, peer, isBlocked -> Triple(self, peer, isBlocked) })
    }

    /**
     * The lazy delegate resolves the service on first access, and every method and nested class
     * below reuses that one instance.
     */
    private val chatStoreService by lazy {
        HMR.getService(ChatStoreService::class.java)
    }

    /**
     * Each subscription runs ChatCreateSubscriber again, either emitting the stored chat or
     * creating one.
     */
    fun createChat(target: Identifiable): Observable<Chat> {
        return Observable.create(ChatCreateSubscriber(target))
    }

    fun fetchMessages(
        chat: Chat,
        clauses: FetchingClauses
    ): Observable<List<Message>> {
        // A new fetch is issued on every subscription, and MessageListCallback removes
        // undisplayable messages from the result.
        return Observable.create { emitter: ObservableEmitter<List<Message>> ->
            chatStoreService
                ?.fetchMessages(
                    chat,
                    clauses,
                    MessageListCallback(emitter)
                )
        }
    }

    fun fetchTargetGroupInviteMessages(
        chat: Chat,
        groupId: Long
    ): Observable<List<Message>> {
        return Observable.create(
            TargetMessageSubscriber(
                chat,
                groupId
            )
        )
    }

    /**
     * Fetches with a default FetchingClauses and keeps only InviteInGroupContent messages whose
     * groupId matches and for which isMeSend(message) is false. Example: with groupId 7 and a
     * fetched list of a text message, an invite for group 7 where isMeSend is true, and an invite
     * for group 7 where it is false, only the third message is emitted.
     */
    class TargetMessageSubscriber(
        private val chat: Chat,
        private val groupId: Long
    ) : ObservableOnSubscribe<List<Message>> {

        @Throws(Exception::class)
        override fun subscribe(emitter: ObservableEmitter<List<Message>>) {
            val fetchingClauses = FetchingClauses()
            chatStoreService
                ?.fetchMessages(
                    chat,
                    fetchingClauses,
                    object : HMR.CompletionArg<List<Message>> {
                        override fun onSuccess(list: List<Message>?) {
                            Logger2.debug(
                                "ChatRepository",
                                "loadTargetMessageList#onSuccess: list = $list"
                            )
                            // A null list is reported as an error.
                            if (list == null) {
                                if (!emitter.isDisposed) {
                                    emitter.onError(
                                        DlThrowable(
                                            -110110,
                                            "loadTargetMessageList#onSuccess: list = null"
                                        )
                                    )
                                }
                                return
                            }
                            // An empty filtered list is still emitted as a normal result rather
                            // than treated as an error.
                            if (!emitter.isDisposed) {
                                val messageList: MutableList<Message> = ArrayList<Message>()
                                for (message in list) {
                                    val content = message.content as? InviteInGroupContent
                                    if (content != null && !content.isMeSend(message) && content.groupId == groupId) {
                                        messageList.add(message)
                                    }
                                }
                                emitter.onNext(messageList)
                            }
                        }

                        override fun onFailed(err: Error?) {
                            Logger2.error(
                                "ChatRepository",
                                "loadTargetMessageList#onFailed: err = $err"
                            )
                            if (!emitter.isDisposed) {
                                emitter.onError(
                                    DlThrowable(
                                        -110110,
                                        "loadTargetMessageList#onFailed: err = $err"
                                    )
                                )
                            }
                        }
                    })
        }
    }

    /**
     * The local store is read first, so an existing chat is emitted without calling createChat.
     */
    class ChatCreateSubscriber(private val target: Identifiable) :
        ObservableOnSubscribe<Chat> {
        @Throws(Exception::class)
        override fun subscribe(emitter: ObservableEmitter<Chat>) {
            val chat = chatStoreService?.getChat(target)
            if (chat != null) {
                emitter.onNext(chat)
                return
            }
            // 本地不存在会话时异步创建
            chatStoreService?.createChat(
                target,
                object : HMR.CompletionArg<Chat> {
                    override fun onSuccess(arg: Chat?) {
                        Logger2.debug(
                            "ChatRepository",
                            "ChatStoreService#createChat#onSuccess: arg = $arg"
                        )
                        if (!emitter.isDisposed) {
                            if (arg == null) {
                                emitter.onError(
                                    DlThrowable(
                                        -110110,
                                        "getChat#ChatStoreService#createChat#onSuccess: chat == null"
                                    )
                                )
                            } else {
                                emitter.onNext(arg)
                            }
                        }
                    }

                    override fun onFailed(err: Error?) {
                        Logger2.error(
                            "ChatRepository",
                            "ChatStoreService#createChat#onFailed: err = $err"
                        )
                        // After a failed creation the local store is read again, so a chat that
                        // exists by then is emitted instead of an error.
                        if (!emitter.isDisposed) {
                            val chat1 = chatStoreService.getChat(target)
                            if (chat1 != null) {
                                emitter.onNext(chat1)
                            } else {
                                emitter.onError(
                                    DlThrowable(
                                        -110110,
                                        "getChat#ChatStoreService#createChat#onFailed: err = $err"
                                    )
                                )
                            }
                        }
                    }
                })
        }
    }

    /**
     * Used by fetchMessages and filters with MessageUtils.isDisplayable, the same predicate
     * ChatStoreServiceFilterImpl applies before storing a message.
     */
    class MessageListCallback(
        private val emitter: ObservableEmitter<List<Message>>
    ) : HMR.CompletionArg<List<Message>> {

        override fun onSuccess(messageList: List<Message>?) {
            Logger2.debug(
                "ChatRepository",
                "loadMessageList#onSuccess: messageList = $messageList"
            )
            // Because disposal is checked first, a result that arrives after unsubscribing is
            // logged but not emitted, and a null list raises no error.
            if (emitter.isDisposed) {
                return
            }
            // As in the group-invite fetch, a null list is reported as an error.
            if (messageList == null) {
                emitter.onError(
                    DlThrowable(
                        -110110,
                        "loadMessageList#onSuccess: messageList = null"
                    )
                )
                return
            }
            val msgList: MutableList<Message> = ArrayList<Message>()
            for (message in messageList) {
                if (MessageUtils.isDisplayable(message)) {
                    msgList.add(message)
                }
            }
            emitter.onNext(msgList)
        }

        override fun onFailed(err: Error?) {
            Logger2.error("ChatRepository", "loadMessageList#onFailed: err = $err")
            if (emitter.isDisposed) {
                return
            }
            emitter.onError(
                DlThrowable(
                    -110110,
                    "loadMessageList#onFailed: err = $err"
                )
            )
        }
    }


    /**
     * Adapts a (Boolean) -> Unit callback to an emitter by forwarding each value as onNext. It
     * emits no completion or error and does not check isDisposed.
     */
    class AnchorRecommendUserCardCallback(
        private val emitter: ObservableEmitter<Boolean>
    ) : (Boolean) -> Unit {
        override fun invoke(isAllow: Boolean) {
            Logger2.info("ChatRepository", "anchorRecommendUserCard => $isAllow")
            emitter.onNext(isAllow)
        }
    }
}
