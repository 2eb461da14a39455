package com.dorvarex.callme.onlineuser.api

/** The online-user list as other areas reach it. */
interface IOnlineUserService {
    fun refreshOnlineUserList()
}
