/*
 * Runs on a pool thread and re-resolves all of its domains in one batch through the shared
 * resolver.
 */
package com.yy.gslbsdk.refresh

import com.yy.gslbsdk.resolver.DnsResolver
import com.yy.gslbsdk.thread.ThreadInfo

internal class RefreshOperation(val domains: ArrayList<String>) : ThreadInfo.ThreadMainOper{
    override fun handleOper(threadName: String?) {
        DnsResolver.getInstance().resolveDomains(domains.toTypedArray(), "")
    }
}
