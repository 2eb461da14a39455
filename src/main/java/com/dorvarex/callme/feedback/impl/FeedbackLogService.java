/*
 * Uploads diagnostic logs on request, either when a server push asks for them or when the app
 * submits user feedback. init subscribes this object to Sly message delivery and watches the
 * "feedback" config key. registerUnicast filters incoming unicasts down to an lpfNotice
 * feedLogUnicast addressed to the logged-in user, parses it and passes it to uploadLpfLog. That
 * path builds FeedbackData, runs a LogUpload with the push's logType, and on completion reports
 * back to the server through feedLogReportReq. The two feedback overloads instead turn
 * CustomFeedbackData into FeedbackData and hand it to the IFeedbackService found through AxisHub.
 */
package com.dorvarex.callme.feedback.impl;

import android.app.Activity;

import com.dorvarex.callme.feedback.CustomFeedbackData;
import com.dorvarex.callme.feedback.IFeedbackLogService;
import com.dorvarex.callme.feedback.activity.FeedbackActivity;
import com.dorvarex.callme.framework.service.IMessageCallback2;
import com.dorvarex.callme.framework.service.ServiceChannel2;
import com.dorvarex.callme.hiido.api.IHiido;
import com.yy.liveplatform.proto.nano.LpfNotice;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.annotation.MessageBinding;
import tv.athena.annotation.ServiceRegister;
import tv.athena.auth.api.AuthState;
import tv.athena.config.manager.AppConfig;
import tv.athena.config.manager.event.ConfigKeyChangedCallBack;
import tv.athena.feedback.api.FeedbackData;
import tv.athena.feedback.api.IFeedbackService;
import tv.athena.klog.api.KLog;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.event.UnicastMessage;
import tv.athena.service.api.ResponseMessage;
import tv.athena.util.FP;

@ServiceRegister(serviceInterface = IFeedbackLogService.class)
public class FeedbackLogService implements IFeedbackLogService {

    private static final String TAG = "FeedbackLogService";

    /**
     * Set only by the config callback. It stays false until a config value with isNewSolution
     * equal to 1 arrives, and it keeps its last value when a later value is empty or not valid
     * JSON.
     */
    private boolean newSolutionEnabled = false;

    @Override
    public void init() {
        // Subscribing lets Sly deliver UnicastMessage events to the @MessageBinding method
        // registerUnicast, which is how server log requests arrive.
        tv.athena.core.sly.Sly.INSTANCE.subscribe(this);
        AppConfig.registerKeyChangedCallback("feedback", new ConfigKeyChangedCallBack() {
            @Override
            public void keyChanged(@NotNull String s) {
                if (!FP.empty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // optInt falls back to 0 when the key is missing or not a number, so
                        // {"isNewSolution":1} gives true while {} or {"isNewSolution":2} gives
                        // false.
                        newSolutionEnabled = jsonObject.optInt("isNewSolution",
                                0) == 1;
                        KLog.i(TAG, "isNewSolution:" + newSolutionEnabled);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @MessageBinding
    public void registerUnicast(UnicastMessage message) {

        if (message == null) {
            return;
        }
        KLog.i(TAG, "log unicast:functionName:" + message.getFuncName() + ",severName:" + message.getServiceName() + ",uid:" + message.getUid() + "isLogin: " + AuthState.isLogin() + "uid: "+ AuthState.getUid());
        // Only a push whose uid equals the current logged-in uid is acted on. A message meant for
        // another account, or one received while logged out, is dropped after the log line above.
        if (AuthState.isLogin() && AuthState.getUid() == message.getUid()) {

            if ("lpfNotice".equals(message.getServiceName()) && "feedLogUnicast".equals(message.getFuncName())) {
                try {
                    // Malformed payload bytes throw InvalidProtocolBufferNanoException, which is
                    // logged and ends handling without an upload.
                    LpfNotice.FeedLogUnicast unicast = LpfNotice.FeedLogUnicast.parseFrom(message.getData());
                    if (unicast != null) {
                        KLog.i(TAG, "startUpload");
                        uploadLpfLog(unicast);
                    }
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                    KLog.i(TAG, "uploadLog fail InvalidProtocolBufferNanoException");
                }
            }
        }

    }

    /**
     * Builds a FeedLogReportReq from the arguments and sends it as lpfNotice/feedLogReport. The
     * wrapper callback logs the outcome and forwards it to callback, which may be null, as it is
     * when uploadLpfLog calls this.
     */
    public void feedLogReportReq(long uid, int logType, String traceId, String logUrl, String logMd5, final IMessageCallback2<LpfNotice.FeedLogReportResp> callback) {

        LpfNotice.FeedLogReportReq request = new LpfNotice.FeedLogReportReq();
        request.uid = uid;
        request.logType = logType;
        request.traceId = traceId;
        request.logUrl = logUrl;
        request.logMd5 = logMd5;

        ServiceChannel2.sendMessage("lpfNotice", "feedLogReport", request, new IMessageCallback2() {
            @Override
            @NotNull
            public MessageNano get() {
                // Returns a new, empty FeedLogReportResp from createResponse, the message type of
                // this request's reply.
                return createResponse();
            }

            @NotNull
            public LpfNotice.FeedLogReportResp createResponse() {
                return new LpfNotice.FeedLogReportResp();
            }

            @Override
            public void onMessageFail(@NotNull ServiceFailResult serviceFailResult, @Nullable Exception e) {
                KLog.i(TAG,"feedLogReport fail", e != null ? e.getMessage() : null);
                if(callback != null){
                    callback.onMessageFail(serviceFailResult, e);
                }
            }

            @Override
            public void onMessageSuccess(@NotNull ResponseMessage responseMessage) {
                KLog.i(TAG, "feedLogReport success");
                if(callback != null){
                    callback.onMessageSuccess(responseMessage);
                }
            }
        }, "feedLogReport");


    }

    /**
     * Looks up the device hdid through IHiido when that service is present and leaves it null
     * otherwise. The content is a fixed prefix followed by the push's traceId.
     */
    private void uploadLpfLog(final LpfNotice.FeedLogUnicast unicast) {
        IHiido hiido = tv.athena.core.axis.AxisHub.getService(IHiido.class);
        String hdid = null;
        if (hiido != null) {
            hdid = hiido.getHdid();
        }

        FeedbackData feedbackData = new FeedbackData.Builder("YOUR_FEEDBACK_APP_ID",
                AuthState.getUid(),
                "#主动拉取#" + unicast.traceId)
                .setHdid(hdid)
                .setExtraText("")
                .setReportType("0")
                .setStatusListener(new FeedbackData.FeedbackStatusListener() {
                    @Override
                    public void onComplete() {
                        // The report uses the uid, logType and traceId from the push itself, not
                        // from the current session, and sends an empty log URL and MD5. A failed
                        // upload is only logged, never reported.
                        feedLogReportReq(unicast.uid, unicast.logType, unicast.traceId, "", "", null);
                        KLog.i(TAG, "uploadLog Success");
                    }

                    @Override
                    public void onFailure(@NotNull FeedbackData.FeedbackStatusListener.FailReason failReason) {
                        KLog.i(TAG, "uploadLog fail");
                    }

                    @Override
                    public void onProgressChange(int i) {

                    }

                }).build();
        // logType from the unicast is passed on as the channel ID for LogUpload.
        submitFeedback(unicast.logType, feedbackData);
    }

    private void submitFeedback(int channelId, FeedbackData feedbackData) {
        // When the extra info is empty, the package string is set before the upload starts.
        if (FP.empty(feedbackData.getExtraInfo())) {
            feedbackData.setExtraInfo("com.dorvarex.callme.feedback");
        }

        // A new LogUpload is created for each request, with channelId as its first argument, and
        // upload is called on it right away.
        LogUpload logUpload = new LogUpload(channelId, feedbackData);
        logUpload.upload();
    }

    @Override
    public void feedback(CustomFeedbackData customFeedbackData) {

        // The caller's listener is held weakly, so each callback below checks for null and
        // silently does nothing once the listener has been collected.
        final WeakReference listenerRef = new WeakReference<CustomFeedbackData.FeedbackStatusListener>(customFeedbackData.getStatusListener());
        ArrayList l = new ArrayList<>();
        ArrayList fileList;
        // A null file list from the caller becomes an empty list, so the builder always receives a
        // list.
        if (customFeedbackData.getFileList() != null) {
            fileList = customFeedbackData.getFileList();
        } else {
            fileList = l;
        }

        FeedbackData.Builder feedbackDataBuilder = new FeedbackData.Builder(customFeedbackData.getAppId(),
                AuthState.getUid(),
                customFeedbackData.getContent()).setFileList(fileList)
                .setHdid(customFeedbackData.getHdid()) //hdid
                .setExtraInfo(customFeedbackData.getExtraInfo())
                .setExtraText(customFeedbackData.getExtraText())
                .setReportType(customFeedbackData.getReportType())
                .setStatusListener(new FeedbackData.FeedbackStatusListener() {
                    @Override
                    public void onFailure(@NotNull FeedbackData.FeedbackStatusListener.FailReason failReason) {
                        if (listenerRef.get() != null) {
                            CustomFeedbackData.FeedbackStatusListener.FailReason result = CustomFeedbackData.FeedbackStatusListener.FailReason.CollectLogFail;
                            // Failure reasons are mapped: UploadFail stays UploadFail, and any
                            // other reason is reported as CollectLogFail.
                            if (failReason == FeedbackData.FeedbackStatusListener.FailReason.UploadFail) {
                                result = CustomFeedbackData.FeedbackStatusListener.FailReason.UploadFail;
                            }
                            ((CustomFeedbackData.FeedbackStatusListener) listenerRef.get()).onFailure(result);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listenerRef.get() != null) {
                            ((CustomFeedbackData.FeedbackStatusListener) listenerRef.get()).onComplete();
                        }
                    }

                    @Override
                    public void onProgressChange(int i) {
                        if (listenerRef.get() != null) {
                            ((CustomFeedbackData.FeedbackStatusListener) listenerRef.get()).onProgressChange(i);
                        }
                    }
                });

        FeedbackData feedbackData = feedbackDataBuilder.build();
        // Unlike the push path, this sends through IFeedbackService.sendNewLogUploadFeedback
        // rather than through LogUpload.
        IFeedbackService feedbackService = tv.athena.core.axis.AxisHub.getService(IFeedbackService.class);
        feedbackService.sendNewLogUploadFeedback(feedbackData);

    }

    @Override
    public void toFeedback(@NotNull Activity activity, int funcType) {
        // Opens FeedbackActivity from the given activity and passes funcType on to it.
        FeedbackActivity.Companion.start(activity, funcType);
    }

    @Override
    public void feedback(String traceId) {
        // Uses the same hdid lookup as uploadLpfLog, but here the traceId alone becomes the
        // feedback content, with no prefix.
        IHiido hiido = tv.athena.core.axis.AxisHub.getService(IHiido.class);
        String hdid = null;
        if (hiido != null) {
            hdid = hiido.getHdid();
        }
        CustomFeedbackData feedbackData = new CustomFeedbackData.Builder("YOUR_FEEDBACK_APP_ID",
                AuthState.getUid(),
                traceId)
                .setHdid(hdid)
                .setExtraText("")
                .setReportType("0")
                .setStatusListener(new CustomFeedbackData.FeedbackStatusListener() {
                    @Override
                    public void onFailure(@NotNull CustomFeedbackData.FeedbackStatusListener.FailReason failReason) {
                        KLog.i(TAG, "upload log fail" + failReason);
                    }

                    @Override
                    public void onComplete() {
                        KLog.i(TAG, "upload log success");
                    }

                    @Override
                    public void onProgressChange(int i) {

                    }
                }).build();

        // Goes through the service registered for IFeedbackLogService rather than calling feedback
        // on this object directly. The listener above only logs the result.
        tv.athena.core.axis.AxisHub.getService(IFeedbackLogService.class).feedback(feedbackData);
    }
}
