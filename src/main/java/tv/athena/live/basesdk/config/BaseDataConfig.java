/*
 * Loads server-side settings from the lpfConfig service into a static string map and serves typed
 * getters that fall back to defaults when a value is absent or unparsable. The media area value
 * from a config response is saved to preferences, and it is pushed to ThunderHandleManager only
 * when the response arrives soon after the request. Separately, the audience stream strategy is
 * fetched and kept in memory, plus cached as a Base64 string of the whole response, which
 * getAudienceStreamStrategy reads back when memory is empty. All state is static, so getters
 * return defaults or null until requestConfig has delivered a response.
 */
package tv.athena.live.basesdk.config;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.protobuf.nano.MessageNano;
import com.yy.liveplatform.proto.nano.LpfConfig;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager;
import tv.athena.live.utils.Logger2;
import tv.athena.live.utils.PreferenceHelper;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.ResponseMessage;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.util.AppContext;
import tv.athena.util.pref.PrefStore;

/**
 * basesdk 内部的配置。
 */
public class BaseDataConfig {
    private static String logTag = "BaseDataConfig";
    private static String lpfConfigService = "lpfConfig";
    private static String getConfigByKeysMethod = "getConfigByKeys";
    private static String systemNoticeKey = "systemNotice";
    private static String channelBroadcastTypeKey = "channelBroadcastType";

    private static String getAudienceStreamConfigMethod = "getAudienceStreamConfig";
    private static String audienceStreamConfigCacheKey = "AUDIENCE_STREAM_CONFIG_CACHE";

    //发送媒体质量统一策略指标上报数据条数
    private static String reportPublishMediaParamCountKey = "reportLivePublishMediaParamDataCount";
    /**
     * Overwritten by getDefaultPublishMediaParamCount with each parsed value, so after the first
     * call it holds the last result rather than a fixed default.
     */
    private static int defaultPublishMediaParamCount = 10;
    //发送媒体质量统一策略指标报告时长间隔
    private static String reportPublishMediaParamTimeoutKey = "reportLivePublishMediaParamTimeout";
    private static int defaultPublishMediaParamTimeout = 5;
    //发送媒体质量统一策略指标计算平滑系数
    private static String localPublishMediaParamCalculateRateKey = "localLivePublishMediaParamCalculateRate";
    private static double defaultCalculateRate = 0.2D;
    //发送媒体质量统一策略指标连续卡顿次数
    private static String localPublishMediaParamCatonCountKey = "localLivePublishMediaParamCatonCount";

    //查询直播间信息的超时时间
    private static String queryLiveRoomInfoV2TimeoutSecondsKey = "queryLiveRoomInfoV2TimeoutSeconds";
    private static int defaultQueryLiveRoomInfoV2Timeout = 5;


    /**
     * Shared across all callers and filled from both the config response callback and
     * setBroadcastType; it only grows, since keys are put and never removed.
     */
    private static HashMap<String, String> configs = new HashMap<>();

    //推拉流区域接口的配置的 key
    private static String thunderMediaAreaKey = "thunderMediaArea";
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Timestamp of the latest requestConfig call; the callback compares against it to decide
     * whether the media area is applied at once.
     */
    private static long configRequestTime = 0;

    public static void requestConfig() {
        LpfConfig.GetConfigByKeysReq req = new LpfConfig.GetConfigByKeysReq();
        req.keys = new String[]{
                channelBroadcastTypeKey, systemNoticeKey,
                thunderMediaAreaKey,
                reportPublishMediaParamCountKey, reportPublishMediaParamTimeoutKey,
                localPublishMediaParamCalculateRateKey, localPublishMediaParamCatonCountKey
        };

        ServiceUtils.ServiceRequest request = new ServiceUtils.ServiceRequest();
        request.functionName = getConfigByKeysMethod;
        request.serverName = lpfConfigService;
        request.reqParam = req;

        // Set before sending so the 3000 ms window is measured from this request; a newer call
        // resets it for any response still pending.
        configRequestTime = System.currentTimeMillis();
        ServiceUtils.send(request, new ServiceUtils.CallBack() {
            @NotNull
            @Override
            public MessageNano get() {
                // Supplies the empty message instance that the response body is decoded into.
                return new LpfConfig.GetConfigByKeysResp();
            }

            @Override
            public void onMessageSuccess(@NotNull ResponseMessage response) {
                try {
                    Logger2.info(logTag, "configs = " + ((LpfConfig.GetConfigByKeysResp) response.getBody()).configs);
                    if (((LpfConfig.GetConfigByKeysResp) response.getBody()).configs == null) {
                        return;
                    }
                    Map<String, String> responseConfigs = ((LpfConfig.GetConfigByKeysResp) response.getBody()).configs;
                    for (String key : responseConfigs.keySet()) {
                        // The broadcast type coming from the server is dropped, so a value stored
                        // through setBroadcastType is never overwritten by a refresh.
                        if (!channelBroadcastTypeKey.equals(key)) {
                            configs.put(key, responseConfigs.get(key));
                        }
                    }

                    Logger2.info(logTag, "getConfigByKeys " + configs.size());
                    // Walks the whole accumulated map rather than only this response, so every
                    // key, including a media area kept from an earlier response, is logged and
                    // handled again.
                    for (String key : configs.keySet()) {
                        String value = configs.get(key);

                        Logger2.info(logTag, "key=" + key + " value=" + value);

                        if (thunderMediaAreaKey.equals(key)) {
                            // -1 means "no valid area": a null or non-numeric value makes valueOf
                            // throw, the error is logged, and nothing is saved. A value of "2"
                            // saves area 2.
                            int mediaArea = -1;
                            try {
                                mediaArea = Integer.valueOf(value);
                            } catch (Exception e) {
                                Logger2.info(logTag, "Parsen KEY_MEDIA_AREA: " + e);
                            }

                            if (mediaArea != -1) {
                                saveMediaArea(mediaArea);
                                // Example: a response 2500 ms after the request saves area 2 and
                                // also sets it on ThunderHandleManager; at 3500 ms it is only
                                // saved to preferences.
                                if (System.currentTimeMillis() - configRequestTime < 3000) {
                                    ThunderHandleManager.INSTANCE.setArea(mediaArea);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger2.info(logTag, "e = " + e.toString());
                }
            }

            @Override
            public void onMessageFail(@NotNull ServiceFailResult result, @Nullable Exception e) {
                Logger2.info(logTag, "getConfig error");
            }
        });
    }

    private static Runnable retryRequestRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info(logTag, "request ConfigDataAgain");
            requestConfig();
        }
    };

    public static String getSystemNotice() {
        if (configs == null) {
            return null;
        }
        return configs.get(systemNoticeKey);
    }

    public static String getChannelBroadcastType() {
        if (configs == null) {
            return null;
        }
        return configs.get(channelBroadcastTypeKey);
    }

    /**
     * Parses on every call. A missing key passes null to parseInt, which throws, so the result
     * becomes 10; "20" gives 20, and "abc" gives 10.
     */
    public static int getDefaultPublishMediaParamCount() {
        if (configs == null) {
            return defaultPublishMediaParamCount;
        }
        try {
            defaultPublishMediaParamCount = Integer.parseInt(configs.get(reportPublishMediaParamCountKey));
        } catch (Exception e) {
            e.printStackTrace();
            defaultPublishMediaParamCount = 10;
        }
        Logger2.info(logTag, "getDefaultPublishMediaParamCount " + defaultPublishMediaParamCount);
        return defaultPublishMediaParamCount;
    }

    public static double getLocalPublishMediaParamCalculateRate() {
        if (configs == null) {
            return defaultCalculateRate;
        }
        // A missing key returns 0.2 without parsing; "0.5" gives 0.5, and an unparsable value also
        // falls back to 0.2.
        if (!configs.containsKey(localPublishMediaParamCalculateRateKey)) {
            return defaultCalculateRate;
        }
        double temp = defaultCalculateRate;
        try {
            temp = Double.valueOf(configs.get(localPublishMediaParamCalculateRateKey));
        } catch (Exception e) {
            e.printStackTrace();
            temp = defaultCalculateRate;
        }
        return temp;
    }


    /**
     * 保存区域
     */
    public static void saveMediaArea(int mediaArea) {
        Logger2.info(logTag, "saveMediaArea: " + mediaArea);
        // Stored under the same name as the config key, through PreferenceHelper rather than
        // PrefStore.
        PreferenceHelper.INSTANCE.putInt(AppContext.context, thunderMediaAreaKey, mediaArea);
    }


    public static void setBroadcastType(String type) {
        Logger2.info(logTag, "setBroadcastType " + type);
        // Writes into the same map the getters read, so getChannelBroadcastType returns whatever
        // was set here last.
        configs.put(channelBroadcastTypeKey, type);
    }

    //观众流策略
    private static LpfConfig.AudienceStreamStrategy sStrategy = null;

    @Nullable
    public static LpfConfig.AudienceStreamStrategy getAudienceStreamStrategy() {
        // Restores from the preference cache only while nothing is in memory; if reading or
        // parsing fails, the error is logged, null is returned, and the next call tries again.
        if (sStrategy == null) {
            Logger2.info(logTag, "getStrategy sStrategy  == null");
            String strategyCache = PrefStore.getInstance().getString(audienceStreamConfigCacheKey);
            try {
                // the cache holds the whole response, Base64 encoded
                sStrategy = LpfConfig.GetAudienceStreamConfigResp.parseFrom(Base64.decode(strategyCache, Base64.NO_WRAP)).audienceStreamStrategy;
            } catch (Exception e) {
                Logger2.error(logTag, "getStrategy error ", e);
                e.printStackTrace();
            }
        }
        return sStrategy;
    }

    public static void requestAudienceStreamConfig() {
        ServiceUtils.ServiceRequest request = new ServiceUtils.ServiceRequest();
        request.functionName = getAudienceStreamConfigMethod;
        request.serverName = lpfConfigService;
        request.reqParam = new LpfConfig.GetAudienceStreamConfigReq();
        ServiceUtils.send(request, new ServiceUtils.CallBack() {
            @NotNull
            @Override
            public MessageNano get() {
                return new LpfConfig.GetAudienceStreamConfigResp();
            }

            @Override
            public void onMessageSuccess(@NotNull ResponseMessage response) {
                // Code 0 is the only success case; only then are the in-memory strategy and the
                // cache replaced.
                if (0 == ((LpfConfig.GetAudienceStreamConfigResp) response.getBody()).code) {
                    sStrategy = ((LpfConfig.GetAudienceStreamConfigResp) response.getBody()).audienceStreamStrategy;
                    Logger2.info(logTag, "getAudienceStreamConfigReq onMessageSuccess " + sStrategy);
                    // The entire response, not just the strategy, is serialized, matching how
                    // getAudienceStreamStrategy parses the cache.
                    String strategy = Base64.encodeToString(
                            MessageNano.toByteArray((LpfConfig.GetAudienceStreamConfigResp) response.getBody()), Base64.NO_WRAP);
                    PrefStore.getInstance().putString(audienceStreamConfigCacheKey, strategy);
                } else {
                    // A non-zero code leaves both the previous in-memory strategy and the cached
                    // copy untouched.
                    int code = ((LpfConfig.GetAudienceStreamConfigResp) response.getBody()).code;
                    Logger2.info(logTag, "getAudienceStreamConfigReq error " + code);
                }
            }

            @Override
            public void onMessageFail(@NotNull ServiceFailResult result, @Nullable Exception e) {
                Logger2.info(logTag, "getAudienceStreamConfigReq onMessageFail" + result);
            }
        });
    }
}
