package com.dorvarex.callme.login

import android.content.Context
import com.dorvarex.callme.framework.log.Logger2
import io.reactivex.functions.Consumer
import tv.athena.auth.api.event.KickOutMessage

internal class KickOutObserver(private val context: Context) : Consumer<KickOutMessage> {
    /**
     * The event's contents are never read. Any KickOutMessage posted on RxBus triggers the kick-out.
     */
    override fun accept(event: KickOutMessage?) {
        onKickOut(event)
    }

    private fun onKickOut(event: KickOutMessage?) {
        Logger2.info("LoginMessageCenter", "Receive the kick out event")
        KickOutManager.kickOut(context,"")
    }
}
