/*
 * RxJava consumer for list avatar click events that sends each event to a handler; a single shared
 * instance is built lazily on first use.
 */
package com.im.hide.ui

import com.im.hide.event.ListAvatarClickEvent
import io.reactivex.functions.Consumer

class ListAvatarClickConsumer : Consumer<ListAvatarClickEvent> {

    override fun accept(it : ListAvatarClickEvent) {
        handleListAvatarClick(it)
    }

    fun handleListAvatarClick(it : ListAvatarClickEvent) {
        // List avatar clicks are ignored here
    }

    companion object {
        val instance : ListAvatarClickConsumer by lazy {
            ListAvatarClickConsumer()
        }
    }
}
