// Stand-in for the YY revenue SDK (billing, not rebuilt here): the pay methods the app names, each
// a pay channel and method.
package com.yy.mobile.framework.revenuesdk.payapi;

public enum PayType {
    GOOGLE_PLAY("Google", "GooglePlay"),
    PAYTM_PAY("Paytm", "Paytm"),
    WECHAT_PAY("Weixin", "WapApp"),
    ALI_PAY("Zfb", "WapApp");

    private final String channel;
    private final String method;

    PayType(String channel, String method) {
        this.channel = channel;
        this.method = method;
    }

    public String getChannel() {
        return channel;
    }

    public String getMethod() {
        return method;
    }
}
