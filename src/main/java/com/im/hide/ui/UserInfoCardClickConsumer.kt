/*
 * RxJava consumer for user info card clicks; every click makes the same report through
 * EventReporter's shared instance, whatever the event holds. A single instance is built lazily in
 * the companion.
 */
package com.im.hide.ui

import com.im.hide.event.UserInfoCardClickEvent
import com.im.hide.utils.EventReporter
import io.reactivex.functions.Consumer

class UserInfoCardClickConsumer : Consumer<UserInfoCardClickEvent> {

    override fun accept(it : UserInfoCardClickEvent) {
        handleUserInfoCardClick(it)
    }

    fun handleUserInfoCardClick(it : UserInfoCardClickEvent) {
        EventReporter.instance.report()
    }

    companion object {
        val instance : UserInfoCardClickConsumer by lazy {
            UserInfoCardClickConsumer()
        }
    }
}
