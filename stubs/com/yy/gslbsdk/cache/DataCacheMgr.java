// Stand-in for the GSLB HttpDNS client's answer cache (the client library can't be had): answers
// are kept per network and host in memory and in CacheStore.
package com.yy.gslbsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.gslbsdk.util.GslbConfig;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum DataCacheMgr {
    INSTANCE;

    public static class NetStatusInfo {
        private final int netStatusId;

        NetStatusInfo(int netStatusId) {
            this.netStatusId = netStatusId;
        }

        public int getNetStatusId() {
            return netStatusId;
        }
    }

    public static class HttpDnsInfo {
        private final String[] ips;
        private final long updateTime;

        public HttpDnsInfo(String[] ips, long updateTime) {
            this.ips = ips;
            this.updateTime = updateTime;
        }

        public String[] getIps() {
            return ips;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }

    private final Map<String, HttpDnsInfo> memCache = new ConcurrentHashMap<>();
    private volatile ArrayList<String> listPreResolveHost = new ArrayList<>();

    public void initSharedPreference() {
        SharedPreferences preferences = CacheStore.getInstance().preferences();
        if (preferences == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String[] parts = String.valueOf(entry.getValue()).split(";", 2);
            if (parts.length == 2) {
                String[] ips = parts[1].isEmpty() ? new String[0] : parts[1].split(",");
                memCache.put(entry.getKey(), new HttpDnsInfo(ips, Long.parseLong(parts[0])));
            }
        }
    }

    public ArrayList<String> getListPreResolveHost() {
        return listPreResolveHost;
    }

    public void setListPreResolveHost(ArrayList<String> hosts) {
        listPreResolveHost = hosts == null ? new ArrayList<>() : new ArrayList<>(hosts);
    }

    public NetStatusInfo getCachedNetStatusInfo() {
        int id = -1;
        if (GslbConfig.appContext != null) {
            ConnectivityManager manager = (ConnectivityManager) GslbConfig.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                id = info.getType();
            }
        }
        return new NetStatusInfo(id);
    }

    public HttpDnsInfo getHttpDNSFromMemCache(int netStatusId, String host) {
        return memCache.get(netStatusId + "|" + host);
    }

    public void putHttpDNS(int netStatusId, String host, HttpDnsInfo info) {
        String key = netStatusId + "|" + host;
        memCache.put(key, info);
        SharedPreferences preferences = CacheStore.getInstance().preferences();
        if (preferences != null) {
            preferences.edit().putString(key, info.getUpdateTime() + ";" + String.join(",", info.getIps())).apply();
        }
    }
}
