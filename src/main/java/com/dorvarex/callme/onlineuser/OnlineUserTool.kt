package com.dorvarex.callme.onlineuser

/** Hands a refresh request of the online-user list to the screen showing it. */
object OnlineUserTool {

    interface IRefreshListener {
        fun needRefresh()
    }

    private var refreshListener: IRefreshListener? = null

    fun setRefreshListener(listener: IRefreshListener?) {
        refreshListener = listener
    }

    fun refresh() {
        refreshListener?.needRefresh()
    }
}
