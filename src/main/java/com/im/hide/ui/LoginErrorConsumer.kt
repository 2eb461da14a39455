/*
 * RxJava error consumer that logs any throwable from watching login events under the ChatActivity
 * tag; the companion lazily builds one shared instance.
 */
package com.im.hide.ui

import com.dorvarex.callme.framework.log.Logger2
import io.reactivex.functions.Consumer

class LoginErrorConsumer : Consumer<Throwable> {
    override fun accept(it : Throwable) {
        Logger2.info("ChatActivity", "startAfterHMROpened observe IMLoginEvent error: $it")
    }

    companion object {
        val instance : LoginErrorConsumer by lazy {
            LoginErrorConsumer()
        }
    }
}
