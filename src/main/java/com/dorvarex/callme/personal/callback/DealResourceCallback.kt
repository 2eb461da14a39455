package com.dorvarex.callme.personal.callback

/**
 * Told when the user's photos and videos could not be loaded; a success reaches the lists through
 * the view model.
 */
interface DealResourceCallback {
    fun dealFail(msg: String)
}
