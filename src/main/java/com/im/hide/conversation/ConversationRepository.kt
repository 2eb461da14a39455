package com.im.hide.conversation

import com.im.hide.conversation.model.FavorMeUserRsp
import com.im.hide.conversation.model.MyFavorUserRsp
import com.im.hide.conversation.protocol.ProtocolResponse
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import io.reactivex.Observable

/**
 * The like lists of the chat home, a page at a time, from callme_user.
 */
class ConversationRepository {

    fun getMyFavorUserList(page: Int): Observable<ProtocolResponse<MyFavorUserRsp>> =
        Observable.create { emitter ->
            ServiceMessenger.sendMessage("callme_user", "getMyFavorUserList", mapOf("page" to page),
                object : IMessageCallback3<MyFavorUserRsp> {
                    override fun onMessageSuccess(response: MyFavorUserRsp?, errorCode: Int, errorMsg: String) {
                        emitter.onNext(ProtocolResponse(errorCode, errorMsg, response))
                        emitter.onComplete()
                    }

                    override fun onMessageFail(errorCode: Int, ex: Exception?) {
                        emitter.tryOnError(ex ?: Exception("getMyFavorUserList failed: $errorCode"))
                    }
                })
        }

    fun getFavorMeUserList(page: Int): Observable<ProtocolResponse<FavorMeUserRsp>> =
        Observable.create { emitter ->
            ServiceMessenger.sendMessage("callme_user", "getFavorMeUserList", mapOf("page" to page),
                object : IMessageCallback3<FavorMeUserRsp> {
                    override fun onMessageSuccess(response: FavorMeUserRsp?, errorCode: Int, errorMsg: String) {
                        emitter.onNext(ProtocolResponse(errorCode, errorMsg, response))
                        emitter.onComplete()
                    }

                    override fun onMessageFail(errorCode: Int, ex: Exception?) {
                        emitter.tryOnError(ex ?: Exception("getFavorMeUserList failed: $errorCode"))
                    }
                })
        }
}
