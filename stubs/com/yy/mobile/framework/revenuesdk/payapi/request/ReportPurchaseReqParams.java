// Stand-in for the YY revenue SDK (billing, not rebuilt here): the report of a pending store
// purchase.
package com.yy.mobile.framework.revenuesdk.payapi.request;

import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo;

public class ReportPurchaseReqParams {
    private long uid;
    private String token;
    private int appId;
    private long sid;
    private int usedChannel;
    private int currencyType;
    private String clientVersion;
    private PurchaseInfo purchaseInfo;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
    public long getSid() { return sid; }
    public void setSid(long sid) { this.sid = sid; }
    public int getUsedChannel() { return usedChannel; }
    public void setUsedChannel(int usedChannel) { this.usedChannel = usedChannel; }
    public int getCurrencyType() { return currencyType; }
    public void setCurrencyType(int currencyType) { this.currencyType = currencyType; }
    public String getClientVersion() { return clientVersion; }
    public void setClientVersion(String clientVersion) { this.clientVersion = clientVersion; }
    public PurchaseInfo getPurchaseInfo() { return purchaseInfo; }
    public void setPurchaseInfo(PurchaseInfo purchaseInfo) { this.purchaseInfo = purchaseInfo; }
}
