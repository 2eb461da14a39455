// Stand-in for the YY revenue SDK (billing, not rebuilt here): a push of the revenue server to
// this user, as the app hands it to RevenueDataParser.
package com.yy.mobile.framework.revenuesdk.baseapi.data;

public class RevenueUnicastData {
    public long uid;
    public String serverName;
    public String funcName;
    public byte[] message;
}
