// Stand-in for the YY revenue SDK (billing, not rebuilt here): the settings an SDK instance is
// started with; its requests go out through the data sender.
package com.yy.mobile.framework.revenuesdk;

import android.content.Context;

import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataSender;

public class RevenueConfig {
    public long uid;
    public int usedChannel;
    public int currencyType;
    public volatile String countryCode;
    public IRevenueDataSender dataSender;
    public Context context;
    public String hdid;
    public String clientVersion;
    public Object reportConfig;

    public static final class RevenueConfigBuilder {
        private final RevenueConfig config = new RevenueConfig();

        public static RevenueConfigBuilder aRevenueConfig() { return new RevenueConfigBuilder(); }

        public RevenueConfigBuilder setUid(long v) { config.uid = v; return this; }
        public RevenueConfigBuilder setUsedChannel(int v) { config.usedChannel = v; return this; }
        public RevenueConfigBuilder setCurrencyType(int v) { config.currencyType = v; return this; }
        public RevenueConfigBuilder setCountryCode(String v) { config.countryCode = v; return this; }
        public RevenueConfigBuilder setDataSender(IRevenueDataSender v) { config.dataSender = v; return this; }
        public RevenueConfigBuilder setContext(Context v) { config.context = v; return this; }
        public RevenueConfigBuilder setHdid(String v) { config.hdid = v; return this; }
        public RevenueConfigBuilder setClientVersion(String v) { config.clientVersion = v; return this; }
        public RevenueConfigBuilder setReportConfig(Object v) { config.reportConfig = v; return this; }
        public RevenueConfig build() { return config; }
    }
}
