// Stand-in for the YY revenue SDK (billing, not rebuilt here): a push of the revenue server to a
// subscribed group, as the app hands it to RevenueDataParser.
package com.yy.mobile.framework.revenuesdk.baseapi.data;

public class RevenueBroadcastData {
    public long uid;
    public long groupId;
    public long groupType;
    public String serverName;
    public String funcName;
    public byte[] message;
}
