package tv.athena.live.utils;

import android.app.Application;
import android.os.Bundle;

import com.google.protobuf.nano.MessageNano;
import com.yy.hiidostatis.api.HiidoSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.live.api.IDataCallback;
import tv.athena.live.api.ServiceSDKConfig;
import tv.athena.live.basesdk.liveroom.LivePlatformSdk;
import tv.athena.service.api.IMessageCallback;
import tv.athena.service.api.IMessageCusRetryCallback;
import tv.athena.service.api.ISubscribeGroupTypeCallback;
import tv.athena.service.api.ResponseMessage;
import tv.athena.service.api.ServiceClient;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.SubscribeGroup;
import tv.athena.util.DeviceInfo;
import tv.athena.util.NetworkUtil;

/**
 * 消息工具类
 */
public class ServiceUtils {

    public static class ServiceRequest {
        public String content = "";
        // 业务的方法
        public String functionName;
        // 服务名
        public String serverName;
        // 请求的参数
        public MessageNano reqParam;

        public Map<String, String> params = new HashMap<>();

        public ServiceRequest() {
            Application context = LivePlatformSdk.getInstance().getApplication();
            //国籍
            params.put("lpf_country", DeviceInfo.getArea());
            //语言
            params.put("lpf_language", DeviceInfo.getLanguage());
            //设备类型，android 为 1
            params.put("lpf_stype", "1");
            //设备系统版本
            params.put("lpf_osVersion", DeviceInfo.getOsVersion());
            //手机型号
            params.put("lpf_machine", DeviceInfo.getModel());
            //网络类型
            params.put("lpf_nt", String.valueOf(NetworkUtil.getNetworkType(context)));
            //设备标识 hdid
            params.put("lpf_hdid", HiidoSDK.instance().getHdid(context));
            //appid
            params.put("lpf_compAppid", LivePlatformSdk.getInstance().getCompAppId());
            //lpf_loginToken
            params.put("lpf_loginToken", getLoginToken());
            //SDK 版本
            params.put("lpf_athLiveSdk_verion", "2.2.3024-SNAPSHOT");
            //blitzplayer 版本
            params.put("lpf_blitzplayer_version", "2.7.6");
            //thunder 版本
            params.put("lpf_thunder_version", "2.7.15");
            //业务版本
            params.put("lpf_business_version", getBusinessVersion());
        }

        public boolean isValid() {
            return serverName != null && functionName != null && reqParam != null;
        }

        private String getLoginToken() {
            String token = "";
            ServiceSDKConfig serviceSDKConfig = LivePlatformSdk.getInstance().getConfig().getServiceSDKConfig();
            if (serviceSDKConfig != null) {
                token = serviceSDKConfig.getLoginToken();
            }
            return token;
        }

        private String getBusinessVersion() {
            String value = "";
            ServiceSDKConfig serviceSDKConfig = LivePlatformSdk.getInstance().getConfig().getServiceSDKConfig();
            if (serviceSDKConfig != null) {
                value = serviceSDKConfig.getBusinessVersion();
            }
            return value;
        }

        @Override
        public String toString() {
            return "ServiceReq{" +
                    "mContent='" + content + '\'' +
                    ", mFunctionName='" + functionName + '\'' +
                    ", mServerName='" + serverName + '\'' +
                    ", mReqParam=" + reqParam +
                    '}';
        }
    }

    public interface CallBack<T extends MessageNano> extends IMessageCallback<T> {
    }

    public static abstract class RetryCallback<T extends MessageNano> implements IMessageCusRetryCallback<T> {
        protected Bundle retryStrategy = new Bundle();

        @NotNull
        @Override
        public Bundle getRetryStrategy() {
            return retryStrategy;
        }
    }

    public static class StatsCallback<T extends MessageNano> implements IMessageCallback<T> {
        private IMessageCallback<T> callback;
        private long startTime;
        private String reportUrl;

        public StatsCallback(IMessageCallback<T> callback) {
            this.callback = callback;
        }

        @NotNull
        @Override
        public T get() {
            return callback == null ? null : callback.get();
        }

        @Override
        public void onMessageFail(@NotNull ServiceFailResult serviceFailResult, @Nullable Exception exception) {
            if (callback != null) {
                callback.onMessageFail(serviceFailResult, exception);
            }
            LivePlayTimer.reportServiceApi(reportUrl, System.currentTimeMillis() - startTime, serviceFailResult.getCode() + "");
        }

        @Override
        public void onMessageSuccess(@NotNull ResponseMessage<T> responseMessage) {
            if (callback != null) {
                callback.onMessageSuccess(responseMessage);
            }
            LivePlayTimer.reportServiceApi(reportUrl, System.currentTimeMillis() - startTime, "0");
        }

        public void startReport(String serverName, String functionName) {
            this.startTime = System.currentTimeMillis();
            this.reportUrl = LivePlatformSdk.getInstance().getReportPrefix() + "/android/svc/" + serverName + "/" + functionName;
        }
    }

    public static class RetryStatsCallback<T extends MessageNano> implements IMessageCusRetryCallback<T> {
        private RetryCallback<T> callback;
        private long startTime;
        private String reportUrl;

        public RetryStatsCallback(RetryCallback<T> callback) {
            this.callback = callback;
        }

        @NotNull
        @Override
        public Bundle getRetryStrategy() {
            return callback == null ? null : callback.getRetryStrategy();
        }

        @NotNull
        @Override
        public T get() {
            return callback == null ? null : callback.get();
        }

        @Override
        public void onMessageFail(@NotNull ServiceFailResult serviceFailResult, @Nullable Exception exception) {
            if (callback != null) {
                callback.onMessageFail(serviceFailResult, exception);
            }
            LivePlayTimer.reportServiceApi(reportUrl, System.currentTimeMillis() - startTime, serviceFailResult.getCode() + "");
        }

        @Override
        public void onMessageSuccess(@NotNull ResponseMessage<T> responseMessage) {
            if (callback != null) {
                callback.onMessageSuccess(responseMessage);
            }
            LivePlayTimer.reportServiceApi(reportUrl, System.currentTimeMillis() - startTime, "0");
        }

        public void startReport(String serverName, String functionName) {
            this.startTime = System.currentTimeMillis();
            this.reportUrl = LivePlatformSdk.getInstance().getReportPrefix() + "/android/svc/" + serverName + "/" + functionName;
        }
    }

    public static <T extends MessageNano> void send(ServiceRequest param, IMessageCallback<T> callback) {
        if (!param.isValid() || callback == null) {
            Logger2.info("ProtocolService", "paramerror " + param.toString());
        }
        Logger2.info("ServiceUtils", "send [req : " + param.toString() + " ]");
        StatsCallback<T> callbackStats = new StatsCallback<T>(callback);
        callbackStats.startReport(param.serverName, param.functionName);
        ServiceClient.send(param.content, param.serverName, param.functionName, param.reqParam, param.params, callbackStats);
    }

    public static <T extends MessageNano> void sendNoRetry(ServiceRequest param, final RetryCallback<T> callback) {
        if (!param.isValid() || callback == null) {
            Logger2.info("ProtocolService", "paramerror " + param.toString());
        }
        Logger2.info("ServiceUtils", "sendNoRetry [req : " + param.toString() + " ]");
        RetryStatsCallback<T> callbackStats = new RetryStatsCallback<T>(callback);
        callbackStats.startReport(param.serverName, param.functionName);
        ServiceClient.send(param.content, param.serverName, param.functionName, param.reqParam, param.params, callbackStats);
    }

    public static void subscribeBroadcast(final long groupType, final long groupId, final IDataCallback<Integer> callback) {
        SubscribeGroup subscribeGroup = new SubscribeGroup(groupType, groupId);
        //订阅的Group列表
        ArrayList<SubscribeGroup> subscribeGroups = new ArrayList<>();
        subscribeGroups.add(subscribeGroup);
        ServiceClient.subscribeBroadcast(subscribeGroups, new ISubscribeGroupTypeCallback() {
            @Override
            public void onSuccess(String context, int resultCode) {
                Logger2.info("ServiceUtils", "subscribeBroadcast onSuccess [context: " + context + "] "
                        + "[resultCode: " + resultCode + "] [groupType : " + groupType + "][groupID : " + groupId + "]");
                if (callback != null) {
                    callback.onDataLoaded(0);
                }
            }

            @Override
            public void onFail(ServiceFailResult failResult, Exception e) {
                Logger2.info("ServiceUtils", "subscribeBroadcast onFail [failResult: " + failResult + " ], "
                        + "[groupType : " + groupType + "][groupID : " + groupId + "]" + "[Exception: " + e.getMessage() + " ]");
                if (callback != null) {
                    callback.onDataNotAvailable(failResult.getCode(), e.getMessage());
                }
            }
        });
    }

    public static void unsubscribeBroadcast(final long groupType, final long groupId, final IDataCallback<Integer> callback) {
        SubscribeGroup subscribeGroup = new SubscribeGroup(groupType, groupId);
        //订阅的Group列表
        ArrayList<SubscribeGroup> subscribeGroups = new ArrayList<>();
        subscribeGroups.add(subscribeGroup);
        ServiceClient.unsubscribeBroadcast(subscribeGroups, new ISubscribeGroupTypeCallback() {
            @Override
            public void onSuccess(String context, int resultCode) {
                Logger2.info("ServiceUtils", "unsubscribeBroadcast onSuccess [context: " + context + " ], [resultCode: " + resultCode + " ], [groupType : "
                        + groupType + "], [groupID : " + groupId + "]");
                if (callback != null) {
                    callback.onDataLoaded(0);
                }
            }

            @Override
            public void onFail(ServiceFailResult failResult, Exception e) {
                Logger2.info("ServiceUtils", "unsubscribeBroadcast onFail [failResult: " + failResult + " ] "
                        + "[Exception: " + e.getMessage() + " ][groupType : " + groupType + "][groupID : " + groupId + "]");
                if (callback != null) {
                    callback.onDataNotAvailable(failResult.getCode(), e.getMessage());
                }
            }
        });
    }

    public static void subscribeStrBroadcast(final Set<String> groupIds) {
        subscribeStrBroadcast(groupIds, null);
    }

    public static void subscribeStrBroadcast(final Set<String> groupIds, final IDataCallback<Integer> callback) {
        ServiceClient.subscribeStrBroadcast(groupIds, new ISubscribeGroupTypeCallback() {
            @Override
            public void onSuccess(String context, int resultCode) {
                Logger2.info("ServiceUtils", "subscribeStrBroadcast onSuccess [context: " + context + " ], [resultCode: " + resultCode + " ]");
                if (callback != null) {
                    callback.onDataLoaded(0);
                }
            }

            @Override
            public void onFail(ServiceFailResult failResult, Exception e) {
                Logger2.info("ServiceUtils", "subscribeStrBroadcast onFail [failResult: " + failResult + " ], [Exception: " + e.getMessage() + " ]");
                if (callback != null) {
                    callback.onDataNotAvailable(failResult.getCode(), e.getMessage());
                }
            }
        });
    }

    public static void unsubscribeStrBroadcast(final Set<String> groupIds) {
        unsubscribeStrBroadcast(groupIds, null);
    }

    public static void unsubscribeStrBroadcast(final Set<String> groupIds, final IDataCallback<Integer> callback) {
        ServiceClient.unsubscribeStrBroadcast(groupIds, new ISubscribeGroupTypeCallback() {
            @Override
            public void onSuccess(String context, int resultCode) {
                Logger2.info("ServiceUtils", "unSubscribeStrBroadcast onSuccess [context: " + context + " ], [resultCode: " + resultCode + " ]");
                if (callback != null) {
                    callback.onDataLoaded(0);
                }
            }

            @Override
            public void onFail(ServiceFailResult failResult, Exception e) {
                Logger2.info("ServiceUtils", "unSubscribeStrBroadcast onFail [failResult: " + failResult + " ], [Exception: " + e.getMessage() + " ]");
                if (callback != null) {
                    callback.onDataNotAvailable(failResult.getCode(), e.getMessage());
                }
            }
        });
    }
}
