/*
 * Wraps the GSLB `HttpDnsService` and holds the set of host names that `GslbDns` may resolve
 * through it. `init` builds the service, loads that set from MMKV (or a built-in list) and
 * pre-resolves it. `isPreLookupHost` answers false for every host until `init` has run, even
 * though `resolveHost` will call `init` by itself when the service is missing.
 */
package com.dorvarex.callme.framework.dns

import android.content.Context
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.yy.gslbsdk.HttpDnsService
import com.yy.gslbsdk.ResolveResult
import tv.athena.util.FP

object GslbHosts {
    val instance get() = this


    private var httpDnsService: HttpDnsService? = null
    private var preLookupHosts: HashSet<String>? = null
    private var enabled: Boolean = true

    /**
     * Calling this again replaces both the service and the host set; the device locale's country
     * is passed to the service.
     */
    fun init(context: Context) {
        val language = context.resources.configuration.locale.country
        httpDnsService = HttpDnsService.init(context, "YOUR_GSLB_APP_ID", null, null, language)
        preLookupHosts = HashSet(readPreLookupHosts())
        httpDnsService!!.preResolveHosts(readPreLookupHosts())
        httpDnsService!!.setLogEnabled(true)
    }

    fun isPreLookupHost(hostName: String): Boolean {
        return preLookupHosts?.contains(hostName) ?: false
    }

    /**
     * Splits the stored value on commas without trimming, so "a, b" yields " b", which never
     * matches a real hostname.
     */
    private fun readPreLookupHosts(): ArrayList<String> {
        val string = MmkvPreferences.instance.getString("gslb_prelookup_hosts", "")
        if (string.isNullOrBlank()) {
            return defaultPreLookupHosts()
        }
        val split = string.split(",")
        if (split.isEmpty()) {
            return defaultPreLookupHosts()
        }
        return ArrayList<String>(split.size).apply {
            addAll(split)
        }
    }

    private fun defaultPreLookupHosts(): ArrayList<String> {
        return arrayListOf<String>(
            "assets-a.host.example",
            "assets-b.host.example",
            "files-a.host.example",
            "files-b.host.example",
            "res.host.example"
        )
    }

    fun resolveHost(host: String): ResolveResult? {
        // With `enabled` false, every caller falls back to the system resolver.
        if (!enabled) {
            return null
        }
        if (httpDnsService == null) {
            init(AppConfig2.appContext)
        }
        var resolveResult: ResolveResult? = null
        // Tries `resolveHostAsync` first; only a null result or one without IPs leads to the
        // `resolveHost` call below.
        resolveResult = httpDnsService?.resolveHostAsync(host, true)
        if (resolveResult == null || FP.empty(resolveResult?.mIps)) {
            resolveResult = httpDnsService!!.resolveHost(host)
        }
        return resolveResult
    }
}
