package com.dorvarex.callme.personal.callback

/**
 * Result of adding uploaded photos and videos to the user's lists.
 */
interface IAddResourceCallback {
    fun addSuccess()
    fun addFail(msg: String)
}
