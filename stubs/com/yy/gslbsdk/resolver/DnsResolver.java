// Stand-in for the GSLB HttpDNS client's resolver (the client library and its HTTP DNS server
// can't be had): hosts are resolved by the system resolver and the answers cached per network.
package com.yy.gslbsdk.resolver;

import com.yy.gslbsdk.GslbEvent;
import com.yy.gslbsdk.ResolveResult;
import com.yy.gslbsdk.cache.DataCacheMgr;
import com.yy.gslbsdk.thread.ThreadInfo;
import com.yy.gslbsdk.thread.ThreadPoolMgr;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DnsResolver {
    private static final DnsResolver INSTANCE = new DnsResolver();

    public static DnsResolver getInstance() {
        return INSTANCE;
    }

    public void preResolveHosts(List<String> hosts, boolean async) {
        if (hosts == null || hosts.isEmpty()) {
            return;
        }
        resolveDomains(hosts.toArray(new String[0]), async ? "pre" : "");
    }

    /** Runs the lookups on the task pool when a task name is given, else on the calling thread. */
    public void resolveDomains(String[] hosts, String taskName) {
        if (taskName == null || taskName.isEmpty()) {
            for (String host : hosts) {
                lookup(host);
            }
            return;
        }
        ThreadInfo task = new ThreadInfo("Resolve-" + taskName);
        task.setThreadMainOper(threadName -> {
            for (String host : hosts) {
                lookup(host);
            }
        });
        ThreadPoolMgr.getInstance().addTask(task);
    }

    public ResolveResult resolve(String host, boolean degradation, boolean async, boolean refreshAsync,
                                 boolean refreshNow, boolean useCache) {
        ResolveResult result = new ResolveResult();
        if (degradation) {
            return result;
        }
        int netStatus = DataCacheMgr.INSTANCE.getCachedNetStatusInfo().getNetStatusId();
        DataCacheMgr.HttpDnsInfo cached = useCache ? DataCacheMgr.INSTANCE.getHttpDNSFromMemCache(netStatus, host) : null;
        if (cached != null && !refreshNow) {
            result.mIps = cached.getIps();
            result.mDataSource = ResolveResult.DATA_FROM_CACHE;
            if (refreshAsync) {
                resolveDomains(new String[]{host}, "refresh");
            }
            return result;
        }
        if (async) {
            resolveDomains(new String[]{host}, "async");
            return result;
        }
        DataCacheMgr.HttpDnsInfo info = lookup(host);
        if (info == null) {
            result.mErrorCode = 1;
        } else {
            result.mIps = info.getIps();
            result.mDataSource = ResolveResult.DATA_FROM_DNS;
        }
        return result;
    }

    private DataCacheMgr.HttpDnsInfo lookup(String host) {
        try {
            List<String> ips = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address.getAddress().length == 4) {
                    ips.add(address.getHostAddress());
                }
            }
            DataCacheMgr.HttpDnsInfo info = new DataCacheMgr.HttpDnsInfo(ips.toArray(new String[0]), System.currentTimeMillis());
            DataCacheMgr.INSTANCE.putHttpDNS(DataCacheMgr.INSTANCE.getCachedNetStatusInfo().getNetStatusId(), host, info);
            return info;
        } catch (Exception e) {
            GslbEvent.INSTANCE.onMessage("lookup failed " + host + ": " + e);
            return null;
        }
    }
}
