// Stand-in for the YY revenue SDK (billing, not rebuilt here): the pay server's push that a
// recharge was credited; expand is the order's JSON (its orderId).
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class CurrencyChargeMessage {
    private long uid;
    private long amount;
    private String expand = "{}";

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public long getAmount() { return amount; }
    public void setAmount(long amount) { this.amount = amount; }
    public String getExpand() { return expand; }
    public void setExpand(String expand) { this.expand = expand; }

    @Override
    public String toString() {
        return "CurrencyChargeMessage{uid=" + uid + ", amount=" + amount + ", expand=" + expand + "}";
    }
}
