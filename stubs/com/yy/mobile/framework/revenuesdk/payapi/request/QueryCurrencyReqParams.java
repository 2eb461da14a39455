// Stand-in for the YY revenue SDK (billing, not rebuilt here): the request of the product list.
package com.yy.mobile.framework.revenuesdk.payapi.request;

public class QueryCurrencyReqParams {
    private int cmd;
    private long uid;
    private String token;
    private int appId;
    private int usedChannel;
    private int currencyType;
    private String expand;

    public int getCmd() { return cmd; }
    public void setCmd(int cmd) { this.cmd = cmd; }
    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
    public int getUsedChannel() { return usedChannel; }
    public void setUsedChannel(int usedChannel) { this.usedChannel = usedChannel; }
    public int getCurrencyType() { return currencyType; }
    public void setCurrencyType(int currencyType) { this.currencyType = currencyType; }
    public String getExpand() { return expand; }
    public void setExpand(String expand) { this.expand = expand; }
}
