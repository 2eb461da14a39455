/*
 * Resolves host names for the HTTP stack through the GSLB HTTP DNS service, and falls back to the
 * system resolver whenever that service yields nothing usable. The service is created once in the
 * object's initializer with the app key and a listener that forwards its messages to the log, and
 * lookup reads it on every call. A host goes to GSLB only when isIpAddress returns true. Each
 * returned entry is converted to bytes by parseIpv4, and entries that fail are dropped.
 */
package com.dorvarex.guestclient.utils

import com.yy.gslbsdk.GslbEvent
import com.yy.gslbsdk.HttpDnsService
import okhttp3.Dns
import java.net.InetAddress
import tv.athena.util.FP
import tv.athena.util.AppContext

object GslbDns : tv.athena.http.api.IDns {

    private val TAG = this.javaClass.name

    private var appKey = "YOUR_GSLB_APP_ID"

    private var httpDnsService: HttpDnsService? =
        null

    /**
     * Runs once, when GslbDns is first accessed.
     */
    init {
        appKey = "YOUR_GSLB_APP_ID"
        tv.athena.klog.api.KLog.i(TAG, "INIT")
        httpDnsService = HttpDnsService.a(AppContext.getContext(), appKey, null, null, null).also {
            it?.a(true)
            it?.a(GslbMessageListener)
        }
    }

    private val HOSTS = arrayOf(
        "m-test.app.example", "m.app.example",
        "dubai-igame-index-test.app.example", "dubai-igame-index.app.example",
        "jlp-igame-index-test.app.example", "jlp-igame-index.app.example",
        "dubai-turnover-test.app.example", "dubai-turnover.app.example",
        "jlp-turnover-test.app.example", "jlp-turnover.app.example",
        "gw-test.platform.example", "gw.platform.example",
    )

    override fun lookup(hostname: String?): List<InetAddress> {
        tv.athena.klog.api.KLog.i(TAG, "lookup getByName.hostname:$hostname")

        // A null host is rejected with an exception rather than passed to either resolver.
        if (hostname == null) {
            throw NullPointerException()
        }

        if (isIpAddress(hostname)) {
            val res = httpDnsService?.a(hostname)
            if (httpDnsService != null && res != null) {
                if (!FP.empty(res.c)) {
                    val addressList = arrayListOf<InetAddress>()
                    tv.athena.klog.api.KLog.i(
                        TAG,
                        "it.mIps.size: " + res!!.c!!.size
                    )
                    // A failing entry is skipped by the empty catch, so one bad address does not
                    // discard the others.
                    for (i in res!!.c!!.indices) {
                        try {
                            val ips = res!!.c!![i]
                            val address: InetAddress =
                                InetAddress.getByAddress(
                                    hostname,
                                    parseIpv4(
                                        ips!!
                                    )
                                )
                            tv.athena.klog.api.KLog.i(
                                TAG,
                                "lookup mIps:" + res!!.c!![i]
                            )
                            addressList.add(address)
                        } catch (e: Throwable) {
                        }
                    }
                    // Only a non-empty parsed list is returned here. Every other branch falls
                    // through to Dns.SYSTEM.
                    if (addressList.isNotEmpty()) {
                        val dataSource = res!!.b
                        val errorCode: Int = res!!.a
                        val ipArray = res!!.c
                        tv.athena.klog.api.KLog.i(
                            TAG, "lookup host Success! hostname:$hostname" +
                                    " mDataSource:" + dataSource +
                                    " mErrorCode:" + errorCode +
                                    " res.IPList:" + ipArray.toList().toString()
                        )
                        return addressList
                    } else {
                        tv.athena.klog.api.KLog.w(
                            TAG,
                            "lookup host Success! But parseIpv4Address Error! Host: %s ErrorCode:%s  IPS: %s",
                            res!!.b,
                            res!!.a,
                            res!!.c.toList()
                        )
                    }
                } else {
                    tv.athena.klog.api.KLog.i(
                        TAG,
                        "getIpsByHost error.hostname:" + hostname + " mErrorCode:" + res!!.a
                    )
                }
            } else {
                tv.athena.klog.api.KLog.i(
                    TAG,
                    "getIpsByHost is null !"
                )
            }
        } else {
            tv.athena.klog.api.KLog.i(
                TAG,
                "No need use GSLB dns !"
            )
        }
        return Dns.SYSTEM.lookup(hostname)
    }

    /**
     * Reads the first four dot-separated parts as decimal numbers. toByte keeps the low eight
     * bits, so 192 becomes -64, which InetAddress reads back as 192. Fewer than four parts or a
     * non-number throws, and lookup then skips that entry.
     */
    private fun parseIpv4(ipv4Address: String): ByteArray {
        val ipv4AddressSplits =
            ipv4Address.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val byteAddress = ByteArray(4)
        for (i in byteAddress.indices) {
            byteAddress[i] = Integer.valueOf(ipv4AddressSplits[i]).toByte()
        }
        return byteAddress
    }

    /**
     * Returns false only for strings of 7 to 15 characters made entirely of digits and dots, such
     * as 192.168.0.1. Anything else, including any string with a letter, returns true.
     */
    private fun isIpAddress(str: String): Boolean {
        //排除null,1.如果是null或者长度小于7大于15,2.或者等于字符串"":返回true,
        if (str.length in 7..15 && "" != str) {
            //含有数字和点以外的字符时返回true,全部是数字和点时返回false
            for (ch in str) {
                if (ch != '.' && !Character.isDigit(ch)) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * Receives the service's messages once it is registered in the initializer, and writes them to
     * the log.
     */
    private object GslbMessageListener : GslbEvent.GslbEventListener {
        override fun onMessage(logMsg: String?) {
            tv.athena.klog.api.KLog.i(TAG, "GslbEventListener onMessage" + logMsg)
        }
    }
}
