package com.dorvarex.callme.initialization

import com.dorvarex.callme.framework.dns.GslbDns
import tv.athena.http.api.IDns

object DnsHolder {
    val dns: IDns get() = GslbDns.getInstance()
}
