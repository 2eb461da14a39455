/*
 * Sends one register-by-verification-code request over the shared RPC channel and turns the reply
 * into a login or a failure for the caller's IAuthInfoCallBack. The constructor only stores the
 * arguments. execute checks the account, builds a RegisterByCodeReq, adds the app id when one is
 * set, and hands everything to rpcCall with an anonymous callback. That callback decodes the reply
 * and saves the login on a success code. For each decoded reply and each channel failure it
 * records and uploads a CallReporter entry. Every failure ends in one onFail call whose second
 * argument shows where it came from: 0 for SDK codes, 1 for service-side codes, 3 for exceptions
 * while decoding, and 4 for an error code in the reply.
 */
package com.yy.platform.loginlite;

import android.os.Bundle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.yy.platform.baseservice.ConstCode;
import com.yy.platform.baseservice.IRPCChannel;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.loginlite.proto.ClientRegisterErr;
import com.yy.platform.loginlite.proto.RegisterByCodeReq;
import com.yy.platform.loginlite.proto.RegisterByCodeResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterByVerifyCodeRpc {
    private String account;
    private String verifyCode;
    private String password;
    private String dynCode;
    private IAuthInfoCallBack callback;

    public RegisterByVerifyCodeRpc(final String account, final String verifyCode, final String password,
                                   final String dynCode, final IAuthInfoCallBack callback) {
        this.account = account;
        this.verifyCode = verifyCode;
        this.password = password;
        this.dynCode = dynCode;
        this.callback = callback;
    }

    /**
     * Returns 1 without sending anything when the account is null or empty. Otherwise it returns
     * whatever rpcCall returns, and the outcome arrives later through the callback methods below.
     * Each call builds a fresh request.
     */
    public int execute() {

        if (account == null || account.equals("")) {
            AuthCore.logger.info(AuthCore.authTag, "RegisterByVerifyCodeRPC fail, email param null");
            return 1;
        }

        // Secrets are logged as "***", but null is still printed as null so a missing value stays
        // visible. In the request, a null password or dynCode goes out as an empty string, and a
        // non-null password is sent only after PasswordCrypto.encrypt.
        AuthCore.logger.info(AuthCore.authTag, "RegisterByVerifyCodeRPC run, account:" + account +
            ", verifyCode:" + (verifyCode == null ? "null" : "***") + ", password:"
            + (password == null ? "null" : "***") + ", dynCode:" + dynCode);

        //build proto object
        RegisterByCodeReq registerByVerifyCode = RegisterByCodeReq.newBuilder().setContext("RegisterByVerifyCodeRPC")
                .setAccount(account)
                .setClientInfo(LoginContext.getClientInfo())
                .setVerifyCode(verifyCode == null ? "" : verifyCode)
                .setPassword(password == null ? "" : PasswordCrypto.encrypt(password))
                .setDynCode(dynCode == null ? "" : dynCode).build();


        // Passed as the attachment map of the RequestParam. It stays empty when LoginContext has
        // no app id, and the request still goes out without that entry.
        final Map<String, String> attach = new HashMap<>();
        String appid = LoginContext.getAppId();
        if (appid != null) {
            attach.put(LoginContext.getAppIdKey(), appid);

        }
        //初始化参数
        final RPCTask.RequestParam requestParam = new RPCTask.RequestParam("", "UdbApp.RegisterServer.RegisterObj",
                "RegisterByCode", registerByVerifyCode.toByteArray(), "", attach, null, null);


        // The option Bundle passed to rpcCall holds "neverbind" set true and a "retrystrategy"
        // list of five entries, each 10000. The raw ArrayList cast is what putIntegerArrayList
        // needs, and it holds because the list is created as an ArrayList.
        List<Integer> retryStrategy = new ArrayList<>(Collections.nCopies(5, new Integer(10000)));
        Bundle bundle = new Bundle();
        bundle.putBoolean("neverbind", true);
        bundle.putIntegerArrayList("retrystrategy", (ArrayList) retryStrategy);
        // Captured by the anonymous callback, so both result paths compute costMs as the time from
        // here to the callback.
        final long startTime = System.currentTimeMillis();

        return YYServiceCore.getInstance().rpcCall(requestParam, bundle, null, new IRPCChannel.RPCCallbackWithTrace() {
            // Reached only through onSuccess below. It decodes the raw reply bytes and branches on
            // errcode. Only a reply that decodes records and uploads a report; the two catch
            // blocks just log and call onFail with source 3 and code 0.
            public void handleResponse(int requestID, String traceID, RPCTask.ResponseParam responseParam) {
                try {
                    long reqMsgRespTime = System.currentTimeMillis() - startTime;

                    CallReporter.ReportRecord reportRecord = new CallReporter.ReportRecord();

                    reportRecord.costMs = reqMsgRespTime;
                    reportRecord.apiName = "RegisterByVerifyCodeRPC";
                    reportRecord.account = account;
                    RegisterByCodeResp rpcRegisterRsp = RegisterByCodeResp.newBuilder().mergeFrom(responseParam.mResponseData).build();
                    // Only CSUCCESS counts as success; every other errcode goes to the else
                    // branch.
                    if (rpcRegisterRsp.getErrcode() == ClientRegisterErr.CSUCCESS) {
                        AuthCore.logger.info(AuthCore.authTag, "RegisterByVerifyCodeRPC success, account:" + account);
                        reportRecord.resCode = 0;
                        reportRecord.resType = 0;
                        reportRecord.reqType = 0;

                        LoginResult loginResult= new LoginResult();
                        loginResult.uid = rpcRegisterRsp.getUserData().getUid();
                        loginResult.serverTime = rpcRegisterRsp.getServerTime();
                        loginResult.ext = rpcRegisterRsp.getUserData().getExt();

                        // serverTime is multiplied by 1000L before saving, so 5 becomes 5000, and
                        // the long literal keeps the product in long arithmetic. saveLogin runs
                        // before onSuccess, so the caller is notified only after the login is
                        // stored.
                        LoginContext.saveLogin(loginResult.uid, loginResult.credit, loginResult.serverTime*1000L);

                        callback.onSuccess(requestID, loginResult);
                    } else {
                        // For an error code, the report gets resType 5 and reqType 2, and resCode
                        // takes the errcode's enum number. The server description goes both into
                        // the report and to onFail with source 4. For example, an errcode numbered
                        // 7 yields onFail(requestID, 4, 7, description).
                        reportRecord.resType = 5;
                        reportRecord.resCode = rpcRegisterRsp.getErrcode().getNumber();
                        reportRecord.reqType = 2;
                        reportRecord.resDesc = rpcRegisterRsp.getDescription();
                        AuthCore.logger.info(AuthCore.authTag, "RegisterByVerifyCodeRPC failed, account:" + account +
                        ", errType:" + reportRecord.resType + ", resCode:" + reportRecord.resCode);
                        callback.onFail(requestID, 4, reportRecord.resCode, rpcRegisterRsp.getDescription());

                    }
                    // These lines run after the caller's callback has returned, so an exception
                    // thrown from that callback skips recording and uploading. record is called
                    // before upload on the same record object.
                    reportRecord.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
                    reportRecord.traceId = traceID;
                    CallReporter.getInstance().record(reportRecord);

                    CallReporter.getInstance().upload(reportRecord);


                } catch (InvalidProtocolBufferException decodeException) {
                    AuthCore.logger.info(AuthCore.authTag, "RegisterByVerifyCodeRPC failed, account:" + account
                    + ", reqId=" + requestID + ",exceptionDesc:" + decodeException.getMessage());
                    callback.onFail(requestID, 3, 0, decodeException.getMessage());
                } catch (NumberFormatException resCodeFormatException) {
                    AuthCore.logger.info(AuthCore.authTag, "RegisterByVerifyCodeRPC failed, account:" + account
                            + ", reqId=" + requestID + ",exceptionDesc:" + resCodeFormatException.getMessage());
                    callback.onFail(requestID, 3, 0, resCodeFormatException.getMessage());
                }

            }


            @Override
            public void onFail(int reqID, String traceID, int svcSdkCode, int svcSrvCode, Exception svcEx) {
                // Called when the channel fails instead of delivering a reply. reqType is 2 in
                // both branches. svcEx.getMessage() is called unconditionally, so this path
                // expects a non-null exception.
                long reqMsgRespTime = System.currentTimeMillis() - startTime;

                CallReporter.ReportRecord reportRecord = new CallReporter.ReportRecord();
                reportRecord.costMs =reqMsgRespTime;
                reportRecord.apiName = "RegisterByVerifyCodeRPC";
                reportRecord.reqType = 2;
                reportRecord.account = account;
                AuthCore.logger.info(AuthCore.authTag, "RegisterByVerifyCodeRPC for service fail, reqId= " + reqID +
                ",svcSdkCode:"+svcSdkCode+",svcSrvCode: " + svcSrvCode + ",svcEx:" + svcEx.getMessage());

                // sdk code 1 means the server side failed, so its own code is reported
                if (svcSdkCode != 1) {
                    // Any sdk code other than 1 is reported with resType 1 and its SdkResCode
                    // text. For example, sdk code 3 gives onFail(reqID, 0, 3, SdkResCode.desc(3)).
                    reportRecord.resType = 1;
                    reportRecord.resCode = svcSdkCode;
                    reportRecord.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
                    callback.onFail(reqID, 0, svcSdkCode, ConstCode.SdkResCode.desc(svcSdkCode));
                } else {
                    // For sdk code 1, svcSrvCode replaces the sdk code in both the report and the
                    // callback, tagged resType 2 and source 1.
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
                // The response object is cast to RPCTask.ResponseParam, and the cast throws before
                // any callback runs if it is another type.
                handleResponse(requestID, traceID, (RPCTask.ResponseParam) response);
            }
        });

    }
}
