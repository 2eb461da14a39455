package com.dorvarex.callme.personal.callback

/**
 * Receives a url worked out for the caller, such as a video's frame.
 */
interface GetUrlCallback {
    fun getUrl(frameUrl: String)
}
