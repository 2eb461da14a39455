/*
 * Keeps one lazily created AskGiftDialog and shows it for a target user. It shows only when the
 * dialog is not already showing and the context is not a finishing or destroyed Activity.
 */
package com.selnovel.live.gift.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import com.selnovel.live.gift.bean.User
import com.selnovel.live.gift.dialog.AskGiftDialog

class AskGiftViewModel : ViewModel() {

    private var dialog: AskGiftDialog? = null
    private var targetUser: User? = null

    fun showAskGift(context: Context, toUser: User) {
        if (dialog == null) {
            dialog = AskGiftDialog()
        }

        targetUser = toUser

        // This is false while the dialog is showing, so an open dialog keeps its old user.
        if (dialog?.isShowing()?.not() == true) {
            if (!isActivityGone(context)) {
                dialog?.setUser(toUser)
                dialog?.show(context)
            }
        }
    }

    /**
     * Any context that is not an Activity counts as alive.
     */
    private fun isActivityGone(context: Context): Boolean {
        return when (context) {
            is Activity -> {
                context.isDestroyed || context.isFinishing
            }
            else -> {
                false
            }
        }
    }

    companion object
}
