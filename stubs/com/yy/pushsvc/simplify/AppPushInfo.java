// Stand-in for the YY push SDK (com.yy.pushsvc, not served): the push channels and test server
// chosen before the push service starts.
package com.yy.pushsvc.simplify;

public final class AppPushInfo {

    private static String pushTestEnvIp = "";
    private static boolean useXiaomi;
    private static boolean useHuawei;

    private AppPushInfo() {
    }

    public static void setPushTestEnvIp(String ip) {
        pushTestEnvIp = ip == null ? "" : ip;
    }

    public static void setUseXiaomi(boolean use) {
        useXiaomi = use;
    }

    public static void setUseHuawei(boolean use) {
        useHuawei = use;
    }

    public static String describe() {
        return "testEnv=" + pushTestEnvIp + ", xiaomi=" + useXiaomi + ", huawei=" + useHuawei;
    }
}
