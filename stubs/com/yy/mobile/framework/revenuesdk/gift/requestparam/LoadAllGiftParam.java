// Stand-in for the YY revenue SDK (billing, not rebuilt here): the request of a channel's gifts.
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class LoadAllGiftParam {
    private final long uid;
    private final long sid;
    private final int channelId;
    private final int appId;
    private final String countryCode;

    private LoadAllGiftParam(LoadAllGiftParamBuilder builder) {
        uid = builder.uid;
        sid = builder.sid;
        channelId = builder.channelId;
        appId = builder.appId;
        countryCode = builder.countryCode;
    }

    public long getUid() { return uid; }
    public long getSid() { return sid; }
    public int getChannelId() { return channelId; }
    public int getAppId() { return appId; }
    public String getCountryCode() { return countryCode; }

    public static final class LoadAllGiftParamBuilder {
        private long uid;
        private long sid;
        private int channelId;
        private int appId;
        private String countryCode;

        public static LoadAllGiftParamBuilder aLoadAllGiftParam() { return new LoadAllGiftParamBuilder(); }

        public LoadAllGiftParamBuilder setUid(long uid) { this.uid = uid; return this; }
        public LoadAllGiftParamBuilder setSid(long sid) { this.sid = sid; return this; }
        public LoadAllGiftParamBuilder setChannelId(int channelId) { this.channelId = channelId; return this; }
        public LoadAllGiftParamBuilder setAppId(int appId) { this.appId = appId; return this; }
        public LoadAllGiftParamBuilder setCountryCode(String countryCode) { this.countryCode = countryCode; return this; }
        public LoadAllGiftParam build() { return new LoadAllGiftParam(this); }
    }
}
