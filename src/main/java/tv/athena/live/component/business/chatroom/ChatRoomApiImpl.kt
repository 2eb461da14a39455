/*
 * Exposes the chat room as ChatRoomApi by passing each call to ChatRoomViewModel. Sends go to the
 * server through it, messages to self go straight into its list, and observers watch its messages
 * LiveData.
 */
package tv.athena.live.component.business.chatroom

import androidx.lifecycle.Observer
import java.util.HashMap
import java.util.LinkedList
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.api.chatroom.IChatInfo
import tv.athena.live.base.arch.IComponentApi

class ChatRoomApiImpl(private val viewModel: ChatRoomViewModel) : ChatRoomApi {

    override fun getApiKey(): Class<out IComponentApi> = ChatRoomApi::class.java

    override fun sendMessage(type: Int, uid: Long, account: String, message: String, props: HashMap<String, String>?,
                             callback: IDataCallback<Int>?) {
        viewModel.sendMessage(type, uid, account, message, props, callback)
    }

    override fun sendMessageToSelf(type: Int, uid: Long, message: String, props: HashMap<String, String>?,
                                   nickName: String?, callback: IDataCallback<Int>?) {
        // Copies props into a new map, so the caller's map stays as it was. Null props give an
        // empty map, and a given nickName is stored under the key nickName.
        val extend = HashMap(props ?: emptyMap())
        nickName?.let { extend["nickName"] = it }
        viewModel.addMessage(type, message, extend)
        // Reports code 0 at once, since nothing is sent to the server.
        callback?.onDataLoaded(0)
    }

    override fun observerChatMessageForever(observer: Observer<LinkedList<IChatInfo>>) {
        viewModel.messages.observeForever(observer)
    }

    override fun removeObserver(observer: Observer<LinkedList<IChatInfo>>) {
        viewModel.messages.removeObserver(observer)
    }

    /**
     * This is the number of messages added so far, which is also the real position of the last
     * one.
     */
    override fun getLastCount(): Int = viewModel.count
}
