// Stand-in for the YY revenue SDK (billing, not rebuilt here): a push of the pay server.
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class AccountDelayMessage {
    public long uid;
    public String expand = "";

    @Override
    public String toString() {
        return "AccountDelayMessage{uid=" + uid + ", expand=" + expand + "}";
    }
}
