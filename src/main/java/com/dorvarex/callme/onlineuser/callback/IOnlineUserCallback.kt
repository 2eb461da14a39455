package com.dorvarex.callme.onlineuser.callback

/** The outcome of an online-user query. */
interface IOnlineUserCallback {
    fun getSuccess()

    fun getFail(message: String)
}
