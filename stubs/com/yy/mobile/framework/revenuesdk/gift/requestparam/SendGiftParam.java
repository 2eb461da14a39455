// Stand-in for the YY revenue SDK (billing, not rebuilt here): the request to send a gift.
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class SendGiftParam {
    public final long senderuid;
    public final long sid;
    public final long ssid;
    public final int appId;
    public final int propsId;
    public final long realRecveruid;
    public final long recveruid;
    public final String realRecvernickname;
    public final int count;
    public final boolean isAutoBuy;
    public final String expand;
    public final int channelId;
    public final String sendernickname;
    public final String recvernickname;
    public final java.util.List<Integer> retry;

    private SendGiftParam(SendGiftParamBuilder b) {
        senderuid = b.senderuid; sid = b.sid; ssid = b.ssid; appId = b.appId; propsId = b.propsId;
        realRecveruid = b.realRecveruid; recveruid = b.recveruid; realRecvernickname = b.realRecvernickname;
        count = b.count; isAutoBuy = b.isAutoBuy; expand = b.expand; channelId = b.channelId;
        sendernickname = b.sendernickname; recvernickname = b.recvernickname; retry = b.retry;
    }

    public static final class SendGiftParamBuilder {
        private long senderuid, sid, ssid, realRecveruid, recveruid;
        private int appId, propsId, count, channelId;
        private String realRecvernickname, expand, sendernickname, recvernickname;
        private java.util.List<Integer> retry;
        private boolean isAutoBuy;

        public static SendGiftParamBuilder aSendGiftParam() { return new SendGiftParamBuilder(); }

        public SendGiftParamBuilder setSenderuid(long v) { senderuid = v; return this; }
        public SendGiftParamBuilder setSid(long v) { sid = v; return this; }
        public SendGiftParamBuilder setSsid(long v) { ssid = v; return this; }
        public SendGiftParamBuilder setAppId(int v) { appId = v; return this; }
        public SendGiftParamBuilder setPropsId(int v) { propsId = v; return this; }
        public SendGiftParamBuilder setRealRecveruid(long v) { realRecveruid = v; return this; }
        public SendGiftParamBuilder setRecveruid(long v) { recveruid = v; return this; }
        public SendGiftParamBuilder setRealRecvernickname(String v) { realRecvernickname = v; return this; }
        public SendGiftParamBuilder setCount(int v) { count = v; return this; }
        public SendGiftParamBuilder setIsAutoBuy(boolean v) { isAutoBuy = v; return this; }
        public SendGiftParamBuilder setExpand(String v) { expand = v; return this; }
        public SendGiftParamBuilder setChannelId(int v) { channelId = v; return this; }
        public SendGiftParamBuilder setSendernickname(String v) { sendernickname = v; return this; }
        public SendGiftParamBuilder setRecvernickname(String v) { recvernickname = v; return this; }
        public SendGiftParamBuilder setRetry(java.util.List<Integer> v) { retry = v; return this; }
        public SendGiftParam build() { return new SendGiftParam(this); }
    }
}
