/*
 * Resolves host names for OkHttp through a GSLB HTTP DNS service for a configured set of hosts,
 * and falls back to the system resolver for everything else. `lookup` decides per host: IPv4
 * literals and hosts outside `GslbHosts`' pre-lookup set go straight to `Dns.SYSTEM`. Listed hosts
 * are served from `addressCache`, or else queried through `GslbHosts.resolveHost`, cached and
 * reported with their timing to the Hiido service. Both maps are read and written only inside
 * `lookup`'s `synchronized(this)` block.
 */
package com.dorvarex.callme.framework.dns

import android.os.SystemClock
import com.dorvarex.callme.framework.log.Logger2
import com.yy.hiidostatis.api.StatisContent
import okhttp3.Dns
import tv.athena.core.axis.AxisHub
import tv.athena.hiido.api.IHiidoService
import tv.athena.http.api.IDns
import tv.athena.util.FP
import java.net.InetAddress
import java.util.concurrent.TimeUnit

class GslbDns : Dns, IDns {

    companion object {
        private var instance: GslbDns? = null

        /**
         * Creates the single instance on first access and never yields null afterwards, so the
         * `!!` in `getInstance` holds.
         */
        private val ensureInstance: GslbDns?
            get() {
                if (instance == null) {
                    instance = GslbDns()
                }
                return instance
            }

        fun getInstance(): GslbDns {
            return ensureInstance!!
        }
    }

    /**
     * Holds whatever `queryGslb` returned per host, which may be the system resolver's answer when
     * GSLB gave nothing usable.
     */
    private val addressCache = HashMap<String, List<InetAddress>>()
    /**
     * Uptime of each host's last GSLB query; lets an empty cache be re-queried at most once every
     * 3 seconds.
     */
    private val lastLookupTimeMap = HashMap<String, Long>()
    private var hdid: String? = null
    private var appKey: String? = null

    /**
     * A null hostname throws here through `!!`.
     */
    override fun lookup(hostname: String?): List<InetAddress> {
        synchronized(this) {
            return if (isHostName(hostname!!)) {
                if (GslbHosts.isPreLookupHost(hostname)) {
                    var addrs: List<InetAddress>? = addressCache[hostname]
                    if (addrs.isNullOrEmpty()) {
                        // With no earlier query the time counts from 0, so the interval is the
                        // whole device uptime and the query goes ahead once uptime passes 3 s.
                        val lastLookupTime = lastLookupTimeMap[hostname]?: 0L
                        val intervalTime = SystemClock.uptimeMillis() - lastLookupTime
                        // Example: last query at uptime 10000 ms and now 12000 ms gives 2000 ms,
                        // which is not above 3000, so this call uses the system resolver.
                        if (intervalTime > TimeUnit.SECONDS.toMillis(3)) {
                            addrs = lookupAndCache(hostname)
                            if (addrs.isNotEmpty()) {
                                return addrs
                            }
                        } else {
                            Logger2.i("BaseDns", "$hostname within lookup period")
                        }
                    } else {
                        return addrs
                    }
                } else {
                    Logger2.i("BaseDns", "$hostname No in pre-configure hosts")
                }
                // Reached for unlisted hosts, throttled hosts, and GSLB queries that produced no
                // addresses.
                Dns.SYSTEM.lookup(hostname)
            } else {
                Logger2.i("BaseDns", "$hostname No need use GSLB dns due to notip")
                Dns.SYSTEM.lookup(hostname)
            }
        }
    }

    private fun lookupAndCache(hostname: String): List<InetAddress> {
        val dnsResult = queryGslb(hostname)
        addressCache[hostname] = dnsResult.listAddress
        // The time is stamped after the query returns, so the 3 s window starts when the query
        // finishes.
        lastLookupTimeMap[hostname] = SystemClock.uptimeMillis()
        return dnsResult.listAddress
    }

    private fun queryGslb(hostname: String): DnsResult {

        // Starts as the wall-clock start time and is overwritten below with the elapsed
        // milliseconds.
        var dnsResolveCost = System.currentTimeMillis()

        val addresses = mutableListOf<InetAddress>()
        var resolveResult = GslbHosts.resolveHost(hostname)
        if (resolveResult != null ) {
            if (!FP.empty(resolveResult.mIps)) {
                resolveResult?.run {
                    for(i in mIps.indices) {
                        try {
                            // Builds the address from the parsed bytes with the hostname attached,
                            // without another DNS query; entries that `ipToBytes` cannot parse are
                            // dropped.
                            val address = InetAddress.getByAddress(hostname, ipToBytes(mIps[i]))
                            addresses.add(address)
                        } catch (e: Throwable) {
                            // unparsable entries are skipped
                        }
                    }

                    dnsResolveCost = System.currentTimeMillis() - dnsResolveCost
                    Logger2.i("BaseDns", "[HTTP] lookup host addresses:$addresses type:$mDataSource cost:$dnsResolveCost" + "ms")
                    // Reported even when no entry parsed; the data source and address list travel
                    // in the statistic's exception field.
                    reportStatistic("gslb://" + hostname, "type:" + mDataSource + "," + addresses.toString(), dnsResolveCost)
                    if (addresses.isNotEmpty()) {
                        return DnsResult(addresses, mDataSource)
                    } else {
                        Logger2.e("BaseDns", "lookup host Success! But parseIpv4Address Error! Host: $mDataSource ErrorCode:$mErrorCode IPS:${mIps.toList()}")
                    }
                }
            } else {
                Logger2.e("BaseDns", "lookup host:$hostname getIpsByHost is null !")
            }
        } else {
            Logger2.e("BaseDns", "lookup host:$hostname getIpsByHost is null !")
        }

        val inetAddresses = Dns.SYSTEM.lookup(hostname)
        // Type 0 marks an answer that came from the system resolver.
        return DnsResult(inetAddresses, 0)
    }

    // true unless the host looks like a dotted IPv4 literal
    private fun isHostName(host: String): Boolean {
        return host.isBlank() || !(host.length in 7..15 && host.all { it == '.' || it.isDigit() })
    }

    private fun ipToBytes(ip: String): ByteArray {
        val bytes = ByteArray(4)
        val parts = ip.split("\\.".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        for (i in bytes.indices) {
            bytes[i] = parts[i].toInt().toByte()
        }
        return bytes
    }

    /**
     * Does nothing when no Hiido service is registered; exceptions are printed and never reach the
     * DNS lookup.
     */
    private fun reportStatistic(url: String, exception: String?, totalcost: Long) {
        try {
            // 上报耗时
            val hiidoService = AxisHub.getService(IHiidoService::class.java)
            hiidoService?.reportStatisticContent("luluboxtransqcstats", buildStatisContent(url, exception, totalcost))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildStatisContent(url: String, exception: String?, dnscost: Long): StatisContent {
        val content = StatisContent()
        // `hdid` and `appKey` are fetched again on every report until they come back non-empty,
        // then kept.
        if (FP.empty(hdid)) {
            val hiidoService = AxisHub.getService(IHiidoService::class.java)
            hdid = hiidoService?.getHdid()
        }
        if (FP.empty(appKey)) {
            val hiidoService = AxisHub.getService(IHiidoService::class.java)
            appKey = hiidoService?.getHiidoSdk()?.getAppKey()
        }

        return content.apply {
            put("appkey", appKey ?: "")
            put("hdid", hdid ?: "")
            put("protocol", "")
            put("dnscost", dnscost.toString())
            put("sslcost", "")
            put("conncost", "")
            put("requestCost", "")
            put("responseCost", "")
            put("totalcost", "")
            put("sendbytes", "")
            put("rcvbytes", "")
            put("url", url)
            put("has_quic_altsvc", "0")
            put("rescode", "")
            put("res_content_len", "")
            put("req_content_len", "")
            put("path", "okhttp")
            put("exception", exception)
        }
    }

    /**
     * `type` is the GSLB data source of the answer, or 0 for the system fallback.
     */
    data class DnsResult(val listAddress: List<InetAddress>, val type: Int)
}
