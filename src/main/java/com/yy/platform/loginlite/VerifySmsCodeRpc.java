/*
 * Sends a phone number and its SMS verification code to the registration service for checking and
 * passes the result to an IBaseCallBack. execute rejects a null or empty phone number with 1.
 * Otherwise it builds a VerifySmsCodeReq, adds the app id to the context map when one exists, and
 * hands the request with an option Bundle to rpcCall. The anonymous callback sends onSuccess into
 * handleResponse, which decodes the reply and maps its errcode, while onFail covers errors raised
 * by the channel. Each path notifies the caller and then records and uploads one CallReporter
 * entry with the elapsed time, except when decoding throws.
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
import com.yy.platform.loginlite.proto.VerifySmsCodeReq;
import com.yy.platform.loginlite.proto.VerifySmsCodeResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifySmsCodeRpc {
    private String phoneNum;
    private String verifyCode;
    /**
     * Turned into a BusiType with forNumber, so only numbers that enum defines can be sent; for
     * others forNumber returns null and the generated setter does not accept it.
     */
    private int useType;
    private String otp;
    private String dynCode;
    private IBaseCallBack callback;

    /**
     * Only stores the arguments. Nothing is checked until execute, so a null phone number is
     * accepted here and rejected there.
     */
    public VerifySmsCodeRpc(final String phone_num, final String verify_code, final int use_type,
                              final String otp, final String dyn_code, final IBaseCallBack callback_)
    {
        this.phoneNum = phone_num;
        this.verifyCode = verify_code;
        this.useType = use_type;
        this.otp = otp;
        this.dynCode = dyn_code;
        this.callback = callback_;
    }

    /**
     * Returns 1 for a missing phone number before logging or building anything. Any other return
     * value comes from rpcCall.
     */
    public int execute()
    {

        if (this.phoneNum == null || this.phoneNum.equals("")) {
            AuthCore.logger.info(AuthCore.authTag, "VerifySmsCodeRPC fail, phoneNum param null");
            return 1;
        }

        // Only verifyCode and otp are hidden here; phoneNum and dynCode appear as given, and null
        // values print as "null". Nulls among otp, dynCode and verifyCode become empty strings in
        // the request.
        AuthCore.logger.info(AuthCore.authTag, "VerifySmsCodeRPC run, phoneNum:" + phoneNum +
                ", verifyCode:" + (verifyCode == null ? "null" : "***") + ", useType:" + useType + ", otp:"
                + (otp == null ? "null" : "***") + ", dynCode:" + dynCode);
        //build proto object
        VerifySmsCodeReq verifyPhoneSmsCode = VerifySmsCodeReq.newBuilder().setContext("VerifySmsCodeRPC")
                .setPhoneNum(this.phoneNum)
                .setClientInfo(LoginContext.getClientInfo())
                .setUseType(BusiType.forNumber(this.useType))
                .setOtp(otp == null ? "" : otp)
                .setDynCode(dynCode == null ? "" : dynCode)
                .setVerifyCode(verifyCode == null ? "" : verifyCode)
                .build();

        // Handed to RequestParam as its attachment map. It is empty unless LoginContext returns an
        // app id.
        final Map<String, String> contextInfo = new HashMap<>();
        String appid = LoginContext.getAppId();
        if (appid != null) {
            contextInfo.put(LoginContext.getAppIdKey(), appid);
        }
        //初始化参数
        final RPCTask.RequestParam requestParam
                = new RPCTask.RequestParam("", "UdbApp.RegisterServer.RegisterObj",
                "VerifySMSCode", verifyPhoneSmsCode.toByteArray(), "", contextInfo, null, null);


        // Options for rpcCall: "neverbind" is true and "retrystrategy" is a list of five entries
        // of 10000. The raw cast to ArrayList matches putIntegerArrayList and holds because the
        // list is created as one.
        List<Integer> retryStrategy = new ArrayList<>(Collections.nCopies(5, new Integer(10000)));
        Bundle bundle = new Bundle();
        bundle.putBoolean("neverbind", true);
        bundle.putIntegerArrayList("retrystrategy", (ArrayList) retryStrategy);
        // Captured by both result paths to fill costMs with the time since this point.
        final long startTime = System.currentTimeMillis();

        return YYServiceCore.getInstance().rpcCall(requestParam, bundle, null, new IRPCChannel.RPCCallbackWithTrace() {
            // Fills the report's cost, name and account first, so both branches share them. A
            // parse failure jumps to the catch blocks, which report nothing.
            public void handleResponse(int requestID, String traceID, RPCTask.ResponseParam responseParam) {

                try {
                    long reqMsgRespTime = System.currentTimeMillis() - startTime;

                    CallReporter.ReportRecord reportRecord = new CallReporter.ReportRecord();

                    reportRecord.costMs = reqMsgRespTime;
                    reportRecord.apiName = "VerifySmsCodeRPC";
                    reportRecord.account = phoneNum;

                    VerifySmsCodeResp rpcRegisterRsp = VerifySmsCodeResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    // Any errcode other than CSUCCESS is treated as a failure. On success the
                    // caller receives only requestID.
                    if (rpcRegisterRsp.getErrcode() == ClientRegisterErr.CSUCCESS) {
                        reportRecord.resCode = 0;
                        reportRecord.resType = 0;
                        reportRecord.reqType = 0;

                        AuthCore.logger.info(AuthCore.authTag, "VerifySmsCodeRPC success, phoneNum:" + phoneNum);
                        callback.onSuccess(requestID);
                    } else {
                        // For an error code, the report gets resType 5, reqType 2 and the
                        // errcode's enum number as resCode. That number and the server description
                        // reach the caller through onFail with source 4.
                        reportRecord.resType = 5;
                        reportRecord.resCode = rpcRegisterRsp.getErrcode().getNumber();
                        reportRecord.reqType = 2;
                        reportRecord.resDesc = rpcRegisterRsp.getDescription();
                        AuthCore.logger.info(AuthCore.authTag, "VerifySmsCodeRPC failed, phoneNum:" + phoneNum +
                                ", errType:" + reportRecord.resType + ", resCode:" + reportRecord.resCode);
                        callback.onFail(requestID, 4, reportRecord.resCode, rpcRegisterRsp.getDescription());
                    }
                    // Runs after the caller's callback returns, so an exception from the callback
                    // prevents recording and uploading.
                    reportRecord.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    reportRecord.traceId = traceID;
                    CallReporter.getInstance().record(reportRecord);

                    CallReporter.getInstance().upload(reportRecord);

                }catch(InvalidProtocolBufferException decodeException)
                {
                    AuthCore.logger.info(AuthCore.authTag, "VerifySmsCodeRPC failed, phoneNum:" + phoneNum +
                            ", reqId=" + requestID + ",exceptionDesc:" + decodeException.getMessage());
                    // A reply that cannot be parsed reaches the caller as source 3, code 0 and the
                    // exception message.
                    callback.onFail(requestID, 3, 0, decodeException.getMessage());
                }
                catch (NumberFormatException resCodeFormatException) {
                    AuthCore.logger.info(AuthCore.authTag, "VerifySmsCodeRPC failed, phoneNum:" + phoneNum +
                            ", reqId=" + requestID + ",exceptionDesc:" + resCodeFormatException.getMessage());
                    callback.onFail(requestID, 3, 0, resCodeFormatException.getMessage());
                }



            }


            @Override
            public void onFail(int reqID, String traceID, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                // Channel error path. reqType is always 2 here, and svcEx is dereferenced without
                // a check, so it must not be null.
                long reqMsgRespTime = System.currentTimeMillis() - startTime;

                CallReporter.ReportRecord reportRecord = new CallReporter.ReportRecord();

                reportRecord.costMs = reqMsgRespTime;
                reportRecord.apiName = "VerifySmsCodeRPC";
                reportRecord.reqType = 2;
                reportRecord.account = phoneNum;
                AuthCore.logger.info(AuthCore.authTag, "VerifySmsCodeRPC for service fail, reqId= " + reqID +
                        ",svcSdkCode:" + svcSdkCode + ",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());

                // sdk code 1 means the server side failed, so its own code is reported
                if (svcSdkCode != 1) {
                    // Any sdk code except 1 is passed to the caller as source 0 with its
                    // SdkResCode description.
                    reportRecord.resType = 1;
                    reportRecord.resCode = svcSdkCode;
                    reportRecord.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(reqID, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    // sdk code 1 switches both report and callback to svcSrvCode with resType 2
                    // and source 1. For example, svcSrvCode 9 gives onFail(reqID, 1, 9,
                    // SrvResCode.desc(9)).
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
                // Casts the response to RPCTask.ResponseParam; any other type throws
                // ClassCastException before the caller is notified.
                handleResponse(requestID, traceID, (RPCTask.ResponseParam) response);
            }
        });

    }
}
