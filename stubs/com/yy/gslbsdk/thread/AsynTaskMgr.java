// Stand-in for the GSLB HttpDNS client's background monitors (the client library can't be had):
// once the monitors start, the pre-resolved hosts are looked up again.
package com.yy.gslbsdk.thread;

import com.yy.gslbsdk.cache.DataCacheMgr;
import com.yy.gslbsdk.resolver.DnsResolver;

public enum AsynTaskMgr {
    INSTANCE;

    private volatile boolean running;
    private volatile boolean monitoring;

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void startMonitors() {
        if (running && !monitoring) {
            monitoring = true;
            DnsResolver.getInstance().preResolveHosts(DataCacheMgr.INSTANCE.getListPreResolveHost(), true);
        }
    }

    public void stopMonitors() {
        monitoring = false;
    }
}
