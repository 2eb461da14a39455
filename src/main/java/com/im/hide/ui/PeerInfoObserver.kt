/*
 * LiveData observer that sends a triple of user data into ChatActivity. The second element is the
 * peer user and the third is a flag passed to the header. The first element's type decides whether
 * the banner refreshes. The peer is always stored first, but a system user stops all further
 * header, avatar and click setup.
 */
package com.im.hide.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.im.hide.R
import tv.athena.core.axis.AxisHub
import tv.athena.widget.image.CircleImageView

internal class PeerInfoObserver(private val chatActivity : ChatActivity)
    : Observer<Triple<UserInfo, UserInfo?, Boolean?>?> {
    override fun onChanged(it : Triple<UserInfo, UserInfo?, Boolean?>?) {
        updatePeerInfo(it)
    }

    private fun updatePeerInfo(it : Triple<UserInfo, UserInfo?, Boolean?>?) {
        // A null emission leaves peerUser and the screen unchanged.
        if (it == null) {
            return
        }
        chatActivity.peerUser = it.second
        if (chatActivity.viewModel.isSystemUser()) {
            return
        }
        chatActivity.updateHeader(it.second, it.third)
        // A non-null peer is given to the message adapter before bindUser receives it; a null peer
        // goes straight to bindUser.
        chatActivity.bindUser(it.second?.also { user -> chatActivity.messageAdapter?.setOppositeUserInfo(user) })
        // Every type except 2 refreshes the banner.
        if (it.first.type != 2.toByte()) {
            chatActivity.refreshBanner()
        }
        val info = chatActivity.peerUser
        if (info != null) {
            ImageLoader2.loadWithPlaceholder(chatActivity.findViewById<CircleImageView>(R.id.iv_peer_avatar), info.avatar, R.drawable.im_img_place_holder)
            chatActivity.findViewById<CircleImageView>(R.id.iv_peer_avatar).visibility = View.VISIBLE
            chatActivity.findViewById<CircleImageView>(R.id.iv_peer_avatar).setOnClickListener {
                // A missing uid falls back to 0.
                AxisHub.instance.getService(IPersonalPageService::class.java)?.toPersonalPage(
                        chatActivity, info.uid ?: 0L) }
        }
        // The title listener is set even when the peer is null; a tap then opens uid 0.
        chatActivity.findViewById<TextView>(R.id.conversation_title).setOnClickListener { _ ->
            AxisHub.instance.getService(IPersonalPageService::class.java)?.toPersonalPage(
                    chatActivity, it.second?.uid ?: 0L)
        }
    }
}
