// Stand-in for the YY revenue SDK (billing, not rebuilt here): a gift that was sent, as the
// revenue server announces it: which gift and how many, on which channel, from whom to whom, what
// it cost, and its extras (expend, JSON).
package com.yy.mobile.framework.revenuesdk.gift.bean;

public class GiftBroInfo {
    public int propsId;
    public int count;
    public GiftInfo giftInfo;
    public int usedChannel;
    public long senderuid;
    public String sendernickname;
    public long recveruid;
    public String recvernickname;
    public long realRecveruid;
    public String realRecvernickname;
    public int business_type;
    public String expend = "";
    public long props_currency_amount;
    public long used_time;
    public GiftComboInfo giftComboInfo = new GiftComboInfo();

    public void setSendernickname(String sendernickname) { this.sendernickname = sendernickname; }

    @Override
    public String toString() {
        return "GiftBroInfo{propsId=" + propsId + ", count=" + count + ", " + senderuid + "->" + recveruid + "}";
    }
}
