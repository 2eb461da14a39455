// Stand-in for the update library's HTTP DNS (com.duowan.appupdatelib, outside code that can't be
// had): the update server is reached through the service connection here, so no host is resolved.
package com.duowan.appupdatelib.http.dns

import android.content.Context

class DnsManager private constructor() {

    fun init(context: Context) {}

    companion object {
        private val INSTANCE = DnsManager()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
