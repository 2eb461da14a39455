/*
 * Decides whether the new-user guide applies and supplies RxJava consumers that start it.
 * isNewClient reads an MMKV flag that defaults to true, so a client with no stored flag counts as
 * new. Both consumers call startGuid, so the guide starts whether the source emits a value or an
 * error.
 */
package com.dorvarex.guestclient.utils

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.MmkvPreferences
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class NewGuidControler {

    companion object {
        fun isNewClient() : Boolean {
            return MmkvPreferences.getInstance().getBoolean("new_client_flag", true)
        }

        /**
         * The guide type reported with page events: 1 for a new client, 0 otherwise.
         */
        fun getGuidType(): Int = if (isNewClient()) 1 else 0
    }

    class GuidStartConsumer(private val callback: GuidCallback?) : Consumer<Any> {
        @Throws(java.lang.Exception::class)
        override fun accept(o: Any) {
            // The emitted value is cast to Long?, but handleStartGuid does not use it.
            handleStartGuid(o as Long?)
        }
        /**
         * 开启引导
         */
        private fun handleStartGuid(l: Long?) {
            callback?.startGuid()
            Logger2.log("NewGuidControler", "clientGuid startGuid")
        }
    }

    class GuidErrorConsumer(private val callback: GuidCallback?) : Consumer<Any> {
        @Throws(java.lang.Exception::class)
        override fun accept(o: Any) {
            handleGuidError(o as Throwable)
        }

        private fun handleGuidError(e: Throwable) {
            // Errors still start the guide. Only the log message differs.
            callback?.startGuid()
            Logger2.log("NewGuidControler", "clientGuid throwable:" + e.message)
        }
    }

    interface GuidCallback {
        fun getDisposable(disposable: Disposable)
        fun startGuid()
        fun noStartGuid()
    }
}
