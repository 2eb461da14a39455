package tv.athena.live.api.chatroom

import androidx.lifecycle.Observer
import java.util.HashMap
import java.util.LinkedList
import tv.athena.live.api.IDataCallback
import tv.athena.live.base.arch.IComponentApi

/**
 * The chat room of a live room: a message sent goes to everyone in the room (through the room's
 * broadcast), a message sent to self only to this device's list; observers get the room's whole
 * list of messages, oldest first, each time it grows.
 */
interface ChatRoomApi : IComponentApi {

    /** Sends message (of the item type) from uid, who is known by account, to the room. */
    fun sendMessage(type: Int, uid: Long, account: String, message: String, props: HashMap<String, String>?,
                    callback: IDataCallback<Int>?)

    /** Adds message to this device's list only. */
    fun sendMessageToSelf(type: Int, uid: Long, message: String, props: HashMap<String, String>?, nickName: String?,
                          callback: IDataCallback<Int>?)

    fun observerChatMessageForever(observer: Observer<LinkedList<IChatInfo>>)

    fun removeObserver(observer: Observer<LinkedList<IChatInfo>>)

    /** How many messages the list holds. */
    fun getLastCount(): Int
}
