// Stand-in for the update library's statistics (com.duowan.appupdatelib, outside code that can't
// be had): the keys of an update record and its report to Hiido.
package com.duowan.appupdatelib.statistics

import android.content.Context
import android.net.ConnectivityManager
import com.duowan.appupdatelib.UpdateContext
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent

object StatisKeys {
    @JvmStatic fun costTimeKey() = "costtime"
    @JvmStatic fun ruleIdKey() = "ruleid"
    @JvmStatic fun verKey() = "ver"
    @JvmStatic fun upgradeTypeKey() = "upgradetype"
    @JvmStatic fun successKey() = "success"
    @JvmStatic fun netTypeKey() = "nettype"
    @JvmStatic fun errorMsgKey() = "errormsg"

    @JvmStatic
    fun report(content: StatisContent) = HiidoSDK.instance().reportStatisticContent("appupdate", content)
}

object DeviceInfo {
    /** "wifi", "mobile", another network's type name, or "none". */
    @JvmStatic
    fun getNetType(): String {
        @Suppress("DEPRECATION")
        val info = (UpdateContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        @Suppress("DEPRECATION")
        return when {
            info == null || !info.isConnected -> "none"
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            info.type == ConnectivityManager.TYPE_MOBILE -> "mobile"
            else -> info.typeName.lowercase()
        }
    }
}
