// Stand-in for the YY push SDK (com.yy.pushsvc, not served): what the push service tells the app.
package com.yy.pushsvc;

import android.content.Context;

import org.json.JSONArray;

import java.util.Map;

public interface IMsgArriveCallback {
    void onTokenReceived(String type, byte[] token, boolean isThirdPartyToken, Context ctx);

    void onPushMessageReceived(long msgId, byte[] msgBody, String channelType, Context ctx, Map<String, String> msgData);

    void onAppBindRes(int resCode, String account, Context ctx);

    void onAppUnbindRes(int resCode, String account, Context ctx);

    void onNotificationArrived(long msgID, byte[] payload, String channelType, Context ctx);

    void onNotificationClicked(long msgID, byte[] payload, String channelType, Context ctx);

    void onSetTagRes(int resCode, Context ctx);

    void onDelTagRes(int resCode, Context ctx);

    void onPushUnreadMsgReceived(Context context, String channelType, JSONArray msgJsonArray);

    void onPushMsgIntercept(long msgId, byte[] payload, String channelType, int channel, Context context);
}
