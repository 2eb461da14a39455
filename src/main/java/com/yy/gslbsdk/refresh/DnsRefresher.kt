/*
 * Checks the domains the server reports as updated against the in-memory DNS cache for the current
 * network. It queues a single background re-resolve for those whose cached copy is older than the
 * server's update time.
 */
package com.yy.gslbsdk.refresh

import com.yy.gslbsdk.cache.DataCacheMgr
import com.yy.gslbsdk.protocol.RefreshResult
import com.yy.gslbsdk.thread.ThreadInfo
import com.yy.gslbsdk.thread.ThreadPoolMgr

object DnsRefresher {

    fun refreshExpired(refreshResult: RefreshResult?) {
        val domains = refreshResult?.listRefresh
        if (domains != null && domains.isNotEmpty()) {
            // The network status is read once, so every lookup below uses the same network id.
            var oldHttpDnsCacheInfo = DataCacheMgr.INSTANCE.cachedNetStatusInfo
            val oldNetStatus = oldHttpDnsCacheInfo.getNetStatusId()
            val expiredDomains = arrayListOf<String>()
            domains.forEach { domainInfo->
                if (domainInfo != null && domainInfo.isNotEmpty()) {
                    val domain = domainInfo["dm"]
                    if (domain != null) {
                        // The value "ut" is seconds and becomes milliseconds; "1500" gives
                        // 1500000. A missing or non-numeric value gives 0, and that domain is
                        // skipped.
                        val updateTimestamp = ((domainInfo["ut"] ?: "0").toLongOrNull() ?: 0L) * 1000
                        if (updateTimestamp != 0L) {
                            val oldHttpDnsInfo = DataCacheMgr.INSTANCE.getHttpDNSFromMemCache(oldNetStatus, domain)
                            // domains missing from the memory cache are not refreshed
                            if ((oldHttpDnsInfo?.updateTime ?: Long.MAX_VALUE) < updateTimestamp) {
                                expiredDomains.add(domain)
                            }
                        }
                    }
                }
            }
            if (expiredDomains.isNotEmpty()) {
                val domainOperation = RefreshOperation(expiredDomains)
                // The task name joins the network id and the domains with "|", for example
                // "Refresh-3-a.com|b.com".
                val threadInfo = ThreadInfo("Refresh-$oldNetStatus-${expiredDomains.joinToString("|")}")
                threadInfo.setThreadMainOper(domainOperation)
                ThreadPoolMgr.getInstance().addTask(threadInfo)
            }
        }
    }
}
