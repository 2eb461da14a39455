/*
 * Turns each login, registration, verification and QR call into a protobuf request, sends it
 * through the shared service-core RPC channel, and maps the reply onto the caller's callback.
 * getInstance must run first. It fills the static report fields, loads the native libraries and
 * initialises LoginContext, then creates the main-thread handler, the logger and the single
 * instance that later calls rely on. The account requests built here attach the login token header
 * when LoginContext has one, time the round trip, and mostly hand a ReportRecord to CallReporter
 * for replies and transport failures. Successful password, SMS, credit and third-party logins save
 * the login and then start a two-step anti-code exchange that only logs its outcome. The static
 * sessionData string carries server session state from a NEXT_VER or VCODE_ERR reply of getSms,
 * passwordLogin or smsLogin into the next request of any of those three.
 */
package com.yy.platform.loginlite;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dw.android.itna.DwItna;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.yy.platform.baseservice.ConstCode;
import com.yy.platform.baseservice.IRPCChannel;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.baseservice.utils.LoadLibraryUtils;
import com.yy.platform.loginlite.CallReporter.ReportRecord;
import com.yy.platform.loginlite.proto.AntiGetSdkCodeReq;
import com.yy.platform.loginlite.proto.AntiGetSdkCodeRsp;
import com.yy.platform.loginlite.proto.AntiVerifyRsp;
import com.yy.platform.loginlite.proto.AntiVerifySdkResultReq;
import com.yy.platform.loginlite.proto.BindMobileReq;
import com.yy.platform.loginlite.proto.BindMobileRsp;
import com.yy.platform.loginlite.proto.ClientRegisterErr;
import com.yy.platform.loginlite.proto.CreditLoginReq;
import com.yy.platform.loginlite.proto.CreditLoginRsp;
import com.yy.platform.loginlite.proto.Errcode;
import com.yy.platform.loginlite.proto.ModifyPwdBySmsReq;
import com.yy.platform.loginlite.proto.ModifyPwdBySmsRsp;
import com.yy.platform.loginlite.proto.PasswordLoginReq;
import com.yy.platform.loginlite.proto.PasswordLoginRsp;
import com.yy.platform.loginlite.proto.QrCancelReq;
import com.yy.platform.loginlite.proto.QrCancelRsp;
import com.yy.platform.loginlite.proto.QrConfirmReq;
import com.yy.platform.loginlite.proto.QrConfirmRsp;
import com.yy.platform.loginlite.proto.QrScanReq;
import com.yy.platform.loginlite.proto.QrScanRsp;
import com.yy.platform.loginlite.proto.RegisterBySmsReq;
import com.yy.platform.loginlite.proto.RegisterBySmsRsp;
import com.yy.platform.loginlite.proto.SmsLoginReq;
import com.yy.platform.loginlite.proto.SmsLoginRsp;
import com.yy.platform.loginlite.proto.SmsSendReq;
import com.yy.platform.loginlite.proto.SmsSendRsp;
import com.yy.platform.loginlite.proto.ThirdLoginReq;
import com.yy.platform.loginlite.proto.ThirdLoginRsp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single IAuthCore implementation handed out by getInstance. It declares no instance fields,
 * so all state lives in the statics below and in LoginContext.
 */
public class AuthCore implements IAuthCore {
    /**
     * Set once by getInstance. Calls written as AuthCore.logger.info resolve to the static
     * AuthLog.info, so they still log through android.util.Log while this field is null, because a
     * static method invoked through a null reference never dereferences it.
     */
    public static AuthLog logger;
    public static String authTag = "authsdk";
    /**
     * Created, started and registered for connectivity-change broadcasts on the first getInstance
     * call, against the Context passed there.
     */
    protected static NetworkReceiver networkReceiver = null;
    /**
     * Bound to the main looper of the Context given to getInstance. Only creditLogin(long, …)
     * posts through it, so that path needs getInstance to have run.
     */
    private static Handler mainHandler;
    /**
     * Guarded by the synchronized getInstance overloads; once set, later getInstance calls return
     * it and ignore their arguments.
     */
    private static AuthCore instance = null;
    /**
     * Server session state shared across requests. It starts empty and is replaced by
     * setSessionData whenever getSms, passwordLogin or smsLogin receives NEXT_VER or VCODE_ERR.
     * The next request built by any of those three sends it. It is one static value, so two flows
     * in progress at once share it and the later reply wins.
     */
    private static String sessionData = "";
    /**
     * Twelve entries, each 5000, passed as the "retrystrategy" option for password, credit and
     * third-party login and for third-party binding. The same list object goes into every Bundle,
     * so mutating it would change the strategy of all those calls.
     */
    private static ArrayList<Integer> defaultRetryIntervals = new ArrayList<>(Collections.nCopies(12, new Integer(5000)));
    /**
     * Five entries, each 10000, used as the "retrystrategy" option by getSms, smsLogin,
     * smsModifyPwd and smsRegister.
     */
    private static ArrayList<Integer> smsRetryIntervals = new ArrayList<>(Collections.nCopies(5, new Integer(10000)));

    /**
     * Routes log lines to the ILog given to getInstance, or to android.util.Log when none was
     * given.
     */
    public static class AuthLog {
        /**
         * Static, so the most recently constructed AuthLog decides the sink for every caller;
         * getInstance constructs one only on its first call.
         */
        private static ILog logSink;

        /**
         * Stores the sink in the static field rather than in the instance, so a null argument
         * clears any sink set earlier and logging falls back to Log.i.
         */
        AuthLog(ILog log) {
            logSink = log;
        }

        /**
         * Synchronized on the AuthLog class, so lines from RPC callbacks and from the anti-code
         * worker thread reach the sink one at a time. Only the info level exists.
         */
        public static synchronized void info(String tag, String message) {
            if (logSink != null) {
                logSink.i(tag, message);
            } else {
                Log.i(tag, message);
            }

        }
    }

    /**
     * First step of the anti-code exchange, started after each successful login with the logged-in
     * uid. It asks the anti service for a code, and on a parsed reply it hands the reply's uid and
     * code to runAntiCode. Every failure is only logged and never reaches a login callback.
     * Returns the request id from rpcCall, or -1 without sending anything when no anti bizName is
     * available.
     */
    private int checkAntiCode(final long uid) {
        String bizName = LoginContext.getAntiBizName();
        // A null or empty name skips the exchange; the getInstance overload without antiBizName
        // passes an empty string to LoginContext.init.
        if (bizName != null && !bizName.isEmpty()) {
            AntiGetSdkCodeReq request = AntiGetSdkCodeReq.newBuilder().setBizName(bizName).setUid(uid).setType(0).build();
            // Uses the three-argument RequestParam form, which carries a service name and a
            // message name. No login token header is attached, unlike the account requests below.
            RPCTask.RequestParam param = new RPCTask.RequestParam("svc_anti_codegetverify", "AntiGetSdkCodeReq", request.toByteArray());
            Bundle options = new Bundle();
            // The "neverbind" flag is set on every request this class sends; what it does is
            // decided in the RPC layer.
            options.putBoolean("neverbind", true);
            // A fresh list of three 5000 entries, shorter than defaultRetryIntervals, built per
            // call so it shares nothing with the static lists.
            ArrayList<Integer> retryIntervals = new ArrayList<>();
            retryIntervals.add(new Integer(5000));
            retryIntervals.add(new Integer(5000));
            retryIntervals.add(new Integer(5000));
            options.putIntegerArrayList("retrystrategy", retryIntervals);
            // The trace-aware callback goes in the fourth position with null in the third, the
            // same form the reporting calls use; rpcCall's return value becomes this method's
            // result.
            return YYServiceCore.getInstance().rpcCall(param, options, null, new IRPCChannel.RPCCallbackWithTrace() {

                public void handleResponse(int reqId, String traceId, RPCTask.ResponseParam response) {
                    try {
                        // mergeFrom parses the raw reply bytes; malformed bytes throw
                        // InvalidProtocolBufferException, which the first catch handles.
                        AntiGetSdkCodeRsp rsp = AntiGetSdkCodeRsp.newBuilder().mergeFrom(response.mResponseData).build();
                        AuthCore.logger.info(AuthCore.authTag, "check anticode success");
                        ByteString code = rsp.getCode();
                        // Passes the uid from the reply, not the uid argument. An empty byte array
                        // replaces a null code, so runAntiCode always receives a non-null array.
                        AuthCore.this.runAntiCode(rsp.getUid(), code == null?"".getBytes():code.toByteArray());
                    } catch (InvalidProtocolBufferException e) {
                        AuthCore.logger.info(AuthCore.authTag, "check anticode fail,exceptionDesc:" + e.getMessage());
                    } catch (Throwable e) {
                        AuthCore.logger.info(AuthCore.authTag, "check anticode fail,exceptionDesc:" + e.getMessage());
                    }

                }

                @Override
                public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                    // Transport or server failure of the code request. It is logged with both
                    // codes and nothing else happens, so the login that triggered it is
                    // unaffected.
                    AuthCore.logger.info(AuthCore.authTag, "check anticode for service fail,uid=" + uid + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                }

                @Override
                public void onSuccess(int reqId, String traceId, Object response) {
                    // The channel delivers an Object. The cast assumes a ResponseParam and hands
                    // it to handleResponse, the pattern every callback in this class follows.
                    this.handleResponse(reqId, traceId, (RPCTask.ResponseParam)response);
                }

            });
        } else {
            // Logged only; each login path that calls checkAntiCode discards the return value, so
            // this -1 has no further effect.
            logger.info(authTag, "no anti bizName for check anticode");
            return -1;
        }
    }

    /**
     * Convenience overload that passes an empty antiBizName. It is synchronized on the class like
     * the full overload, so the two cannot race to create the instance.
     */
    public static synchronized IAuthCore getInstance(Context context, String appId, String secret, ILog log) {
        return getInstance(context, appId, secret, "", log);
    }

    /**
     * Creates the process-wide instance on the first call and returns it on every call.
     * Class-level synchronization keeps two threads from both seeing null and building two
     * instances or registering two receivers. Arguments of later calls are ignored, so the first
     * caller's appId, secret, antiBizName and log sink stay in force.
     */
    public static synchronized IAuthCore getInstance(Context context, String appId, String secret, String antiBizName, ILog log) {
        if (instance == null) {
            // The static report fields are filled before any call can build a ReportRecord. Every
            // later record therefore carries the appId, platform 2, a manufacturer_model string
            // and the release with an "Android" prefix; release 13, for example, gives
            // "Android13".
            ReportRecord.appId = appId;
            ReportRecord.platform = 2;
            ReportRecord.deviceModel = Build.MANUFACTURER + "_" + Build.MODEL;
            ReportRecord.osVersion = "Android" + Build.VERSION.RELEASE;
            // Loads two native libraries ahead of LoginContext.init and of any request. A native
            // method such as getOtp below throws UnsatisfiedLinkError if it is called before a
            // library providing it is loaded.
            LoadLibraryUtils.loadLibrary(context, "yyauthlite");
            LoadLibraryUtils.loadLibrary(context, "DeviceIdentifier");
            // Constructing AuthLog installs the sink in its static field; a null log keeps the
            // android.util.Log fallback.
            logger = new AuthLog(log);
            // LoginContext supplies the device info, token, saved credits and OTPs that the
            // request builders read, so it is initialised before the instance is returned.
            LoginContext.init(context, appId, secret, antiBizName);
            mainHandler = new Handler(context.getMainLooper());
            instance = new AuthCore();
            // The receiver is started and then registered on the given Context for the
            // connectivity-change action. The null check above limits this to once per process.
            networkReceiver = new NetworkReceiver(context);
            networkReceiver.start();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(networkReceiver, filter);
        }

        return instance;
    }

    /**
     * Replaces the shared sessionData and returns the value it stored, so the call can be used
     * inline. It is package-private, so only this package sets it.
     */
    static String setSessionData(String data) {
        sessionData = data;
        return data;
    }

    /**
     * Second step of the anti-code exchange. On a new thread it signs the server's code with the
     * key and seed from LoginContext and the device id, then sends the signed result and the
     * service token back. The reply's result code is only logged. Each call starts its own thread,
     * so there is one per successful login.
     */
    private void runAntiCode(final long uid, final byte[] code) {
        // A plain Thread keeps the native signing work out of the RPC callback that called this
        // method; nothing joins or tracks the thread.
        Thread worker = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String bizName = LoginContext.getAntiBizName();
                    // Checked again on the worker, because this thread reads LoginContext when it
                    // runs rather than when it was created.
                    if (bizName == null || bizName.isEmpty()) {
                        AuthCore.logger.info(AuthCore.authTag, "no anti bizName for run anticode");
                        return;
                    }

                    // Initialises the signer with the device id immediately before each sign call;
                    // both calls run on this worker thread.
                    DwItna.init(LoginContext.getDeviceInfo().getDeviceId());
                    // A null code is replaced by an empty byte array before signing, and the last
                    // argument is passed as 0.
                    byte[] result = DwItna.sign(LoginContext.getDwItnaKey(), code == null?"".getBytes():code, LoginContext.getDwItnaSeed(), 0);
                    // Goes through the instance method, which reads the token from LoginContext.
                    byte[] serviceToken = AuthCore.this.getServiceToken();
                    // Empty byte arrays stand in for a null signature or a null token, because
                    // ByteString.copyFrom throws NullPointerException on a null array.
                    AntiVerifySdkResultReq request = AntiVerifySdkResultReq.newBuilder().setBizName(bizName).setUid(uid).setResult(ByteString.copyFrom(result == null?"".getBytes():result)).setType(0).setStatus(0).setServiceToken(ByteString.copyFrom(serviceToken == null?"".getBytes():serviceToken)).build();
                    RPCTask.RequestParam param = new RPCTask.RequestParam("svc_anti_codegetverify", "AntiVerifySdkResultReq", request.toByteArray());
                    Bundle options = new Bundle();
                    options.putBoolean("neverbind", true);
                    ArrayList<Integer> retryIntervals = new ArrayList<>();
                    retryIntervals.add(new Integer(5000));
                    retryIntervals.add(new Integer(5000));
                    retryIntervals.add(new Integer(5000));
                    options.putIntegerArrayList("retrystrategy", retryIntervals);
                    // The request id returned here is discarded; the outcome shows up only in the
                    // log.
                    YYServiceCore.getInstance().rpcCall(param, options, null, new IRPCChannel.RPCCallbackWithTrace() {

                        public void handleResponse(int reqId, String traceId, RPCTask.ResponseParam response) {
                            try {
                                AntiVerifyRsp rsp = AntiVerifyRsp.newBuilder().mergeFrom(response.mResponseData).build();
                                // Logs the server's res value; no caller is notified either way.
                                AuthCore.logger.info(AuthCore.authTag, "verify result success,antiVerifyResCode=" + rsp.getRes());
                            } catch (InvalidProtocolBufferException e) {
                                AuthCore.logger.info(AuthCore.authTag, "verify result fail,exceptionDesc:" + e.getMessage());
                            }

                        }

                        @Override
                        public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                            // Failure of the verify request. Its log text matches the failure text
                            // of the code request, so only the reqId tells the two apart.
                            AuthCore.logger.info(AuthCore.authTag, "check anticode for service fail,uid=" + uid + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                        }

                        @Override
                        public void onSuccess(int reqId, String traceId, Object response) {
                            this.handleResponse(reqId, traceId, (RPCTask.ResponseParam)response);
                        }

                    });
                } catch (Throwable e) {
                    // Catches any error from the native calls, from signing or from building the
                    // request, including linkage errors, so the worker ends with a single log
                    // line.
                    AuthCore.logger.info(AuthCore.authTag, "anti code run,exceptionDesc:" + e.getMessage());
                }

            }

        });
        // Started at once; the caller returns without waiting for it.
        worker.start();
    }

    /**
     * Native static overload, separate from the public getOtp(String) below, which returns
     * whatever LoginContext.getOtp produces.
     */
    protected static native byte[] getOtp(long p0, long p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, byte[] p6);

    /**
     * Binds a third-party account to an existing uid with a type 1 ThirdLoginReq sent to the bind
     * method. It reads the JSON data of a "0" reply into a ThirdLoginResult and reports every
     * parsed reply and transport failure. Unlike thirdLogin, it neither saves a login nor starts
     * the anti-code exchange. Returns rpcCall's request id.
     */
    public int bindThirdTokenFromService(final String channel, final String account, final int kind, final String oid, String optuid, String opttoken, String thiruid, String thirToken, final IThirdLoginCallback callback) {
        logger.info(authTag, "bind third token from service,uid=" + optuid);
        // Field mapping: optuid fills uid, opttoken fills optToken, thiruid fills token and
        // thirToken fills ext. App id, device id, sys and region come from LoginContext's device
        // info.
        ThirdLoginReq request = (ThirdLoginReq) ThirdLoginReq.newBuilder().setType(1).setAppId(LoginContext.getDeviceInfo().getAppId()).setChannel(channel).setAccount(account).setKind(kind).setOid(oid).setUid(optuid).setOptToken(opttoken).setToken(thiruid).setDeviceId(LoginContext.getDeviceInfo().getDeviceId()).setSys(LoginContext.getDeviceInfo().getSys()).setExt(thirToken).setRegion(LoginContext.getDeviceInfo().getRegion()).build();
        Map<String, String> headers = new HashMap<>();
        String token = LoginContext.getToken();
        // The header is added only when LoginContext has a token; without one the request goes out
        // with an empty header map.
        if (token != null) {
            headers.put(LoginContext.getTokenKey(), token);
        }

        // The eight-argument RequestParam names the servant object and the method explicitly, with
        // empty strings in the first and fifth positions and nulls in the last two.
        RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.ThirdloginServer.ThirdloginObj", "BindThirdUserByUid", request.toByteArray(), "", headers, null, null);
        Bundle options = new Bundle();
        options.putBoolean("neverbind", true);
        options.putIntegerArrayList("retrystrategy", defaultRetryIntervals);
        // Taken just before sending, so costMs in both callbacks covers everything between the
        // send and the callback. For example, a send at 10,000 and a callback at 10,420 record
        // 420.
        final long startTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(param, options, null, new IRPCChannel.RPCCallbackWithTrace() {

            public void handleResponse(int reqId, String traceId, RPCTask.ResponseParam response) {
                try {
                    long costMs = System.currentTimeMillis() - startTime;
                    ReportRecord record = new ReportRecord();
                    record.costMs = costMs;
                    record.apiName = "bindThirdUserByUid";
                    record.account = account;
                    ThirdLoginRsp rsp = ThirdLoginRsp.newBuilder().mergeFrom(response.mResponseData).build();
                    // The result code here is a string, unlike the enum codes of the other
                    // replies, and only the exact text "0" counts as success.
                    if (rsp.getRescode().equals("0")) {
                        record.resCode = 0;
                        record.resType = 0;
                        record.reqType = 0;
                        // getString, getBoolean and getInt throw JSONException when a key is
                        // missing or has the wrong type; that exception lands in the JSON catch
                        // below with no report. busiParam and ext use optString and become empty
                        // strings when absent.
                        JSONObject data = new JSONObject(rsp.getData());
                        ThirdLoginResult result = new ThirdLoginResult();
                        // The uid arrives as a string; a non-numeric value throws
                        // NumberFormatException, caught below.
                        result.uid = Long.parseLong(data.getString("uid"));
                        result.isNewUser = data.getBoolean("newUser");
                        result.channel = data.getString("channel");
                        result.serverTime = data.getInt("serverTime");
                        result.thirdUser = data.getString("thirdUser");
                        result.busiParam = data.optString("busiParam");
                        result.ext = data.optString("ext");
                        AuthCore.logger.info(AuthCore.authTag, "bind third token success,chanel=" + channel + ",oid=" + oid + ",reqId=" + reqId + ",thirdAuthSrvCode:" + rsp.getRescode() + ",thirdAuthSrvDesc:" + rsp.getMessage() + ",data:" + rsp.getData() + ",ts=" + result.serverTime);
                        callback.onSuccess(reqId, result);
                    } else {
                        record.resType = 5;
                        // The code string is parsed twice, once for the record and once for the
                        // callback. A non-numeric code such as "E1" throws before the callback
                        // runs and ends in the NumberFormatException branch as error type 3, with
                        // no report.
                        record.resCode = Integer.parseInt(rsp.getRescode());
                        record.reqType = 2;
                        record.resDesc = rsp.getMessage();
                        AuthCore.logger.info(AuthCore.authTag, "bind third token fail,chanel=" + channel + ",oid=" + oid + ",reqId=" + reqId + ",thidAuthSrvCode:" + rsp.getRescode() + ", thirdAuthSrvDesc:" + rsp.getMessage());
                        // Error type 4 marks a code taken from the reply body, as opposed to types
                        // 0 and 1 from the transport layer.
                        callback.onFail(reqId, 4, Integer.parseInt(rsp.getRescode()), rsp.getMessage());
                    }

                    // netSwitch and traceId are filled after the branch, so success and failure
                    // records both carry them.
                    record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    record.traceId = traceId;
                    // record and then upload, in that order, for each reply that parsed. Replies
                    // that fail to parse go to the catch blocks and produce no record.
                    CallReporter.getInstance().record(record);
                    CallReporter.getInstance().upload(record);
                } catch (InvalidProtocolBufferException e) {
                    AuthCore.logger.info(AuthCore.authTag, "bind third token call fail,chanel=" + channel + ",oid=" + oid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    // Parse failures map to error type 3 with code 0 and the exception message.
                    callback.onFail(reqId, 3, 0, e.getMessage());
                } catch (JSONException e) {
                    AuthCore.logger.info(AuthCore.authTag, "bind third token call fail,chanel=" + channel + ",oid=" + oid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                } catch (NumberFormatException e) {
                    AuthCore.logger.info(AuthCore.authTag, "bind third token call fail,chanel=" + channel + ",oid=" + oid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }

            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                // Transport-level failure: costMs covers the whole wait, and no reply body exists
                // to parse.
                long costMs = System.currentTimeMillis() - startTime;
                ReportRecord record = new ReportRecord();
                record.costMs = costMs;
                record.apiName = "bindThirdUserByUid";
                record.reqType = 2;
                record.account = account;
                AuthCore.logger.info(AuthCore.authTag, "bind third token for service fail," + "reqId= " + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                // When svcSdkCode equals 1, the server code svcSrvCode is the one reported, with
                // resType 2 and callback error type 1. Any other svcSdkCode is reported itself,
                // with resType 1 and error type 0. For example, svcSdkCode 3 yields onFail(reqId,
                // 0, 3, SdkResCode.desc(3)).
                if (svcSdkCode != 1) {
                    record.resType = 1;
                    record.resCode = svcSdkCode;
                    record.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    record.resType = 2;
                    record.resCode = svcSrvCode;
                    record.resDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                record.traceId = traceId;
                CallReporter.getInstance().record(record);
                CallReporter.getInstance().upload(record);
            }

            @Override
            public void onSuccess(int reqId, String traceId, Object response) {
                this.handleResponse(reqId, traceId, (RPCTask.ResponseParam)response);
            }

        });
    }

    @Override
    public int bindMobilePhone(final String phoneNum, final long uid, final String verifyCode, final IBindMobilePhoneCallback callback) {
        BindMobileReq.newBuilder().build();
        // new String(byte[]) decodes the OTP bytes with the platform default charset before the
        // builder stores them.
        BindMobileReq request = BindMobileReq.newBuilder().setUid(String.valueOf(uid)).setPhone(phoneNum).setVerifyCode(verifyCode).setOtp(new String(this.getOtp(""))).setDeviceInfo(LoginContext.getDeviceInfo()).build();
        Map<String, String> headers = new HashMap<>();
        String token = LoginContext.getToken();
        if (token != null) {
            headers.put(LoginContext.getTokenKey(), token);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.RegisterServer.RegisterObj", "BindMobile", request.toByteArray(), "", headers, null, null);
        Bundle options = new Bundle();
        options.putBoolean("neverbind", true);
        final long startTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(param, options, null, new IRPCChannel.RPCCallbackWithTrace() {
            public void handleResponse(int reqId, String traceId, RPCTask.ResponseParam response) {
                long costMs;
                try {
                    costMs = System.currentTimeMillis() - startTime;
                    ReportRecord record = new ReportRecord();
                    record.costMs = costMs;
                    record.apiName = "BindMobile";
                    BindMobileRsp rsp = BindMobileRsp.newBuilder().mergeFrom(response.mResponseData).build();
                    AuthCore.logger.info(AuthCore.authTag, "bind by sms call success,phoNum=" + phoneNum + ",uid=" + uid + ",reqId=" + reqId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                    // Registration-side replies use ClientRegisterErr, whose success constant is
                    // CSUCCESS, rather than the Errcode enum of the login replies.
                    if (rsp.getErrcode() == ClientRegisterErr.CSUCCESS) {
                        record.resCode = 0;
                        record.resType = 0;
                        record.reqType = 0;
                        callback.onSuccess(reqId);
                    } else {
                        // Server-side rejection: resType 6 in the record and error type 5 in the
                        // callback, the pair used for ClientRegisterErr codes; smsRegister uses
                        // the same pair.
                        record.resType = 6;
                        record.resCode = rsp.getErrcode().getNumber();
                        record.reqType = 2;
                        record.resDesc = rsp.getDescription();
                        callback.onFail(reqId, 5, rsp.getErrcode().getNumber(), rsp.getDescription());
                    }

                    record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    record.traceId = traceId;
                    CallReporter.getInstance().record(record);
                    CallReporter.getInstance().upload(record);
                } catch (InvalidProtocolBufferException e) {
                    AuthCore.logger.info(AuthCore.authTag, "bind by sms call fail,phoNum=" + phoneNum + ",uid=" + uid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }

            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                // Same split between SDK and server codes as the other reporting calls, except
                // that BindMobile records carry no account.
                long costMs = System.currentTimeMillis() - startTime;
                ReportRecord record = new ReportRecord();
                record.costMs = costMs;
                record.apiName = "BindMobile";
                record.reqType = 2;
                AuthCore.logger.info(AuthCore.authTag, "bind by sms for service fail,phoNum=" + phoneNum + ",uid=" + uid + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                if (svcSdkCode != 1) {
                    record.resType = 1;
                    record.resCode = svcSdkCode;
                    record.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    record.resType = 2;
                    record.resCode = svcSrvCode;
                    record.resDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                record.traceId = traceId;
                CallReporter.getInstance().record(record);
                CallReporter.getInstance().upload(record);
            }

            @Override
            public void onSuccess(int reqId, String traceId, Object response) {
                this.handleResponse(reqId, traceId, (RPCTask.ResponseParam)response);
            }

        });
    }

    @Override
    public int bindThirdToken(String channel, String account, int kind, String oid, String optuid, String opttoken, String thiruid, String thirToken, IThirdLoginCallback callback) {
        return this.bindThirdTokenFromService(channel, account, kind, oid, optuid, opttoken, thiruid, thirToken, callback);
    }

    @Override
    public int creditLogin(final long uid, final ICreditLoginCallback callback) {
        // An empty credit selects the local-failure path.
        String credit = LoginContext.getCreditByUid(uid);
        if (credit.isEmpty()) {
            // The id is the current time cast to int, which keeps only the low 32 bits, so it can
            // be negative and is not an rpcCall id. For example, 4,294,967,396 ms becomes 100.
            final int reqId = (int)System.currentTimeMillis();
            // Posting to the main handler delivers the record and onFail on the main thread.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    ReportRecord record = new ReportRecord();
                    record.costMs = 0L;
                    record.apiName = "creditLogin";
                    record.account = String.valueOf(uid);
                    // The record is built locally with costMs 0, resType 4, resCode 1 and reqType
                    // 1, and its trace id is made from the current time because no RPC produced
                    // one.
                    record.resType = 4;
                    record.resCode = 1;
                    record.reqType = 1;
                    record.resDesc = ErrorDescriptions.ResCode.describe(1);
                    record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    record.traceId = String.valueOf(System.currentTimeMillis());
                    CallReporter.getInstance().record(record);
                    CallReporter.getInstance().upload(record);
                    // Error type 3 with code 1 and the same description the record carries.
                    callback.onFail(reqId, 3, 1, ErrorDescriptions.ResCode.describe(1));
                }

            });
            // -1 signals that no request was sent; the posted callback still fires with the
            // time-based id.
            return -1;
        } else {
            // A saved credit is forwarded to the two-argument overload, whose return value becomes
            // the result.
            return this.creditLogin(uid, credit, callback);
        }
    }

    @Override
    public int creditLogin(final long uid, String credential, final ICreditLoginCallback callback) {
        if (uid != 0L && !credential.isEmpty()) {
            CreditLoginReq request = CreditLoginReq.newBuilder().setUid(String.valueOf(uid)).setCredential(credential).setDeviceInfo(LoginContext.getDeviceInfo()).build();
            Map<String, String> headers = new HashMap<>();
            String token = LoginContext.getToken();
            if (token != null) {
                headers.put(LoginContext.getTokenKey(), token);
            }

            RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.LoginServer.LoginObj", "LoginByCredit", request.toByteArray(), "", headers, null, null);
            Bundle options = new Bundle();
            options.putBoolean("neverbind", true);
            options.putIntegerArrayList("retrystrategy", defaultRetryIntervals);
            // startTime is always taken, whatever the switch's value. Both report
            // blocks below are gated on the same switch, read again at response time, so reporting
            // follows the switch's value when the answer arrives.
            final long startTime = System.currentTimeMillis();

            return YYServiceCore.getInstance().rpcCall(param, options, null, new IRPCChannel.RPCCallbackWithTrace() {
                public void handleResponse(int reqId, String traceId, RPCTask.ResponseParam response) {
                    try {
                        long costMs = System.currentTimeMillis() - startTime;
                        ReportRecord record = new ReportRecord();
                        record.costMs = costMs;
                        record.apiName = "creditLogin";
                        record.account = String.valueOf(uid);
                        CreditLoginRsp rsp = CreditLoginRsp.newBuilder().mergeFrom(response.mResponseData).build();
                        AuthCore.logger.info(AuthCore.authTag, "login by credit call success,uid=" + uid + ",reqId=" + reqId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        if (rsp.getErrcode() == Errcode.SUCCESS) {
                            record.resCode = 0;
                            record.resType = 0;
                            record.reqType = 0;
                            LoginResult result = new LoginResult();
                            result.uid = rsp.getUserData().getUid();
                            result.credit = rsp.getUserData().getCredit();
                            result.uno = rsp.getUserData().getUno();
                            result.serverTime = rsp.getServerTime();
                            // The reply carries no new-user flag here, so a credit login always
                            // reports an existing user.
                            result.isNewUser = false;
                            result.url = rsp.getUrl();
                            result.ext = rsp.getUserData().getExt();
                            // serverTime is scaled by 1000 in long arithmetic before saving. For
                            // example, 1,700,000,000 becomes 1,700,000,000,000, which would
                            // overflow if multiplied as an int.
                            LoginContext.saveLogin(result.uid, result.credit, result.serverTime * 1000L);
                            callback.onSuccess(reqId, result);
                            // onSuccess runs before checkAntiCode, so the caller sees the login
                            // before the anti-code request is sent; that request's outcome never
                            // reaches this callback.
                            AuthCore.this.checkAntiCode(result.uid);
                        } else {
                            record.resType = 5;
                            record.resCode = rsp.getErrcode().getNumber();
                            record.reqType = 2;
                            record.resDesc = rsp.getDescription();
                            callback.onFail(reqId, 4, rsp.getErrcode().getNumber(), rsp.getDescription());
                        }

                        record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                        record.traceId = traceId;
                        if (LoginSwitches.LoginSwitch.isEnabled()) {
                            CallReporter.getInstance().record(record);
                            CallReporter.getInstance().upload(record);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        AuthCore.logger.info(AuthCore.authTag, "login by credit call fail,uid=" + uid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                        callback.onFail(reqId, 3, 0, e.getMessage());
                    }

                }

                // Same SDK-versus-server split as elsewhere; the account is the uid in decimal
                // form.
                @Override
                public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                    long costMs = System.currentTimeMillis() - startTime;
                    ReportRecord record = new ReportRecord();
                    record.costMs = costMs;
                    record.apiName = "creditLogin";
                    record.reqType = 2;
                    record.account = String.valueOf(uid);
                    AuthCore.logger.info(AuthCore.authTag, "login by credit for service fail,uid=" + uid + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                    if (svcSdkCode != 1) {
                        record.resType = 1;
                        record.resCode = svcSdkCode;
                        record.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                        callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                    } else {
                        record.resType = 2;
                        record.resCode = svcSrvCode;
                        record.resDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                        callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                    }

                    record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    record.traceId = traceId;
                    if (LoginSwitches.LoginSwitch.isEnabled()) {
                        CallReporter.getInstance().record(record);
                        CallReporter.getInstance().upload(record);
                    }

                }

                @Override
                public void onSuccess(int reqId, String traceId, Object response) {
                    this.handleResponse(reqId, traceId, (RPCTask.ResponseParam)response);
                }

            });
        } else {
            // Neither a usable uid nor a credential was given; nothing is sent and the callback is
            // never called.
            return -1;
        }
    }

    @Override
    public int getEmailVerifyCode(final String email, final String otp, final int useType, final String dynCode, final String sessionData, IBaseCallBack callback) {
        return (new GetEmailVerifyCodeRpc(email, "", useType, otp, dynCode, callback)).execute();
    }

    @Override
    public byte[] getOtp(String appXor) {
        return LoginContext.getOtp(appXor);
    }

    @Override
    public byte[] getServiceToken() {
        return LoginContext.getServiceToken();
    }

    @Override
    public int getSms(final String phoneNum, String smsType, String smsLen, String optotp, final IGetSmsCallback callback) {
        // Defaults: a null or empty smsType becomes "0", a null or empty smsLen becomes "6", and a
        // null otp becomes "". The shared sessionData is sent as it stands, for example the value
        // a previous NEXT_VER reply left there.
        SmsSendReq request = SmsSendReq.newBuilder().setPhone(phoneNum).setSmsType(smsType != null && !smsType.isEmpty()?smsType:"0").setDeviceInfo(LoginContext.getDeviceInfo()).setSmsLen(smsLen != null && smsLen.length() != 0?smsLen:"6").setOtp(optotp != null?optotp:"").setSessionData(sessionData != null?sessionData:"").build();
        Map<String, String> headers = new HashMap<>();
        String token = LoginContext.getToken();
        if (token != null) {
            headers.put(LoginContext.getTokenKey(), token);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.LoginServer.LoginObj", "LoginSendSms", request.toByteArray(), "", headers, null, null);
        Bundle options = new Bundle();
        options.putBoolean("neverbind", true);
        // Uses the five-entry SMS list instead of the twelve-entry default.
        options.putIntegerArrayList("retrystrategy", smsRetryIntervals);
        final long startTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(param, options, null, new IRPCChannel.RPCCallbackWithTrace() {

            public void handleResponse(int reqId, String traceId, RPCTask.ResponseParam response) {
                try {
                    long costMs = System.currentTimeMillis() - startTime;
                    ReportRecord record = new ReportRecord();
                    record.costMs = costMs;
                    record.apiName = "SendSmsReq";
                    record.account = phoneNum;
                    SmsSendRsp rsp = SmsSendRsp.newBuilder().mergeFrom(response.mResponseData).build();
                    AuthCore.logger.info(AuthCore.authTag, "get sms call success,phoNo=" + phoneNum + ",reqId=" + reqId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        record.resCode = 0;
                        record.resType = 0;
                        record.reqType = 0;
                        callback.onSuccess(reqId);
                    } else if (rsp.getErrcode() == Errcode.NEXT_VER) {
                        record.resCode = 0;
                        record.resType = 0;
                        record.reqType = 0;
                        NextVerInfo nextVer = new NextVerInfo();
                        nextVer.dynVer = rsp.getDynVer();
                        AuthCore.setSessionData(rsp.getSessiondata());
                        callback.onNext(reqId, rsp.getErrcode().getNumber(), rsp.getDescription(), nextVer);
                    } else if (rsp.getErrcode() == Errcode.VCODE_ERR) {
                        record.resCode = 5;
                        record.resType = rsp.getErrcode().getNumber();
                        record.reqType = 2;
                        NextVerInfo nextVer = new NextVerInfo();
                        nextVer.dynVer = rsp.getDynVer();
                        AuthCore.setSessionData(rsp.getSessiondata());
                        callback.onNext(reqId, rsp.getErrcode().getNumber(), rsp.getDescription(), nextVer);
                    } else {
                        record.resType = 5;
                        record.resCode = rsp.getErrcode().getNumber();
                        record.reqType = 2;
                        record.resDesc = rsp.getDescription();
                        callback.onFail(reqId, 4, rsp.getErrcode().getNumber(), rsp.getDescription());
                    }

                    record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    record.traceId = traceId;
                    CallReporter.getInstance().record(record);
                    CallReporter.getInstance().upload(record);
                } catch (InvalidProtocolBufferException e) {
                    AuthCore.logger.info(AuthCore.authTag, "get sms call fail,phoNo=" + phoneNum + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }

            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                long costMs = System.currentTimeMillis() - startTime;
                ReportRecord record = new ReportRecord();
                record.costMs = costMs;
                record.apiName = "SendSmsReq";
                record.reqType = 2;
                record.account = phoneNum;
                AuthCore.logger.info(AuthCore.authTag, "get sms for service fail,phoNo=" + phoneNum + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                if (svcSdkCode != 1) {
                    record.resType = 1;
                    record.resCode = svcSdkCode;
                    record.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    record.resType = 2;
                    record.resCode = svcSrvCode;
                    record.resDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                record.traceId = traceId;
                CallReporter.getInstance().record(record);
                CallReporter.getInstance().upload(record);
            }

            @Override
            public void onSuccess(int reqId, String traceId, Object response) {
                this.handleResponse(reqId, traceId, (RPCTask.ResponseParam)response);
            }

        });
    }

    @Override
    public int getSmsWithBusiType(final String phoneNum, final String smsType, final String smsLen, final int useType, final String optotp, final String busiType, IGetSmsCallback callback) {
        return (new GetSmsWithBusiTypeRpc(phoneNum, smsType, smsLen, useType, optotp, busiType, callback)).execute();
    }

    @Override
    public void logout(boolean aggressive) {
        LoginContext.logout(aggressive);
    }

    @Override
    public int modifyPwdByVerifyCode(final String account, final String newPassword, final String otp, final String dynCode, final String verifyCode, IBaseCallBack callback) {
        return (new ModifyPwdByVerifyCodeRpc(account, verifyCode, newPassword, otp, dynCode, callback)).execute();
    }

    @Override
    public int passwordLogin(final String account, String password, String optotp, final IPasswordLoginCallback callback) {
        PasswordLoginReq request = PasswordLoginReq.newBuilder().setAccount(account).setPassword(PasswordCrypto.encrypt(password)).setDeviceInfo(LoginContext.getDeviceInfo()).setOtp(optotp != null?optotp:"").setSessionData(sessionData != null?sessionData:"").build();
        Map<String, String> headers = new HashMap<>();
        String token = LoginContext.getToken();
        if (token != null) {
            headers.put(LoginContext.getTokenKey(), token);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.LoginServer.LoginObj", "LoginByPwd", request.toByteArray(), "", headers, null, null);
        Bundle options = new Bundle();
        options.putBoolean("neverbind", true);
        options.putIntegerArrayList("retrystrategy", defaultRetryIntervals);
        final long startTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(param, options, null, new IRPCChannel.RPCCallbackWithTrace() {

            public void handleResponse(int reqId, String traceId, RPCTask.ResponseParam response) {
                try {
                    long costMs = System.currentTimeMillis() - startTime;
                    ReportRecord record = new ReportRecord();
                    record.costMs = costMs;
                    record.apiName = "passwordLogin";
                    record.account = account;
                    PasswordLoginRsp rsp = PasswordLoginRsp.newBuilder().mergeFrom(response.mResponseData).build();
                    AuthCore.logger.info(AuthCore.authTag, "password login call success,acc=" + account + ",reqId=" + reqId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        record.resCode = 0;
                        record.resType = 0;
                        record.reqType = 0;
                        LoginResult result = new LoginResult();
                        result.uid = rsp.getUserData().getUid();
                        result.credit = rsp.getUserData().getCredit();
                        result.uno = rsp.getUserData().getUno();
                        result.serverTime = rsp.getServerTime();
                        result.url = rsp.getUrl();
                        result.ext = rsp.getUserData().getExt();
                        // The login is saved before onSuccess, so a creditLogin(uid, …) issued
                        // from inside the callback already sees the saved state.
                        LoginContext.saveLogin(result.uid, result.credit, result.serverTime * 1000L);
                        callback.onSuccess(reqId, result);
                        AuthCore.this.checkAntiCode(result.uid);
                    } else if (rsp.getErrcode() == Errcode.NEXT_VER) {
                        record.resCode = 0;
                        record.resType = 0;
                        record.reqType = 0;
                        NextVerInfo nextVer = new NextVerInfo();
                        nextVer.dynVer = rsp.getDynVer();
                        AuthCore.setSessionData(rsp.getSessiondata());
                        callback.onNext(reqId, rsp.getErrcode().getNumber(), rsp.getDescription(), nextVer);
                    } else if (rsp.getErrcode() == Errcode.VCODE_ERR) {
                        record.resCode = 5;
                        record.resType = rsp.getErrcode().getNumber();
                        record.reqType = 2;
                        NextVerInfo nextVer = new NextVerInfo();
                        nextVer.dynVer = rsp.getDynVer();
                        AuthCore.setSessionData(rsp.getSessiondata());
                        callback.onNext(reqId, rsp.getErrcode().getNumber(), rsp.getDescription(), nextVer);
                    } else {
                        record.resType = 5;
                        record.resCode = rsp.getErrcode().getNumber();
                        record.reqType = 2;
                        record.resDesc = rsp.getDescription();
                        callback.onFail(reqId, 4, rsp.getErrcode().getNumber(), rsp.getDescription());
                    }

                    record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    record.traceId = traceId;
                    CallReporter.getInstance().record(record);
                    CallReporter.getInstance().upload(record);
                } catch (InvalidProtocolBufferException e) {
                    AuthCore.logger.info(AuthCore.authTag, "password login call fail,acc=" + account + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }

            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                long costMs = System.currentTimeMillis() - startTime;
                ReportRecord record = new ReportRecord();
                record.costMs = costMs;
                record.apiName = "passwordLogin";
                record.reqType = 2;
                record.account = account;
                AuthCore.logger.info(AuthCore.authTag, "password login service fail,acc=" + account + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                if (svcSdkCode != 1) {
                    record.resType = 1;
                    record.resCode = svcSdkCode;
                    record.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    record.resType = 2;
                    record.resCode = svcSrvCode;
                    record.resDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                record.traceId = traceId;
                CallReporter.getInstance().record(record);
                CallReporter.getInstance().upload(record);
            }

            @Override
            public void onSuccess(int reqId, String traceId, Object response) {
                this.handleResponse(reqId, traceId, (RPCTask.ResponseParam)response);
            }

        });
    }

    @Override
    public int qrAuthCancel(final long uid, String qrCode, final IQrCancelCallback callback) {
        QrCancelReq request = QrCancelReq.newBuilder().setUid(String.valueOf(uid)).setQrCode(qrCode).setDeviceInfo(LoginContext.getDeviceInfo()).build();
        Map<String, String> headers = new HashMap<>();
        String token = LoginContext.getToken();
        if (token != null) {
            headers.put(LoginContext.getTokenKey(), token);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.QrServer.QrObj", "QrCancel", request.toByteArray(), "", headers, null, null);
        Bundle options = new Bundle();
        options.putBoolean("neverbind", true);
        // No "retrystrategy" option, no start time and no CallReporter record, for this call and
        // for the other two QR calls.
        return YYServiceCore.getInstance().rpcCall(param, options, null, new IRPCChannel.RPCCallbackWithTrace() {

            public void handleResponse(int reqId, String traceId, RPCTask.ResponseParam response) {
                try {
                    QrCancelRsp rsp = QrCancelRsp.newBuilder().mergeFrom(response.mResponseData).build();
                    AuthCore.logger.info(AuthCore.authTag, "qr auth cancel success,uid=" + uid + ",reqId=" + reqId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        callback.onSuccess(reqId);
                    } else {
                        callback.onFail(reqId, 4, rsp.getErrcode().getNumber(), rsp.getDescription());
                    }
                } catch (InvalidProtocolBufferException e) {
                    AuthCore.logger.info(AuthCore.authTag, "qr auth cancel fail,uid=" + uid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }

            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                AuthCore.logger.info(AuthCore.authTag, "qr auth cancel for service fail,uid=" + uid + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                if (svcSdkCode != 1) {
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

            }

            @Override
            public void onSuccess(int reqId, String traceId, Object response) {
                this.handleResponse(reqId, traceId, (RPCTask.ResponseParam)response);
            }

        });
    }

    /**
     * Confirms a QR login, sending an OTP taken straight from LoginContext rather than through
     * getOtp(String).
     */
    @Override
    public int qrAuthConfirm(final long uid, String qrCode, final IQrConfirmCallback callback) {
        // Decoded with the platform default charset, as in bindMobilePhone.
        String otp = new String(LoginContext.getOtp(""));
        QrConfirmReq request = QrConfirmReq.newBuilder().setUid(String.valueOf(uid)).setQrCode(qrCode).setOtp(otp).setDeviceInfo(LoginContext.getDeviceInfo()).build();
        Map<String, String> headers = new HashMap<>();
        String token = LoginContext.getToken();
        if (token != null) {
            headers.put(LoginContext.getTokenKey(), token);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.QrServer.QrObj", "QrConfirm", request.toByteArray(), "", headers, null, null);
        Bundle options = new Bundle();
        options.putBoolean("neverbind", true);
        // Uses the callback form without trace ids, passed in the third argument, so onFail and
        // onSuccess here receive no traceId.
        return YYServiceCore.getInstance().rpcCall(param, options, new IRPCChannel.RPCCallback() {

            public void handleResponse(int reqId, RPCTask.ResponseParam response) {
                try {
                    QrConfirmRsp rsp = QrConfirmRsp.newBuilder().mergeFrom(response.mResponseData).build();
                    AuthCore.logger.info(AuthCore.authTag, "qr auth confirm success,uid=" + uid + ",reqId=" + reqId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        callback.onSuccess(reqId);
                    } else {
                        callback.onFail(reqId, 4, rsp.getErrcode().getNumber(), rsp.getDescription());
                    }
                } catch (InvalidProtocolBufferException e) {
                    AuthCore.logger.info(AuthCore.authTag, "qr auth confirm fail,uid=" + uid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }

            }

            @Override
            public void onFail(int reqId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                AuthCore.logger.info(AuthCore.authTag, "qr auth confirm for service fail,uid=" + uid + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                if (svcSdkCode != 1) {
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

            }

            @Override
            public void onSuccess(int reqId, Object response) {
                this.handleResponse(reqId, (RPCTask.ResponseParam)response);
            }

        });
    }

    /**
     * Reports a scanned QR code for the uid, with the same error mapping as the other QR calls.
     */
    @Override
    public int qrScan(final long uid, String qrCode, final IQrScanCallback callback) {
        QrScanReq request = QrScanReq.newBuilder().setUid(String.valueOf(uid)).setQrCode(qrCode).setDeviceInfo(LoginContext.getDeviceInfo()).build();
        Map<String, String> headers = new HashMap<>();
        String token = LoginContext.getToken();
        if (token != null) {
            headers.put(LoginContext.getTokenKey(), token);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.QrServer.QrObj", "QrScan", request.toByteArray(), "", headers, null, null);
        Bundle options = new Bundle();
        options.putBoolean("neverbind", true);
        return YYServiceCore.getInstance().rpcCall(param, options, new IRPCChannel.RPCCallback() {

            public void handleResponse(int reqId, RPCTask.ResponseParam response) {
                try {
                    QrScanRsp rsp = QrScanRsp.newBuilder().mergeFrom(response.mResponseData).build();
                    AuthCore.logger.info(AuthCore.authTag, "qr scan success,uid=" + uid + ",reqId=" + reqId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        // On SUCCESS, the reply's app info object is handed to onSuccess
                        // unchanged.
                        callback.onSuccess(reqId, rsp.getAppinfo());
                    } else {
                        callback.onFail(reqId, 4, rsp.getErrcode().getNumber(), rsp.getDescription());
                    }
                } catch (InvalidProtocolBufferException e) {
                    AuthCore.logger.info(AuthCore.authTag, "qr scan fail,uid=" + uid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }

            }

            @Override
            public void onFail(int reqId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                AuthCore.logger.info(AuthCore.authTag, "qr scan for service fail,uid=" + uid + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                if (svcSdkCode != 1) {
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

            }

            @Override
            public void onSuccess(int reqId, Object response) {
                this.handleResponse(reqId, (RPCTask.ResponseParam)response);
            }

        });
    }

    /**
     * The sessionData parameter shadows the static field, and only the caller's value is passed
     * on.
     */
    @Override
    public int registerByVerifyCode(final String account, final String password, String dynCode, String sessionData, IAuthInfoCallBack callback) {
        // Returns the request id produced by execute().
        return (new RegisterByVerifyCodeRpc(account, password, dynCode, sessionData, callback)).execute();
    }

    @Override
    public void setHiidoMetricsApi(ILoginliteListener.ILoginliteHiidoMetricsStatisApi api) {
        CallReporter.getInstance().setHiidoApi(api);
    }

    @Override
    public int smsLogin(final String phoneNum, String smsCode, String optotp, final ISmsLoginCallback callback) {
        SmsLoginReq request = SmsLoginReq.newBuilder().setPhone(phoneNum).setSmsCode(smsCode).setDeviceInfo(LoginContext.getDeviceInfo()).setOtp(optotp != null?optotp:"").setSessionData(sessionData != null?sessionData:"").build();
        Map<String, String> headers = new HashMap<>();
        String token = LoginContext.getToken();
        if (token != null) {
            headers.put(LoginContext.getTokenKey(), token);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.LoginServer.LoginObj", "LoginBySms", request.toByteArray(), "", headers, null, null);
        Bundle options = new Bundle();
        options.putBoolean("neverbind", true);
        options.putIntegerArrayList("retrystrategy", smsRetryIntervals);
        final long startTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(param, options, null, new IRPCChannel.RPCCallbackWithTrace() {

            public void handleResponse(int reqId, String traceId, RPCTask.ResponseParam response) {
                try {
                    long costMs = System.currentTimeMillis() - startTime;
                    ReportRecord record = new ReportRecord();
                    record.costMs = costMs;
                    record.apiName = "smsLogin";
                    record.account = phoneNum;
                    SmsLoginRsp rsp = SmsLoginRsp.newBuilder().mergeFrom(response.mResponseData).build();
                    AuthCore.logger.info(AuthCore.authTag, "login by sms call success,phoNo=" + phoneNum + ",reqId=" + reqId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        record.resCode = 0;
                        record.resType = 0;
                        record.reqType = 0;
                        LoginResult result = new LoginResult();
                        result.uid = rsp.getUserData().getUid();
                        result.credit = rsp.getUserData().getCredit();
                        result.uno = rsp.getUserData().getUno();
                        result.serverTime = rsp.getServerTime();
                        // Only the value 1 counts as a new user; any other number reads as false.
                        result.isNewUser = rsp.getIsnewuser() == 1;
                        result.url = rsp.getUrl();
                        result.ext = rsp.getUserData().getExt();
                        LoginContext.saveLogin(result.uid, result.credit, result.serverTime * 1000L);
                        callback.onSuccess(reqId, result);
                        AuthCore.this.checkAntiCode(result.uid);
                    } else if (rsp.getErrcode() == Errcode.NEXT_VER) {
                        record.resCode = 0;
                        record.resType = 0;
                        record.reqType = 0;
                        NextVerInfo nextVer = new NextVerInfo();
                        nextVer.dynVer = rsp.getDynVer();
                        AuthCore.setSessionData(rsp.getSessiondata());
                        callback.onNext(reqId, rsp.getErrcode().getNumber(), rsp.getDescription(), nextVer);
                    } else if (rsp.getErrcode() == Errcode.VCODE_ERR) {
                        record.resCode = 5;
                        record.resType = rsp.getErrcode().getNumber();
                        record.reqType = 2;
                        NextVerInfo nextVer = new NextVerInfo();
                        nextVer.dynVer = rsp.getDynVer();
                        AuthCore.setSessionData(rsp.getSessiondata());
                        callback.onNext(reqId, rsp.getErrcode().getNumber(), rsp.getDescription(), nextVer);
                    } else {
                        record.resType = 5;
                        record.resCode = rsp.getErrcode().getNumber();
                        record.reqType = 2;
                        record.resDesc = rsp.getDescription();
                        callback.onFail(reqId, 4, rsp.getErrcode().getNumber(), rsp.getDescription());
                    }

                    record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    record.traceId = traceId;
                    CallReporter.getInstance().record(record);
                    CallReporter.getInstance().upload(record);
                } catch (InvalidProtocolBufferException e) {
                    AuthCore.logger.info(AuthCore.authTag, "login by sms call fail,phoNo=" + phoneNum + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }

            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                long costMs = System.currentTimeMillis() - startTime;
                ReportRecord record = new ReportRecord();
                record.costMs = costMs;
                record.apiName = "smsLogin";
                record.reqType = 2;
                record.account = phoneNum;
                AuthCore.logger.info(AuthCore.authTag, "login by sms for service fail,phoNo=" + phoneNum + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                if (svcSdkCode != 1) {
                    record.resType = 1;
                    record.resCode = svcSdkCode;
                    record.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    record.resType = 2;
                    record.resCode = svcSrvCode;
                    record.resDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                record.traceId = traceId;
                CallReporter.getInstance().record(record);
                CallReporter.getInstance().upload(record);
            }

            @Override
            public void onSuccess(int reqId, String traceId, Object response) {
                this.handleResponse(reqId, traceId, (RPCTask.ResponseParam)response);
            }

        });
    }

    @Override
    public int smsModifyPwd(final String phoneNum, String smsCode, String password, final ISmsModifyPwdCallback callback) {
        ModifyPwdBySmsReq request = ModifyPwdBySmsReq.newBuilder().setPhone(phoneNum).setSmsCode(smsCode).setPassword(PasswordCrypto.encrypt(password)).setDeviceInfo(LoginContext.getDeviceInfo()).build();
        Map<String, String> headers = new HashMap<>();
        String token = LoginContext.getToken();
        if (token != null) {
            headers.put(LoginContext.getTokenKey(), token);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.RegisterServer.RegisterObj", "ModifyPwdBySms", request.toByteArray(), "", headers, null, null);
        Bundle options = new Bundle();
        options.putBoolean("neverbind", true);
        options.putIntegerArrayList("retrystrategy", smsRetryIntervals);
        final long startTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(param, options, null, new IRPCChannel.RPCCallbackWithTrace() {

            public void handleResponse(int reqId, String traceId, RPCTask.ResponseParam response) {
                try {
                    long costMs = System.currentTimeMillis() - startTime;
                    ReportRecord record = new ReportRecord();
                    record.costMs = costMs;
                    record.apiName = "smsModifyPwd";
                    // resType and reqType are set to 0 before the reply is read and stay 0 for
                    // every server code; resCode carries the raw code value.
                    record.resType = 0;
                    record.reqType = 0;
                    record.account = phoneNum;
                    ModifyPwdBySmsRsp rsp = ModifyPwdBySmsRsp.newBuilder().mergeFrom(response.mResponseData).build();
                    record.resCode = rsp.getErrcodeValue();
                    record.resDesc = rsp.getDescription();
                    AuthCore.logger.info(AuthCore.authTag, "sms modify password call success,phoNo=" + phoneNum + ",reqId=" + reqId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                    // onSuccess runs before the record is completed and uploaded, so an exception
                    // thrown by the callback skips the report.
                    callback.onSuccess(reqId, rsp.getErrcodeValue(), rsp.getDescription());
                    record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    record.traceId = traceId;
                    CallReporter.getInstance().record(record);
                    CallReporter.getInstance().upload(record);
                } catch (InvalidProtocolBufferException e) {
                    AuthCore.logger.info(AuthCore.authTag, "sms modify password call fail,phoNo=" + phoneNum + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }

            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                long costMs = System.currentTimeMillis() - startTime;
                ReportRecord record = new ReportRecord();
                record.costMs = costMs;
                record.apiName = "smsModifyPwd";
                record.reqType = 2;
                record.account = phoneNum;
                AuthCore.logger.info(AuthCore.authTag, "sms modify password for service fail,phoNo=" + phoneNum + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                if (svcSdkCode != 1) {
                    record.resType = 1;
                    record.resCode = svcSdkCode;
                    record.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    record.resType = 2;
                    record.resCode = svcSrvCode;
                    record.resDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                record.traceId = traceId;
                CallReporter.getInstance().record(record);
                CallReporter.getInstance().upload(record);
            }

            @Override
            public void onSuccess(int reqId, String traceId, Object response) {
                this.handleResponse(reqId, traceId, (RPCTask.ResponseParam)response);
            }

        });
    }

    @Override
    public int smsRegister(final String phoneNum, String smsCode, String password, final ISmsRegisterCallback callback) {
        RegisterBySmsReq request = RegisterBySmsReq.newBuilder().setPhone(phoneNum).setSmsCode(smsCode).setPassword(PasswordCrypto.encrypt(password)).setDeviceInfo(LoginContext.getDeviceInfo()).build();
        Map<String, String> headers = new HashMap<>();
        String token = LoginContext.getToken();
        if (token != null) {
            headers.put(LoginContext.getTokenKey(), token);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.RegisterServer.RegisterObj", "RegisterBySms", request.toByteArray(), "", headers, null, null);
        Bundle options = new Bundle();
        options.putBoolean("neverbind", true);
        options.putIntegerArrayList("retrystrategy", smsRetryIntervals);
        final long startTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(param, options, null, new IRPCChannel.RPCCallbackWithTrace() {

            public void handleResponse(int reqId, String traceId, RPCTask.ResponseParam response) {
                try {
                    long costMs = System.currentTimeMillis() - startTime;
                    ReportRecord record = new ReportRecord();
                    record.costMs = costMs;
                    record.apiName = "smsRegister";
                    record.account = phoneNum;
                    RegisterBySmsRsp rsp = RegisterBySmsRsp.newBuilder().mergeFrom(response.mResponseData).build();
                    AuthCore.logger.info(AuthCore.authTag, "register by sms call success,acc=" + phoneNum + ",reqId=" + reqId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                    // The register reply uses ClientRegisterErr like bindMobilePhone; failures get
                    // resType 6 and error type 5.
                    if (rsp.getErrcode() == ClientRegisterErr.CSUCCESS) {
                        record.resCode = 0;
                        record.resType = 0;
                        record.reqType = 0;
                        LoginResult result = new LoginResult();
                        result.uid = rsp.getUserData().getUid();
                        result.serverTime = rsp.getServerTime();
                        result.ext = rsp.getUserData().getExt();
                        callback.onSuccess(reqId, result);
                    } else {
                        record.resType = 6;
                        record.resCode = rsp.getErrcode().getNumber();
                        record.reqType = 2;
                        record.resDesc = rsp.getDescription();
                        callback.onFail(reqId, 5, rsp.getErrcode().getNumber(), rsp.getDescription());
                    }

                    record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    record.traceId = traceId;
                    CallReporter.getInstance().record(record);
                    CallReporter.getInstance().upload(record);
                } catch (InvalidProtocolBufferException e) {
                    AuthCore.logger.info(AuthCore.authTag, "login by sms call fail,acc=" + phoneNum + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }

            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                long costMs = System.currentTimeMillis() - startTime;
                ReportRecord record = new ReportRecord();
                record.costMs = costMs;
                record.apiName = "smsRegister";
                record.reqType = 2;
                record.account = phoneNum;
                AuthCore.logger.info(AuthCore.authTag, "register by sms for service fail,acc=" + phoneNum + ",reqId=" + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                if (svcSdkCode != 1) {
                    record.resType = 1;
                    record.resCode = svcSdkCode;
                    record.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    record.resType = 2;
                    record.resCode = svcSrvCode;
                    record.resDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                record.traceId = traceId;
                CallReporter.getInstance().record(record);
                CallReporter.getInstance().upload(record);
            }

            @Override
            public void onSuccess(int reqId, String traceId, Object response) {
                this.handleResponse(reqId, traceId, (RPCTask.ResponseParam)response);
            }

        });
    }

    @Override
    public int thirdLogin(final String channel, final String account, final int kind, final String oid, String token, String ext, final IThirdLoginCallback callback) {
        // token and ext go straight into the token and ext fields; uid and optToken are not set on
        // this request.
        ThirdLoginReq request = (ThirdLoginReq) ThirdLoginReq.newBuilder().setType(1).setAppId(LoginContext.getDeviceInfo().getAppId()).setChannel(channel).setAccount(account).setKind(kind).setOid(oid).setToken(token).setDeviceId(LoginContext.getDeviceInfo().getDeviceId()).setSys(LoginContext.getDeviceInfo().getSys()).setExt(ext).setRegion(LoginContext.getDeviceInfo().getRegion()).build();
        Map<String, String> headers = new HashMap<>();
        // Named loginToken so it does not clash with the token parameter already used in the
        // request.
        String loginToken = LoginContext.getToken();
        if (loginToken != null) {
            headers.put(LoginContext.getTokenKey(), loginToken);
        }

        RPCTask.RequestParam param = new RPCTask.RequestParam("", "UdbApp.ThirdloginServer.ThirdloginObj", "Thirdlogin", request.toByteArray(), "", headers, null, null);
        Bundle options = new Bundle();
        options.putBoolean("neverbind", true);
        options.putIntegerArrayList("retrystrategy", defaultRetryIntervals);
        final long startTime = System.currentTimeMillis();
        return YYServiceCore.getInstance().rpcCall(param, options, null, new IRPCChannel.RPCCallbackWithTrace() {
            public void handleResponse(int reqId, String traceId, RPCTask.ResponseParam response) {
                try {
                    long costMs = System.currentTimeMillis() - startTime;
                    ReportRecord record = new ReportRecord();
                    record.costMs = costMs;
                    record.apiName = "thirdLogin";
                    record.account = account;
                    ThirdLoginRsp rsp = ThirdLoginRsp.newBuilder().mergeFrom(response.mResponseData).build();
                    if (rsp.getRescode().equals("0")) {
                        record.resCode = 0;
                        record.resType = 0;
                        record.reqType = 0;
                        JSONObject data = new JSONObject(rsp.getData());
                        ThirdLoginResult result = new ThirdLoginResult();
                        result.uid = Long.parseLong(data.getString("uid"));
                        result.isNewUser = data.getBoolean("newUser");
                        // loginToken is required: a reply without it throws JSONException, and the
                        // caller gets error type 3 with no report.
                        result.loginToken = data.getString("loginToken");
                        result.channel = data.getString("channel");
                        result.serverTime = data.getInt("serverTime");
                        result.thirdUser = data.getString("thirdUser");
                        result.busiParam = data.optString("busiParam");
                        result.ext = data.optString("ext");
                        AuthCore.logger.info(AuthCore.authTag, "login by third success,chanel=" + channel + ",oid=" + oid + ",reqId=" + reqId + ",thirdAuthSrvCode:" + rsp.getRescode() + ",thirdAuthSrvDesc:" + rsp.getMessage() + ",ts=" + result.serverTime);
                        // loginToken takes the credit's place in saveLogin, with serverTime scaled
                        // by 1000 as in the other logins.
                        LoginContext.saveLogin(result.uid, result.loginToken, result.serverTime * 1000L);
                        callback.onSuccess(reqId, result);
                        AuthCore.this.checkAntiCode(result.uid);
                    } else {
                        record.resType = 5;
                        // As in the bind call, a non-numeric code throws before onFail and ends as
                        // error type 3 with no report.
                        record.resCode = Integer.parseInt(rsp.getRescode());
                        record.reqType = 2;
                        record.resDesc = rsp.getMessage();
                        AuthCore.logger.info(AuthCore.authTag, "login by third fail,chanel=" + channel + ",oid=" + oid + ",reqId=" + reqId + ",thidAuthSrvCode:" + rsp.getRescode() + ", thirdAuthSrvDesc:" + rsp.getMessage());
                        callback.onFail(reqId, 4, Integer.parseInt(rsp.getRescode()), rsp.getMessage());
                    }

                    record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    record.traceId = traceId;
                    CallReporter.getInstance().record(record);
                    CallReporter.getInstance().upload(record);
                } catch (InvalidProtocolBufferException e) {
                    AuthCore.logger.info(AuthCore.authTag, "login by third call fail,chanel=" + channel + ",oid=" + oid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                } catch (JSONException e) {
                    AuthCore.logger.info(AuthCore.authTag, "login by third call fail,chanel=" + channel + ",oid=" + oid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                } catch (NumberFormatException e) {
                    AuthCore.logger.info(AuthCore.authTag, "login by third call fail,chanel=" + channel + ",oid=" + oid + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, 0, e.getMessage());
                }

            }

            @Override
            public void onFail(int reqId, String traceId, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                long costMs = System.currentTimeMillis() - startTime;
                ReportRecord record = new ReportRecord();
                record.costMs = costMs;
                record.apiName = "thirdLogin";
                record.reqType = 2;
                record.account = account;
                AuthCore.logger.info(AuthCore.authTag, "login by third for service fail,reqId= " + reqId + ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());
                if (svcSdkCode != 1) {
                    record.resType = 1;
                    record.resCode = svcSdkCode;
                    record.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(reqId, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    record.resType = 2;
                    record.resCode = svcSrvCode;
                    record.resDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                    callback.onFail(reqId, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }

                record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                record.traceId = traceId;
                CallReporter.getInstance().record(record);
                CallReporter.getInstance().upload(record);
            }

            @Override
            public void onSuccess(int reqId, String traceId, Object response) {
                this.handleResponse(reqId, traceId, (RPCTask.ResponseParam)response);
            }

        });
    }

    @Override
    public int verifyEmailCode(final String email, final String otp, final int useType, final String dynCode, String verifyCode, IBaseCallBack callback) {
        return (new VerifyEmailCodeRpc(email, verifyCode, useType, otp, dynCode, callback)).execute();
    }

    @Override
    public int verifySmsCode(final String phoneNum, final String smsCode, final int useType, final String dynCode, String verifyCode, IBaseCallBack callback) {
        return (new VerifySmsCodeRpc(phoneNum, smsCode, useType, dynCode, verifyCode, callback)).execute();
    }
}
