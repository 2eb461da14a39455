// Stand-in for the GSLB HttpDNS client's on-device store (the client library can't be had).
package com.yy.gslbsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.gslbsdk.util.GslbConfig;

public class CacheStore {
    private static final CacheStore INSTANCE = new CacheStore();

    private SharedPreferences preferences;

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (preferences == null && GslbConfig.appContext != null) {
            preferences = GslbConfig.appContext.getSharedPreferences("gslb_cache", Context.MODE_PRIVATE);
        }
    }

    synchronized SharedPreferences preferences() {
        return preferences;
    }
}
