/*
 * attach subscribes this view model to SlyDispatcher and detach unsubscribes it, so onBroadcast
 * only runs between the two calls. Both server broadcasts and local addMessage calls append to
 * messages and raise count.
 */
package tv.athena.live.component.business.chatroom

import androidx.lifecycle.MutableLiveData
import com.yy.liveplatform.proto.nano.LpfChatroom
import java.util.LinkedList
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.SlyDispatcher
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.chatroom.ChatExtendInfo
import tv.athena.live.api.chatroom.IChatInfo
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.event.BroadcastMessage

/**
 * The room's chat: a message sent goes to the chat room server for the room entered, which
 * broadcasts it to the room's group; each chat broadcast of this room, and each message sent to
 * self, is added to the room's list of messages.
 */
class ChatRoomViewModel(private val component: ChatRoomComponent) : IComponentViewModel {

    /** The room's messages, oldest first. */
    val messages = MutableLiveData<LinkedList<IChatInfo>>()

    /** How many messages the list holds. */
    var count = 0
        private set

    /**
     * Read again on each use, so it is null whenever the component manager or its sid manager is
     * missing.
     */
    private val sid: Long?
        get() = component.componentManager?.sidManager?.sid

    fun attach() {
        SlyDispatcher.subscribe(this)
    }

    fun detach() {
        SlyDispatcher.unsubscribe(this)
    }

    fun sendMessage(type: Int, uid: Long, account: String, message: String, props: Map<String, String>?,
                    callback: IDataCallback<Int>?) {
        val roomSid = sid
        // A null sid and a sid of 0 both count as not in a room. The callback gets -1 and nothing
        // is sent.
        if (roomSid == null || roomSid == 0L) {
            callback?.onDataNotAvailable(-1, "not in a room")
            return
        }
        val request = ServiceUtils.ServiceRequest()
        request.serverName = SERVER
        request.functionName = "sendChatMessage"
        request.reqParam = LpfChatroom.ChatMessage().also {
            it.sid = roomSid
            it.uid = uid
            it.type = type
            it.message = message
            // The props are copied into a HashMap for the message's extend; null props leave
            // extend null.
            it.extend = props?.let { map -> HashMap(map) }
            it.account = account
        }
        ServiceUtils.send(request, object : ServiceUtils.CallBack<LpfChatroom.SendChatMessageResp> {
            override fun get() = LpfChatroom.SendChatMessageResp()

            override fun onMessageSuccess(response: ResponseMessage<LpfChatroom.SendChatMessageResp>) {
                val code = response.message.code
                // Code 0 is success and goes to onDataLoaded; any other code goes to
                // onDataNotAvailable with the server's text.
                if (code == 0) callback?.onDataLoaded(code) else callback?.onDataNotAvailable(code, response.message.message)
            }

            override fun onMessageFail(failResult: ServiceFailResult, exception: Exception?) {
                Logger2.error(TAG, "sendChatMessage failed: $failResult")
                callback?.onDataNotAvailable(failResult.code, failResult.message)
            }
        })
    }

    fun addMessage(type: Int, message: String, extend: Map<String, String>?) {
        // The first message creates the list, and later ones append to the same list. It is set
        // again so observers are told.
        val list = messages.value ?: LinkedList()
        // count is raised before the item is made, so the first message gets real position 1 and
        // the second gets 2.
        count++
        list.add(ChatExtendInfo(type, message, extend).also { it.setRealPosition(count) })
        messages.value = list
    }

    @MessageBinding
    fun onBroadcast(event: BroadcastMessage) {
        // Only chatMessageBroadcast from lpfChatRoom is handled; every other broadcast is ignored.
        if (event.serviceName != SERVER || event.funcName != "chatMessageBroadcast") return
        val chat = LpfChatroom.ChatMessage.parseFrom(event.data)
        // A chat for another room is dropped, and so is any chat that arrives while sid is null.
        if (chat.sid != sid) return
        addMessage(chat.type, chat.message, chat.extend)
    }

    companion object {
        private const val TAG = "ChatRoomViewModel"
        const val SERVER = "lpfChatRoom"
    }
}
