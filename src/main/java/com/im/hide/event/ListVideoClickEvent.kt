package com.im.hide.event

import android.widget.ImageView
import com.hummer.im.model.chat.Message

/**
 * Posted on RxBus when a video in the message list is tapped: the message, its cover view and
 * whether it is a private video.
 */
class ListVideoClickEvent(val message: Message, val imageView: ImageView, val isPrivateAlbum: Boolean)
