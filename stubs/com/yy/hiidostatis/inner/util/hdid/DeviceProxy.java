// Stand-in for the Hiido statistics SDK (com.yy.hiidostatis, not served): the device id (hdid),
// a random id made on first use and kept in the app's preferences.
package com.yy.hiidostatis.inner.util.hdid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceProxy {

    private DeviceProxy() {
    }

    public static synchronized String getHdid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("hiido_device", Context.MODE_PRIVATE);
        String hdid = preferences.getString("hdid", null);
        if (hdid == null) {
            hdid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("hdid", hdid).apply();
        }
        return hdid;
    }
}
