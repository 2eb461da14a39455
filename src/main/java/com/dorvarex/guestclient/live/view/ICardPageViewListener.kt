/*
 * Callbacks a card page uses to ask its host to play music, skip, like or report a user, stop
 * previews, or supply a possibly null CountHelper.
 */
package com.dorvarex.guestclient.live.view

import com.dorvarex.guestclient.utils.CountHelper

interface ICardPageViewListener {
    fun playMusic()
    fun getCountHelper():CountHelper?
    fun skipUser()
    fun likeUser(uid:Long)
    fun stopPageVideoAndCameraPreview()
    fun reportUser(uid:Long)
}
