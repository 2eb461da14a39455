package com.dorvarex.callme.commonresource.util

import io.objectbox.BoxStore

/** The common resources' shared holders, under the names the app reaches them by. */
object CommonResourceHolder {

    @JvmField
    val BoxStoreHolder = com.dorvarex.callme.commonresource.util.BoxStoreHolder.Companion

    val boxStore: BoxStore @JvmName("boxStoreNow") get() = BoxStoreHolder.boxStore

    @JvmStatic
    fun getBoxStore(): BoxStore = BoxStoreHolder.boxStore
}
