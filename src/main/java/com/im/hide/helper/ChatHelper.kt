package com.im.hide.helper

import android.content.Context

/**
 * The chat that is open on the chat screen: who the user is and whom they chat with.
 */
class ChatHelper private constructor() {

    var selfUid: String? = null
        private set
    var targetUid: String? = null
        private set
    var context: Context? = null
        private set

    fun init(selfUid: String, targetUid: String, context: Context) {
        this.selfUid = selfUid
        this.targetUid = targetUid
        this.context = context.applicationContext
    }

    companion object {
        private val instance = ChatHelper()

        @JvmStatic
        fun getInstance(): ChatHelper = instance
    }
}
