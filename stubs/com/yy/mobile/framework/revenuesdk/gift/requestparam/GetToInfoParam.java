// Stand-in for the YY revenue SDK (billing, not rebuilt here): the request of a user's accounts.
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class GetToInfoParam {
    private final int appId;
    private final int channelId;
    private final long uid;

    private GetToInfoParam(GetToInfoParamBuilder builder) {
        appId = builder.appId;
        channelId = builder.channelId;
        uid = builder.uid;
    }

    public int getAppId() { return appId; }
    public int getChannelId() { return channelId; }
    public long getUid() { return uid; }

    public static final class GetToInfoParamBuilder {
        private int appId;
        private int channelId;
        private long uid;

        public static GetToInfoParamBuilder aGetToInfoParam() { return new GetToInfoParamBuilder(); }

        public GetToInfoParamBuilder setAppId(int appId) { this.appId = appId; return this; }
        public GetToInfoParamBuilder setChannelId(int channelId) { this.channelId = channelId; return this; }
        public GetToInfoParamBuilder setUid(long uid) { this.uid = uid; return this; }
        public GetToInfoParam build() { return new GetToInfoParam(this); }
    }
}
