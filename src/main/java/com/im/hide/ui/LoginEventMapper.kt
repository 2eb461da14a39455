package com.im.hide.ui

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.im.hide.event.IMLoginEvent
import io.reactivex.Observable
import io.reactivex.functions.Function

class LoginEventMapper : Function<IMLoginEvent, Observable<IMLoginEvent>> {
    override fun apply(it : IMLoginEvent): Observable<IMLoginEvent> {
        Logger2.info("ChatActivity", "startAfterHMROpened first check: IMLoginEvent = $it")
        // A successful event is passed on at once. Otherwise the RxBus stream of
        // IMLoginEvent is returned, so a later login event is awaited.
        return if (it.loginSuccess) {
            Observable.just(it)
        } else {
            RxBus.getInstance().observe(IMLoginEvent::class.java)
        }
    }

    companion object {
        val instance : LoginEventMapper by lazy {
            LoginEventMapper()
        }
    }
}
