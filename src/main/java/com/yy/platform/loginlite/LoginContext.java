package com.yy.platform.loginlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.platform.loginlite.proto.ClientInfo;
import com.yy.platform.loginlite.proto.DeviceInfo;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * What the login core knows about this app, this device and the saved login: the app id and
 * secret, the device's id, and the uid, credit and server time of the last login, kept in the
 * app's preferences so that a later start can log in again with the credit.
 */
public final class LoginContext {

    private static final String PREFS = "loginlite";
    private static final String KEY_UID = "uid";
    private static final String KEY_CREDIT = "credit";
    private static final String KEY_SERVER_TIME = "server_time";

    private static SharedPreferences preferences;
    private static String appId = "";
    private static String secret = "";
    private static String antiBizName = "";
    private static DeviceInfo deviceInfo = DeviceInfo.getDefaultInstance();

    private LoginContext() {
    }

    static synchronized void init(Context context, String appId, String secret, String antiBizName) {
        LoginContext.appId = appId == null ? "" : appId;
        LoginContext.secret = secret == null ? "" : secret;
        LoginContext.antiBizName = antiBizName == null ? "" : antiBizName;
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        deviceInfo = DeviceInfo.newBuilder()
                .setAppId(LoginContext.appId)
                .setDeviceId(DeviceProxy.getHdid(context))
                .setSys("Android" + Build.VERSION.RELEASE)
                .setRegion(Locale.getDefault().getCountry())
                .setModel(Build.MANUFACTURER + "_" + Build.MODEL)
                .build();
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static ClientInfo getClientInfo() {
        return ClientInfo.newBuilder().setAppId(deviceInfo.getAppId()).setDeviceId(deviceInfo.getDeviceId())
                .setSys(deviceInfo.getSys()).build();
    }

    public static String getAppId() {
        return appId.isEmpty() ? null : appId;
    }

    public static String getAppIdKey() {
        return "appid";
    }

    public static String getAntiBizName() {
        return antiBizName;
    }

    public static String getDwItnaKey() {
        return secret;
    }

    public static String getDwItnaSeed() {
        return deviceInfo.getDeviceId();
    }

    /** The saved login's credit, sent with requests while logged in; null when there is none. */
    public static String getToken() {
        String credit = preferences == null ? "" : preferences.getString(KEY_CREDIT, "");
        return credit.isEmpty() ? null : credit;
    }

    public static String getTokenKey() {
        return "credit";
    }

    public static long getUid() {
        return preferences == null ? 0L : preferences.getLong(KEY_UID, 0L);
    }

    /** The credit saved for uid, or "" when the saved login belongs to no such uid. */
    public static String getCreditByUid(long uid) {
        if (preferences == null || uid == 0L || preferences.getLong(KEY_UID, 0L) != uid) {
            return "";
        }
        return preferences.getString(KEY_CREDIT, "");
    }

    static synchronized void saveLogin(long uid, String credit, long serverTimeMs) {
        if (preferences == null) {
            return;
        }
        preferences.edit().putLong(KEY_UID, uid).putString(KEY_CREDIT, credit == null ? "" : credit)
                .putLong(KEY_SERVER_TIME, serverTimeMs).commit();
    }

    /** Ends the login: an aggressive logout also forgets which uid was logged in. */
    static synchronized void logout(boolean aggressive) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit().remove(KEY_CREDIT).remove(KEY_SERVER_TIME);
        if (aggressive) {
            editor.remove(KEY_UID);
        }
        editor.commit();
    }

    /**
     * A one-time password of the logged-in account for the app appXor (this app when empty):
     * HMAC-SHA256 over the uid, the app and the current minute, keyed with the credit, as hex.
     * Empty when nobody is logged in.
     */
    static byte[] getOtp(String appXor) {
        String credit = getToken();
        if (credit == null) {
            return new byte[0];
        }
        String target = appXor == null || appXor.isEmpty() ? appId : appXor;
        return hmacHex(credit, getUid() + ":" + target + ":" + (System.currentTimeMillis() / 60000L))
                .getBytes(StandardCharsets.UTF_8);
    }

    /** A token that proves this device's login to the app's own services. */
    static byte[] getServiceToken() {
        String credit = getToken();
        if (credit == null) {
            return new byte[0];
        }
        return hmacHex(secret + credit, getUid() + ":" + deviceInfo.getDeviceId()).getBytes(StandardCharsets.UTF_8);
    }

    private static String hmacHex(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
