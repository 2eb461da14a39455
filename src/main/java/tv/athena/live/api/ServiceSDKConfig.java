package tv.athena.live.api;

/** The login token and the app's version that the platform's requests carry. */
public class ServiceSDKConfig {
    private final String loginToken;
    private final String businessVersion;

    public ServiceSDKConfig(String loginToken, String businessVersion) {
        this.loginToken = loginToken;
        this.businessVersion = businessVersion;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getBusinessVersion() {
        return businessVersion;
    }
}
