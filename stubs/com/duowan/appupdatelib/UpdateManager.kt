// Stand-in for the entry of the app update library (com.duowan.appupdatelib, outside code that
// can't be had): the settings of every check, given once at start, and the builder of one check.
package com.duowan.appupdatelib

import android.content.Context
import com.duowan.appupdatelib.builder.AbsAuth
import com.duowan.appupdatelib.listener.IDatabaseProvider

object UpdateManager {

    var appId = ""
        private set
    var versionName = ""
        private set
    var hdid = ""
        private set
    var autoInstall = false
        private set
    var cacheName = ""
        private set
    var test = false
        private set
    var sourceVersion = ""
        private set
    var debug = false
        private set
    var wifiOnly = false
        private set
    var osVersion = ""
        private set
    var uid = ""
        private set
    var databaseProvider: IDatabaseProvider? = null
        private set
    var region = ""
        private set
    var channel = ""
        private set

    fun setAppId(value: String) = apply { appId = value }
    fun setVersionName(value: String) = apply { versionName = value }
    fun setHdid(value: String) = apply { hdid = value }
    fun setAutoInstall(value: Boolean) = apply { autoInstall = value }
    fun setCacheName(value: String) = apply { cacheName = value }
    fun setTest(value: Boolean) = apply { test = value }
    fun setSourceVersion(value: String) = apply { sourceVersion = value }
    fun setDebug(value: Boolean) = apply { debug = value }
    fun setWifiOnly(value: Boolean) = apply { wifiOnly = value }
    fun setOsVersion(value: String) = apply { osVersion = value }
    fun setUid(value: String) = apply { uid = value }
    fun setDatabaseProvider(value: IDatabaseProvider) = apply { databaseProvider = value }
    fun setRegion(value: String) = apply { region = value }
    fun setChannel(value: String) = apply { channel = value }

    fun init(context: Context) {
        UpdateContext.context = context.applicationContext ?: context
    }

    /** A check from the screen of context, with the settings above. */
    fun newBuilder(context: Context) = AbsAuth(context)
}
