package com.im.hide.model

/**
 * A chat home page: its id and the title its tab shows.
 */
class ChatTabTittleBean(val id: String, val name: String)
