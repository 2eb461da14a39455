// Stand-in for the YY revenue SDK (billing, not rebuilt here): the request of a user's package
// (gifts owned, not bought).
package com.yy.mobile.framework.revenuesdk.gift.requestparam;

public class LoadPackageGiftParam {
    public final long uid;
    public final long sid;
    public final int channelId;
    public final int appId;

    private LoadPackageGiftParam(LoadPackageGiftParamBuilder b) {
        uid = b.uid; sid = b.sid; channelId = b.channelId; appId = b.appId;
    }

    public static final class LoadPackageGiftParamBuilder {
        private long uid, sid;
        private int channelId, appId;

        public static LoadPackageGiftParamBuilder aLoadPackageGiftParam() { return new LoadPackageGiftParamBuilder(); }

        public LoadPackageGiftParamBuilder setUid(long v) { uid = v; return this; }
        public LoadPackageGiftParamBuilder setSid(long v) { sid = v; return this; }
        public LoadPackageGiftParamBuilder setChannelId(int v) { channelId = v; return this; }
        public LoadPackageGiftParamBuilder setAppId(int v) { appId = v; return this; }
        public LoadPackageGiftParam build() { return new LoadPackageGiftParam(this); }
    }
}
