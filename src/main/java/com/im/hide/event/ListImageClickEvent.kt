package com.im.hide.event

import android.widget.ImageView
import com.hummer.im.model.chat.Message

/**
 * Posted on RxBus when an image in the message list is tapped: the message, its view and whether
 * it is a private photo.
 */
class ListImageClickEvent(val message: Message, val imageView: ImageView, val isPrivateAlbum: Boolean)
