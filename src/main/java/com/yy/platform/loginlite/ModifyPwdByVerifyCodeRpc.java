/*
 * Sends a password change to the RegisterServer object's ModifyPwdByCode method, proving the
 * account with an SMS or email verification code, and reports the result to an IBaseCallBack. The
 * constructor stores the inputs, and execute checks the account, builds a ModifyPwdRequest with
 * the password run through PasswordCrypto.encrypt, adds the login ticket if present, and starts
 * the asynchronous rpcCall. The anonymous callback shares startTime and the fields with execute.
 * Its onSuccess decodes the reply and tells success from business errors, while onFail maps SDK
 * and server failures; both time the call and report it through CallReporter unless decoding
 * throws.
 */
package com.yy.platform.loginlite;

import android.os.Bundle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.yy.platform.baseservice.ConstCode;
import com.yy.platform.baseservice.IRPCChannel;
import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.loginlite.proto.ClientRegisterErr;
import com.yy.platform.loginlite.proto.ModifyPwdRequest;
import com.yy.platform.loginlite.proto.ModifyPwdResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ModifyPwdByVerifyCodeRpc {
	private String account = "";
	private String verifyCode = "";
	/**
	 * Plain new password as given by the caller; execute sends it only after
	 * PasswordCrypto.encrypt, or an empty string when it is null.
	 */
	private String password = "";
	private String otp = "";
	private String dynCode = "";
	/**
	 * Receives onSuccess(requestId), or onFail(requestId, category, code, description) with
	 * category 0 for SDK, 1 for server, 3 for decode exceptions and 4 for business errors.
	 */
	private IBaseCallBack callback = null;

	public ModifyPwdByVerifyCodeRpc(String account, String verifyCode, String password, String otp, String dynCode, IBaseCallBack callback) {
		this.account = account;
		this.verifyCode = verifyCode;
		this.password = password;
		this.otp = otp;
		this.dynCode = dynCode;
		this.callback = callback;
	}

	/**
	 * Returns 1 and sends nothing when the account is null or empty; otherwise returns what
	 * rpcCall returns, and the outcome is delivered later through callback.
	 */
	public int execute() {
		//防空指针
		if (account == null || account.equals("")) {
			AuthCore.AuthLog.info(AuthCore.authTag, "ModifyPwdByVerifyCodeRPC fail, account param null");
			return 1;
		}

		// Only the account appears in plain text; the verification code, password, otp and dynamic
		// code are all logged as asterisks.
		AuthCore.AuthLog.info(AuthCore.authTag, "ModifyPwdByVerifyCodeRPC run, account:" + account + ", verifyCode:***, password:***"
				+ ", otp:***, dynCode:***");

		//设置请求参数
		ModifyPwdRequest.Builder req_builder = ModifyPwdRequest.newBuilder();
		// Null otp and dynCode become empty strings, since protobuf setters reject null.
		// verifyCode is passed on without such a check, so a null verifyCode needs the caller's
		// guard.
		ModifyPwdRequest req = req_builder.setContext("ModifyPwdByVerifyCodeRPC")
				.setAccount(account)    //String account – 账号
				.setBusId(RegisterRpcInfo.getBusId())//long busid – 业务id
				.setOtp(otp == null ? "" : otp)//String otp可选
				.setUdc(dynCode == null ? "" : dynCode)//String udc可选

				.setPassword(password == null ? "" : PasswordCrypto.encrypt(password))//string password – 新密码
				.setVerifyCode(verifyCode)   //String verifycode	短信验证码or邮箱验证码
				.build();


		Map<String, String> rpcContext = new HashMap<String, String>();  //设置rpc请求的context
		String loginTkt = RegisterRpcInfo.getLoginTicket();
		// The ticket enters the context under RegisterRpcInfo.getLoginTicketKey() only when one
		// exists; without it an empty map is sent.
		if (loginTkt != null) {
			rpcContext.put(RegisterRpcInfo.getLoginTicketKey(), loginTkt);
		}

		final RPCTask.RequestParam param = new RPCTask.RequestParam("",
				"UdbApp.RegisterServer.RegisterObj",    //请求uri
				"ModifyPwdByCode",  //rpc服务方法名
				req.toByteArray(),                                  //服务方法参数
				"",
				rpcContext,                                         //请求context
				null,
				null);

		// Builds the options bundle for rpcCall: a list of five 10000 entries under
		// "retrystrategy" and "neverbind" set to true.
		ArrayList<Integer> expConList = new ArrayList<Integer>(Collections.nCopies(5, new Integer(10000)));
		Bundle paramExpCon = new Bundle();
		paramExpCon.putBoolean("neverbind", true);
		paramExpCon.putIntegerArrayList("retrystrategy", expConList);

		// Final so the anonymous callback can subtract it from its own clock reading to fill
		// costMs.
		final long startTime = System.currentTimeMillis();  //记录请求时间

		return YYServiceCore.getInstance().rpcCall(param, paramExpCon,
				null, new IRPCChannel.RPCCallbackWithTrace() {

					//异步rpc调用成功接口--------------实际上在onsuccess中业务处理结果的也可能是错误的
					public void handleResponse(int resIdTmp, String resTraceInfo, RPCTask.ResponseParam response) {
						try {
							long endCallTime = System.currentTimeMillis();
							CallReporter.ReportRecord record = new CallReporter.ReportRecord();
							record.costMs = endCallTime - startTime;
							record.apiName = "ModifyPwdByVerifyCodeRPC";
							record.account = account;

							// A reply on the success path may still hold a business error:
							// CSUCCESS leads to onSuccess with reqType 0, and any other errcode
							// leads to resType 5, reqType 2 and onFail category 4 carrying the
							// enum's number.
							ModifyPwdResponse result = ModifyPwdResponse.newBuilder().mergeFrom(response.mResponseData).build();
							if (result.getErrcode() == ClientRegisterErr.CSUCCESS) {
								record.resCode = 0;
								record.resType = 0;
								record.reqType = 0;
								AuthCore.AuthLog.info(AuthCore.authTag, "ModifyPwdByVerifyCodeRPC success, account:" + account);
								callback.onSuccess(resIdTmp);
							} else {
								record.resType = 5;  //业务层返回错误
								record.resCode = result.getErrcode().getNumber();
								record.reqType = 2;
								record.resDesc = result.getDescription();
								AuthCore.AuthLog.info(AuthCore.authTag, "ModifyPwdByVerifyCodeRPC failed, account:" + account +
										", errType:" + record.resType + ", resCode:" + record.resCode);
								callback.onFail(resIdTmp, 4, record.resCode, result.getDescription());
							}
							//上报
							record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
							record.traceId = resTraceInfo;
							CallReporter.getInstance().record(record);
							CallReporter.getInstance().upload(record);

						} catch (InvalidProtocolBufferException e) {
							AuthCore.AuthLog.info(AuthCore.authTag, "ModifyPwdByVerifyCodeRPC failed, account:" + account +
									", reqId=" + resIdTmp + ",exceptionDesc:" + e.getMessage());
							callback.onFail(resIdTmp, 3, 0, e.getMessage());
						} catch (NumberFormatException e) {
							AuthCore.AuthLog.info(AuthCore.authTag, "ModifyPwdByVerifyCodeRPC failed, account:" + account +
									", reqId=" + resIdTmp + ",exceptionDesc:" + e.getMessage());
							callback.onFail(resIdTmp, 3, 0, e.getMessage());
						}
					}

					//异步rpc调用失败接口
					@Override
					public void onFail(int resIdTmp, String resTraceInfo, int svcSdkCode, int svcSrvCode, Exception svcEx) {
						long endCallTime = System.currentTimeMillis();
						CallReporter.ReportRecord record = new CallReporter.ReportRecord();
						record.costMs = endCallTime - startTime;
						record.apiName = "ModifyPwdByVerifyCodeRPC";
						record.reqType = 2;
						record.account = account;
						AuthCore.AuthLog.info(AuthCore.authTag, "ModifyPwdByVerifyCodeRPC for service fail, reqId= "
								+ resIdTmp + ",svcSdkCode:" + svcSdkCode
								+ (",svcSrvCode: " + svcSrvCode)
								+ (",svcEx:" + svcEx.getMessage()));

						// A svcSdkCode other than 1 is an SDK-side failure reported with resType 1
						// and category 0. Only when it equals 1 is svcSrvCode used, giving resType
						// 2 and category 1; e.g. sdk 1 with srv 9 yields onFail(id, 1, 9,
						// SrvResCode.desc(9)).
						if (svcSdkCode != 1) {
							record.resType = 1;
							record.resCode = svcSdkCode;
							record.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
							callback.onFail(resIdTmp, 0, svcSdkCode,
									ConstCode.SdkResCode.desc(svcSdkCode));
						} else {
							record.resType = 2;
							record.resCode = svcSrvCode;
							record.resDesc = ConstCode.SrvResCode.desc(svcSrvCode);
							callback.onFail(resIdTmp, 1,
									svcSrvCode, ConstCode.SrvResCode.desc(svcSrvCode));
						}
						//上报
						record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
						record.traceId = resTraceInfo;
						CallReporter.getInstance().record(record);
						CallReporter.getInstance().upload(record);

					}

					@Override
					public void onSuccess(int resIdTmp, String resTraceInfo, Object response) {
						// Casts the untyped response to RPCTask.ResponseParam and delegates to
						// handleResponse.
						handleResponse(resIdTmp, resTraceInfo, (RPCTask.ResponseParam) response);
					}
				});
	}
}
