/*
 * Collects chat-entry parameters through chained setters. On start or startReorderToFront it packs
 * them into a Bundle and passes itself to the IChatActivity service that Axis resolves. If no such
 * service is registered, the safe call makes the start do nothing.
 */
package com.im.api.chat

import android.content.Context
import android.os.Bundle
import com.im.api.IChatActivity
import tv.athena.core.axis.Axis

class ChatEntryBuilder(val context: Context, val uid: Long) {
    var nickName: String? = null
        private set
    var avatarUrl: String? = null
        private set
    var sex: Int? = null
        private set
    var fromPersonalPage = false
        private set

    /**
     * Rebuilt from the current fields on every start call, so a setter called after a start only
     * takes effect at the next start.
     */
    private var extras: Bundle? = null

    /**
     * Stays -1 when never set, and buildBundle always writes it under online_state, so the
     * receiver gets -1 rather than a missing key.
     */
    var onlineState = -1
        private set

    fun setOnlineState(onlineState: Int): ChatEntryBuilder {
        this.onlineState = onlineState
        return this
    }

    /** The anchor's online state, under the name the profile page calls it by. */
    fun setAnchorState(anchorState: Int): ChatEntryBuilder = setOnlineState(anchorState)

    fun setNickName(nickName: String?): ChatEntryBuilder = apply { this.nickName = nickName }

    fun setAvatarUrl(avatarUrl: String?): ChatEntryBuilder = apply { this.avatarUrl = avatarUrl }

    fun setSex(sex: Int?): ChatEntryBuilder = apply { this.sex = sex }

    fun setFromPersonalPage(fromPersonalPage: Boolean): ChatEntryBuilder = apply { this.fromPersonalPage = fromPersonalPage }

    fun start() {
        extras = buildBundle()
        Axis.getService(IChatActivity::class.java)?.actionStart(this)
    }

    fun startReorderToFront() {
        extras = buildBundle()
        Axis.getService(IChatActivity::class.java)?.actionStartReorderToFont(this)
    }

    private fun buildBundle(): Bundle {
        return Bundle().also {
            it.putLong("uid", uid)
            it.putInt("online_state", onlineState)
            // A null nickName, avatarUrl or sex is left out of the Bundle rather than stored as
            // null, so the receiver can tell that a value was not given because its key is absent.
            nickName?.let { v ->
                it.putString("nickName", v)
            }
            avatarUrl?.let { v ->
                it.putString("avatarUrl", v)
            }
            sex?.let { v ->
                it.putInt("sex", v)
            }
            it.putBoolean("isFromPersonalPage", fromPersonalPage)
        }

    }

}
