/*
 * Handles an IM login event: on success it starts the stored intent from the stored context, then
 * disposes of the subscription held in the shared reference.
 */
package com.im.hide.ui

import android.content.Context
import android.content.Intent
import com.dorvarex.callme.framework.log.Logger2
import com.im.hide.event.IMLoginEvent
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class LoginEventConsumer(
        private val context : Context,
        private val intent : Intent,
        private val ref : Ref.ObjectRef<Disposable?>
) : Consumer<IMLoginEvent> {
    override fun accept(it : IMLoginEvent) {
        Logger2.info("ChatActivity", "startAfterHMROpened accept event: $it")
        // A failed login starts nothing, but the subscription is still disposed, so no later event
        // is awaited.
        if (it.loginSuccess) {
            context.startActivity(intent)
        }
        // Stop observing after the first event
        ref.element?.dispose()
    }
}
