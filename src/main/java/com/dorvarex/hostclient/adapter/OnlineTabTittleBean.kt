package com.dorvarex.hostclient.adapter

/** One tab of the online-users pager: its id and the title it shows. */
data class OnlineTabTittleBean(val id: String, val name: String)
