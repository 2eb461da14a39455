/*
 * Holds the media engine's settings fixed after build: the Builder's chained setters collect
 * appId, context and sceneId, and build copies them into final fields. Unset values stay null, or
 * 0 for sceneId.
 */
package tv.athena.live.api;

import android.app.Application;

import com.thunder.livesdk.IThunderLogCallback;

/**
 * Settings of the live platform's media engine, made by its Builder.
 */
public class MediaSDKConfig {

    /**
     * A String here, unlike the long appId of ChannelSDKConfig.
     */
    private final String appId;
    private final Application context;
    private final long sceneId;

    /**
     * Private, so build is the only way to create one.
     */
    private MediaSDKConfig(Builder builder) {
        appId = builder.appId;
        context = builder.context;
        sceneId = builder.sceneId;
    }

    public String getAppId() {
        return appId;
    }

    public Application getContext() {
        return context;
    }

    public long getSceneId() {
        return sceneId;
    }

    /** Where the engine's log goes; null for the platform's own log. */
    public IThunderLogCallback getLogCallback() {
        return null;
    }

    /**
     * Always 0; the Builder has no setter for it.
     */
    public int getThunderLogLevel() {
        return 0;
    }

    /**
     * Always 0, like getThunderLogLevel, whatever the Builder held.
     */
    public int getRemotePlayType() {
        return 0;
    }

    public static class Builder {
        private String appId;
        private Application context;
        private long sceneId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setContext(Application context) {
            this.context = context;
            return this;
        }

        public Builder setSceneId(long sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        public MediaSDKConfig build() {
            return new MediaSDKConfig(this);
        }
    }
}
