package com.dorvarex.callme.login

import android.content.Context
import com.dorvarex.callme.framework.log.Logger2
import io.reactivex.functions.Consumer
import tv.athena.auth.api.a.a_2

internal class KickOutObserver(private val context: Context) : Consumer<a_2> {
    /**
     * The event's contents are never read. Any a_2 posted on RxBus triggers the kick-out.
     */
    override fun accept(event: a_2?) {
        onKickOut(event)
    }

    private fun onKickOut(event: a_2?) {
        Logger2.info("LoginMessageCenter", "Receive the kick out event")
        KickOutManager.kickOut(context,"")
    }
}
