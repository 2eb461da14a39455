// Stand-in for the YY revenue SDK (billing, not rebuilt here): the request of the gifts a user
// received, counted by gift.
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class LoadReceiveGiftAmountParam {
    public final long uid;
    public final long anchorUid;
    public final int channelId;
    public final int appId;

    private LoadReceiveGiftAmountParam(LoadAllGiftParamBuilder b) {
        uid = b.uid; anchorUid = b.anchorUid; channelId = b.channelId; appId = b.appId;
    }

    public static final class LoadAllGiftParamBuilder {
        private long uid, anchorUid;
        private int channelId, appId;

        public static LoadAllGiftParamBuilder aLoadAllGiftParam() { return new LoadAllGiftParamBuilder(); }

        public LoadAllGiftParamBuilder setUid(long v) { uid = v; return this; }
        public LoadAllGiftParamBuilder setAnchorUid(long v) { anchorUid = v; return this; }
        public LoadAllGiftParamBuilder setChannelId(int v) { channelId = v; return this; }
        public LoadAllGiftParamBuilder setAppId(int v) { appId = v; return this; }
        public LoadReceiveGiftAmountParam build() { return new LoadReceiveGiftAmountParam(this); }
    }
}
