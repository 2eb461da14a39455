package com.dorvarex.guestclient.utils

/**
 * Told by CountHelper when the preview of the card on top has run out.
 */
interface IVideoCountListener {
    fun countComplete()
}
