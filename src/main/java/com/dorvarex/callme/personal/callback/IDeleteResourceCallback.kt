package com.dorvarex.callme.personal.callback

/**
 * Result of deleting one of the user's photos or videos.
 */
interface IDeleteResourceCallback {
    fun deleteSuccess()
    fun deleteFail(msg: String)
}
