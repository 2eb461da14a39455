/*
 * Shows a chat input dialog for a logged-in user and sends what they type into the live room.
 * showChatInput stores the extra params and shows the dialog. When the room owner is someone other
 * than the viewer, it sends that owner a unicast start event, and another one, an end event, when
 * the dialog is dismissed. sendMsg sends text with the params from the latest showChatInput, so
 * that call must come first or the params stay null.
 */
package com.dorvarex.live.chatinput

import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.LiveViewModel
import tv.athena.core.axis.AxisHub
import tv.athena.live.utils.Logger2
import tv.athena.util.NetworkUtil

class ChatInputController(context: Context) : IChatBarController{

    /**
     * The dialog is given this controller as its IChatBarController.
     */
    private val chatBarDialog = ChatInputDialog(context, this)

    /**
     * The cast throws unless the context is a FragmentActivity. The model is the activity-scoped
     * LiveViewModel.
     */
    private val liveViewModel: LiveViewModel = ViewModelProviders.of(context as FragmentActivity).get(LiveViewModel::class.java)

    /**
     * This is null until showChatInput runs, and each call replaces it.
     */
    private var extraParams: HashMap<String, String>? = null

    fun showChatInput(manager: FragmentManager?, extraParams: HashMap<String, String>) {

        val uid = UidResolver.getUid()
        // A uid of 0 counts as not logged in, so no dialog is shown and no event is sent.
        if (uid == 0L) {
            Logger2.log(TAG, " you should jump to LoginModel")
            return
        }

        this.extraParams = extraParams
        chatBarDialog.show()
        chatBarDialog.setSoftKeyBoardChangeListener(SoftKeyBoardListener())
        chatBarDialog.setOnDismissListener(DialogInterface.OnDismissListener {
            // The owner uid is read again at dismiss time. If it is missing or equals the viewer's
            // own uid, no end event is sent, just as for the start event below.
            liveViewModel?.commonViewModel?.getRoomOwnerUid()?.takeIf { it != uid }?.let {
                sendUnicastEvent(it, EVENT_END)
            }
        })
        liveViewModel.commonViewModel?.getRoomOwnerUid()?.takeIf { it != uid }?.let{
            sendUnicastEvent(it, EVENT_START)
        }
    }

    private fun sendUnicastEvent(targetUid: Long, type: String) {
        // For example, target 42 with EVENT_START gives
        // {"targetUid":"42","type":"chat_input_event_start"}.
        val params = hashMapOf("targetUid" to "$targetUid", "type" to type)
        ServiceMessenger.sendMap("callme_common", "unicastRequest", params)
    }

    override fun onTextChange(s: CharSequence) {
    }

    override fun sendMsg(context: Context, msg: String, editText: TextView?, isFromButton: BooleanArray, isDefault: String): Boolean {

        // Offline, it returns false without sending. Otherwise it returns true even when the SDK
        // instance is null and nothing is sent.
        if (!NetworkUtil.isNetworkConnected(context)) {
            return false
        }

        liveViewModel.getLiveSdkInstance()?.sendMessage(100, msg, extraParams)
        AxisHub.getService(IEventReporter::class.java)?.reportEvent("10101", "0001", null)

        return true
    }

    companion object Companion {
        private const val TAG = "ChatInputComponent"

        private const val EVENT_START = "chat_input_event_start"
        private const val EVENT_END = "chat_input_event_end"
    }

}
