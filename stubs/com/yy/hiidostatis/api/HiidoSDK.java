// Stand-in for the Hiido statistics SDK (com.yy.hiidostatis, not served): an analytics service
// that is not rebuilt. Reports are written to the log only; the device id (hdid) is made once
// per install and kept in preferences.
package com.yy.hiidostatis.api;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;

public class HiidoSDK {

    private static final String TAG = "HiidoSDK";
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private Context context;
    private String appKey = "";

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    /** Starts statistics for the application under its app key. */
    public void appStartLaunchWithAppKey(Context context, String appKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appKey = appKey;
        Log.i(TAG, "start, appKey: " + appKey);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getHdid(Context context) {
        return DeviceProxy.getHdid(context);
    }

    public void reportCount(int scode, String uri, String countName, long count) {
        reportCount(scode, uri, countName, count, 1);
    }

    public void reportCount(int scode, String uri, String countName, long count, int times) {
        Log.d(TAG, "count " + scode + " " + uri + " " + countName + "=" + count + " x" + times);
    }

    public void reportReturnCode(int scode, String uri, long timeConsumption, String code) {
        Log.d(TAG, "returnCode " + scode + " " + uri + " " + timeConsumption + "ms code " + code);
    }

    public void reportStatisticContent(String act, StatisContent content) {
        Log.d(TAG, "content " + act + " " + content);
    }

    public void reportAppsflyer(String conversionData) {
        Log.d(TAG, "appsflyer " + conversionData);
    }

    public void reportPushToken(String token) {
        Log.d(TAG, "push token " + token);
    }
}
