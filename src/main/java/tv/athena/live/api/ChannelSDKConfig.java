/*
 * Holds the channel settings fixed after build: the Builder collects values through chained
 * setters, each returning the Builder, and build copies them into a new config whose fields are
 * final and have getters only. Unset values keep Java defaults, so appId is 0, needInitHMR is
 * false and the others are null. Nothing is checked on the way.
 */
package tv.athena.live.api;

import android.app.Application;

/**
 * Settings of the live platform's channel (rooms, broadcasts, chat room), made by its Builder.
 */
public class ChannelSDKConfig {

    private final long appId;
    private final Application context;
    private final String token;
    private final boolean needInitHMR;
    private final String openRegion;
    private final String chatRoomRegion;

    /**
     * Private, so build is the only way to create one; it reads the Builder's private fields
     * directly.
     */
    private ChannelSDKConfig(Builder builder) {
        appId = builder.appId;
        context = builder.context;
        token = builder.token;
        needInitHMR = builder.needInitHMR;
        openRegion = builder.openRegion;
        chatRoomRegion = builder.chatRoomRegion;
    }

    public long getAppId() {
        return appId;
    }

    public Application getContext() {
        return context;
    }

    public String getToken() {
        return token;
    }

    public boolean isNeedInitHMR() {
        return needInitHMR;
    }

    public String getOpenRegion() {
        return openRegion;
    }

    public String getChatRoomRegion() {
        return chatRoomRegion;
    }

    /**
     * Mutable: setters can be called in any order and more than once, and the last value wins.
     */
    public static class Builder {
        private long appId;
        private Application context;
        private String token;
        private boolean needInitHMR;
        private String openRegion;
        private String chatRoomRegion;

        public Builder setAppId(long appId) {
            this.appId = appId;
            return this;
        }

        public Builder setContext(Application context) {
            this.context = context;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setNeedInitHMR(boolean needInitHMR) {
            this.needInitHMR = needInitHMR;
            return this;
        }

        public Builder setOpenRegion(String openRegion) {
            this.openRegion = openRegion;
            return this;
        }

        public Builder setChatRoomRegion(String chatRoomRegion) {
            this.chatRoomRegion = chatRoomRegion;
            return this;
        }

        /**
         * Each call makes a new config from the Builder's current values, so later setter calls
         * leave configs already built unchanged.
         */
        public ChannelSDKConfig build() {
            return new ChannelSDKConfig(this);
        }
    }
}
