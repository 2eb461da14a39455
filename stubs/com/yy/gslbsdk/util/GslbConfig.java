// Stand-in for the GSLB HttpDNS client's settings (the client library can't be had).
package com.yy.gslbsdk.util;

import android.content.Context;

public class GslbConfig {
    public static Context appContext;
    public static String appKey = "";
    public static String channel = "";
    public static String country = "";
    public static boolean logEnabled;
}
