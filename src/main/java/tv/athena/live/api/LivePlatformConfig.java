/*
 * A mutable holder of the platform's start settings, handed whole to ILivePlatformService.init.
 * Each field has a plain getter and setter with no check or default, so a setting never set stays
 * null. It groups the channel, media and service configs, which are built elsewhere, with the app
 * id, the log delegate and the broadcast group type.
 */
package tv.athena.live.api;

/**
 * Settings the live platform starts with.
 */
public class LivePlatformConfig {

    private String compAppId;
    private ILogDelegate logDelegate;
    /**
     * Holds the built ChannelSDKConfig itself; later changes to its Builder do not reach it.
     */
    private ChannelSDKConfig channelConfig;
    private MediaSDKConfig mediaConfig;
    private String channelBroadcastGroupType;
    private ServiceSDKConfig serviceSDKConfig;

    public String getCompAppId() {
        return compAppId;
    }

    public void setCompAppId(String compAppId) {
        this.compAppId = compAppId;
    }

    public ILogDelegate getLogDelegate() {
        return logDelegate;
    }

    public void setLogDelegate(ILogDelegate logDelegate) {
        this.logDelegate = logDelegate;
    }

    public ChannelSDKConfig getChannelConfig() {
        return channelConfig;
    }

    public void setChannelConfig(ChannelSDKConfig channelConfig) {
        this.channelConfig = channelConfig;
    }

    public MediaSDKConfig getMediaConfig() {
        return mediaConfig;
    }

    public void setMediaConfig(MediaSDKConfig mediaConfig) {
        this.mediaConfig = mediaConfig;
    }

    public String getChannelBroadcastGroupType() {
        return channelBroadcastGroupType;
    }

    public void setChannelBroadcastGroupType(String channelBroadcastGroupType) {
        this.channelBroadcastGroupType = channelBroadcastGroupType;
    }

    public ServiceSDKConfig getServiceSDKConfig() {
        return serviceSDKConfig;
    }

    public void setServiceSDKConfig(ServiceSDKConfig serviceSDKConfig) {
        this.serviceSDKConfig = serviceSDKConfig;
    }
}
