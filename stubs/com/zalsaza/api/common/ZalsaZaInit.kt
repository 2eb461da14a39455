// Stand-in for the zalsaza media SDK's start-up (com.zalsaza.api.common), which can't be had:
// remembers that it was started.
package com.zalsaza.api.common

object ZalsaZaInit {
    @Volatile
    var isInitialized = false
        private set

    @JvmStatic
    fun init() {
        isInitialized = true
    }
}
