/*
 * Asks the registration service to check an email verification code and reports the verdict to an
 * IBaseCallBack, which receives only the request id on success. The constructor stores the email,
 * code, use type, otp and dynCode. execute checks the email, builds a VerifyEmailCodeReq, puts the
 * app id in the context map when present, and starts rpcCall with an anonymous callback. Replies
 * are decoded in handleResponse and channel errors arrive in onFail. After notifying the caller,
 * each of these paths records and uploads a CallReporter entry, except when decoding throws, which
 * only logs and calls onFail.
 */
package com.yy.platform.loginlite;

import android.os.Bundle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.yy.platform.baseservice.ConstCode;
import com.yy.platform.baseservice.IRPCChannel;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.loginlite.proto.BusiType;
import com.yy.platform.loginlite.proto.ClientRegisterErr;
import com.yy.platform.loginlite.proto.VerifyEmailCodeReq;
import com.yy.platform.loginlite.proto.VerifyEmailCodeResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyEmailCodeRpc {
    private String email;
    private String verifyCode;
    /**
     * Converted with BusiType.forNumber when the request is built, so it must be a number BusiType
     * defines. forNumber returns null for any other number, and the generated builder setter does
     * not accept null.
     */
    private int useType;
    private String otp;
    private String dynCode;
    private IBaseCallBack callback;

    public VerifyEmailCodeRpc(final String email, final String verifyCode, final int useType,
                              final String otp, final String dynCode, final IBaseCallBack callback) {
        this.email = email;
        this.verifyCode = verifyCode;
        this.useType = useType;
        this.otp = otp;
        this.dynCode = dynCode;
        this.callback = callback;
    }

    /**
     * Returns 1 with no request sent when email is null or empty. Otherwise it returns the rpcCall
     * result, and the verdict is delivered later through the callback.
     */
    public int execute() {

        if (this.email == null || this.email.equals("")) {
            AuthCore.logger.info(AuthCore.authTag, "VerifyEmailCodeRPC fail, email param null");
            return 1;
        }

        // verifyCode and otp are masked here while email and dynCode are logged as given. Null
        // otp, dynCode and verifyCode are sent as empty strings in the request built below.
        AuthCore.logger.info(AuthCore.authTag, "VerifyEmailCodeRPC run, email:" + email +
                ", verifyCode:" + (verifyCode == null ? "null" : "***") + ", useType:" + useType + ", otp:"
                + (otp == null ? "null" : "***") + ", dynCode:" + dynCode);
        //build proto object
        VerifyEmailCodeReq verifyEmailCode = VerifyEmailCodeReq.newBuilder().setContext("VerifyEmailCodeRPC")
                .setEmail(this.email)
                .setClientInfo(LoginContext.getClientInfo())
                .setUseType(BusiType.forNumber(this.useType))
                .setOtp(otp == null ? "" : otp)
                .setDynCode(dynCode == null ? "" : dynCode)
                .setVerifyCode(verifyCode == null ? "" : verifyCode)
                .build();

        // Becomes the attachment map of RequestParam. It is left empty when no app id is
        // configured.
        final Map<String, String> contextInfo = new HashMap<>();
        String appid = LoginContext.getAppId();
        if (appid != null) {
            contextInfo.put(LoginContext.getAppIdKey(), appid);
        }
        //初始化参数
        final RPCTask.RequestParam requestParam
                = new RPCTask.RequestParam("", "UdbApp.RegisterServer.RegisterObj",
                "VerifyEmailCode", verifyEmailCode.toByteArray(), "", contextInfo, null, null);

        // The option Bundle for rpcCall carries "neverbind" true and a "retrystrategy" list of
        // five entries of 10000. The raw ArrayList cast satisfies putIntegerArrayList and is valid
        // because the list is built as an ArrayList.
        List<Integer> retryStrategy = new ArrayList<>(Collections.nCopies(5, new Integer(10000)));
        Bundle bundle = new Bundle();
        bundle.putBoolean("neverbind", true);
        bundle.putIntegerArrayList("retrystrategy", (ArrayList) retryStrategy);
        // Read again in both result paths, so costMs measures from here to the callback that
        // fires.
        final long startTime = System.currentTimeMillis();

        return YYServiceCore.getInstance().rpcCall(requestParam, bundle, null, new IRPCChannel.RPCCallbackWithTrace() {
            public void handleResponse(int requestID, String traceID, RPCTask.ResponseParam responseParam) {

                try {
                    long reqMsgRespTime = System.currentTimeMillis() - startTime;

                    CallReporter.ReportRecord reportRecord = new CallReporter.ReportRecord();

                    reportRecord.costMs = reqMsgRespTime;
                    reportRecord.apiName = "VerifyEmailCodeRPC";
                    reportRecord.account = email;
                    VerifyEmailCodeResp rpcRegisterRsp = VerifyEmailCodeResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    // On CSUCCESS the caller gets only requestID; nothing in the reply besides
                    // errcode is used.
                    if (rpcRegisterRsp.getErrcode() == ClientRegisterErr.CSUCCESS) {
                        reportRecord.resCode = 0;
                        reportRecord.resType = 0;
                        reportRecord.reqType = 0;

                        AuthCore.logger.info(AuthCore.authTag, "VerifyEmailCodeRPC success, email:" + email);
                        callback.onSuccess(requestID);
                    } else {
                        // For an error code, the report gets resType 5 and reqType 2, and resCode
                        // takes the enum number. The same description goes to onFail with source
                        // 4.
                        reportRecord.resType = 5;
                        reportRecord.resCode = rpcRegisterRsp.getErrcode().getNumber();
                        reportRecord.reqType = 2;
                        reportRecord.resDesc = rpcRegisterRsp.getDescription();
                        AuthCore.logger.info(AuthCore.authTag, "VerifyEmailCodeRPC failed, email:" + email +
                                ", errType:" + reportRecord.resType + ", resCode:" + reportRecord.resCode);
                        callback.onFail(requestID, 4, reportRecord.resCode, rpcRegisterRsp.getDescription());

                    }
                    // This reporting runs only after callback.onSuccess or onFail has returned. If
                    // the callback throws, the report is skipped.
                    reportRecord.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    reportRecord.traceId = traceID;
                    CallReporter.getInstance().record(reportRecord);

                    CallReporter.getInstance().upload(reportRecord);
                } catch(InvalidProtocolBufferException decodeException)
                {
                    AuthCore.logger.info(AuthCore.authTag, "VerifyEmailCodeRPC failed, email:" + email +
                            ", reqId=" + requestID + ",exceptionDesc:" + decodeException.getMessage());
                    // Source 3 with code 0 marks a reply that could not be parsed, and no report
                    // record is made on this path.
                    callback.onFail(requestID, 3, 0, decodeException.getMessage());
                }
                catch (NumberFormatException resCodeFormatException) {
                    AuthCore.logger.info(AuthCore.authTag, "VerifyEmailCodeRPC failed, email:" + email +
                            ", reqId=" + requestID + ",exceptionDesc:" + resCodeFormatException.getMessage());
                    callback.onFail(requestID, 3, 0, resCodeFormatException.getMessage());
                }
            }


            @Override
            public void onFail(int reqID, String traceID, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                // Channel-level failure. costMs is measured as in handleResponse, reqType is
                // always 2, and the branch below picks which code the caller sees. svcEx must be
                // non-null because its message is read.
                long reqMsgRespTime = System.currentTimeMillis() - startTime;

                CallReporter.ReportRecord reportRecord = new CallReporter.ReportRecord();

                reportRecord.costMs = reqMsgRespTime;
                reportRecord.apiName = "VerifyEmailCodeRPC";
                reportRecord.reqType = 2;
                reportRecord.account = email;
                AuthCore.logger.info(AuthCore.authTag, "VerifyEmailCodeRPC for service fail, reqId= " + reqID +
                        ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());

                // sdk code 1 means the server side failed, so its own code is reported
                if (svcSdkCode != 1) {
                    // sdk codes other than 1 go out with resType 1, source 0 and their SdkResCode
                    // text.
                    reportRecord.resType = 1;
                    reportRecord.resCode = svcSdkCode;
                    reportRecord.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(reqID, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    // For sdk code 1, svcSrvCode and its SrvResCode text are used instead. For
                    // example, svcSrvCode 9 gives onFail(reqID, 1, 9, SrvResCode.desc(9)).
                    reportRecord.resType = 2;
                    reportRecord.resCode = svcSrvCode;
                    reportRecord.resDesc = ConstCode.SrvResCode.desc(svcSrvCode);
                    callback.onFail(reqID, 1, svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
                }
                reportRecord.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                reportRecord.traceId = traceID;
                CallReporter.getInstance().record(reportRecord);

                CallReporter.getInstance().upload(reportRecord);
            }

            @Override
            public void onSuccess(int requestID, String traceID, Object response) {
                // The only way into handleResponse. The response must be an RPCTask.ResponseParam,
                // or the cast throws before any callback runs.
                handleResponse(requestID, traceID, (RPCTask.ResponseParam) response);
            }
        });

    }
}
