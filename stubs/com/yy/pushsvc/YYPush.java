// Stand-in for the YY push SDK (com.yy.pushsvc, not served): a push service that is not rebuilt.
// It gives this device a token, keeps the bound account and tags, answers on the main thread, and
// hands a pushed message to the app's callback (deliver), as a push arriving from the server would.
package com.yy.pushsvc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yy.pushsvc.receiver.YYPushKitErrorCodes;
import com.yy.pushsvc.simplify.AppPushInfo;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public final class YYPush {

    public interface IYYPushTokenCallback {
        void onSuccess(String deviceToken);

        void onFailed(YYPushKitErrorCodes errorCode);

        void onUpdateServerUninstallFcmToken(String token);
    }

    private static final String TAG = "YYPush";
    private static final YYPush INSTANCE = new YYPush();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private IMsgArriveCallback callback;
    private String token = "";
    private String account = "";
    private JSONArray tags = new JSONArray();
    private String logDir = "";

    public static YYPush getInstace() {
        return INSTANCE;
    }

    public void setLogDir(String dir) {
        logDir = dir;
    }

    public void initNotificationImg(int smallIcon, int largeIcon) {
        Log.d(TAG, "notification icons " + smallIcon + ", " + largeIcon);
    }

    public void init(Context context, IYYPushTokenCallback tokenCallback, String appId, String appKey, String channel, IMsgArriveCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "init appId=" + appId + ", channel=" + channel + ", " + AppPushInfo.describe() + ", logDir=" + logDir);
        mainHandler.post(() -> {
            tokenCallback.onSuccess(token);
            callback.onTokenReceived("yy", token.getBytes(StandardCharsets.UTF_8), false, this.context);
        });
    }

    public void bindAccount(String account) {
        this.account = account;
        answer(() -> callback.onAppBindRes(0, account, context));
    }

    public void unBindAccount(String account) {
        if (account.equals(this.account)) {
            this.account = "";
        }
        answer(() -> callback.onAppUnbindRes(0, account, context));
    }

    public void setTag(Context context, JSONArray tags, boolean append) {
        if (append) {
            for (int i = 0; i < tags.length(); i++) {
                this.tags.put(tags.opt(i));
            }
        } else {
            this.tags = tags;
        }
        answer(() -> callback.onSetTagRes(0, context));
    }

    public void uploadFcmUnreadMsgClickEvtToHiido(Context context, int type, long pushId) {
        Log.d(TAG, "notification click " + pushId);
    }

    /** A message pushed to this device arrives. */
    public void deliver(long msgId, String body) {
        answer(() -> callback.onPushMessageReceived(msgId, body.getBytes(StandardCharsets.UTF_8), "yy", context,
                Collections.<String, String>emptyMap()));
    }

    private void answer(Runnable runnable) {
        if (callback != null) {
            mainHandler.post(runnable);
        }
    }
}
