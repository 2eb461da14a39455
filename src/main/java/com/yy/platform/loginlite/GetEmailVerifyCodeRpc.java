/*
 * Asks the RegisterServer object's SendEmail method to mail a verification code, then turns the
 * asynchronous reply into IBaseCallBack calls plus a CallReporter record. The constructor only
 * stores the inputs. execute checks the email, builds a SendEmailRequest protobuf, adds the login
 * ticket when one exists, and passes the serialized bytes to YYServiceCore.rpcCall with a retry
 * bundle. The anonymous callback reads startTime and the stored fields: onSuccess routes to
 * handleResponse, which decodes the reply, and onFail maps transport errors.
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
import com.yy.platform.loginlite.proto.SendEmailRequest;
import com.yy.platform.loginlite.proto.SendEmailResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GetEmailVerifyCodeRpc {
	private String email = "";
	private String codeLen = "";
	/**
	 * Numeric BusiType value; it must be one BusiType defines, because BusiType.forNumber returns
	 * null for unknown numbers and protobuf builders reject null.
	 */
	private int useType;
	private String otp = "";
	private String dynCode = "";
	/**
	 * Gets onSuccess(requestId) or onFail(requestId, category, code, description), where category
	 * is 0 for SDK errors, 1 for server errors, 3 for undecodable replies and 4 for business
	 * errors.
	 */
	private IBaseCallBack callback = null;
	public GetEmailVerifyCodeRpc(String email, String codeLen, int useType, String otp, String dynCode, IBaseCallBack callback) {
		this.email = email;
		this.codeLen = codeLen;
		this.useType = useType;
		this.otp = otp;
		this.dynCode = dynCode;
		this.callback = callback;
	}

	/**
	 * Returns 1 with no network call when the email is null or empty; otherwise returns what
	 * rpcCall returns, and the outcome arrives later through callback.
	 */
	public int execute(){
		//防空指针
		if(email == null || email.equals("")){
			AuthCore.AuthLog.info(AuthCore.authTag, "GetEmailVerifyCodeRPC fail, email param null");
			return 1;
		}

		AuthCore.AuthLog.info(AuthCore.authTag, "GetEmailVerifyCodeRPC run, email:" + email + ", codeLen:" + codeLen + ", useType:"
							+ useType + ", otp:***, dynCode:***");

		//设置请求参数
		SendEmailRequest.Builder req_builder = SendEmailRequest.newBuilder();
		// Null otp and dynCode become empty strings because protobuf setters reject null. For the
		// length, codeLen "" or null gives 6 and "4" gives 4, while "abc" makes Integer.parseInt
		// throw NumberFormatException out of execute before any request is sent.
		SendEmailRequest req = req_builder.setContext("GetEmailVerifyCodeRPC")
				.setEmail(email)
				.setBusId(RegisterRpcInfo.getBusId())
				.setBusiType(BusiType.forNumber(useType))
				.setOtp(otp == null ? "" : otp)
				.setUdc(dynCode == null ? "" : dynCode)
				.setLen((codeLen== null || codeLen.equals(""))? 6 : Integer.parseInt(codeLen))
				.build();


		Map<String, String> rpcContext=new HashMap<String, String>();  //设置rpc请求的context
		String loginTkt=RegisterRpcInfo.getLoginTicket();
		// The ticket goes into the context only when RegisterRpcInfo returns one, so without it
		// the context map is sent empty.
		if(loginTkt != null){
			rpcContext.put(RegisterRpcInfo.getLoginTicketKey(), loginTkt);
		}

		final RPCTask.RequestParam param = new RPCTask.RequestParam("",
				"UdbApp.RegisterServer.RegisterObj",    //请求uri
				"SendEmail",  //rpc服务方法名
				req.toByteArray(),                                  //服务方法参数
				"",
				rpcContext,                                         //请求context
				null,
				null);

		ArrayList<Integer> expConList=new ArrayList<Integer>(Collections.nCopies(5, new Integer(10000)));
		Bundle paramExpCon=new Bundle();
		paramExpCon.putBoolean("neverbind", true);
		paramExpCon.putIntegerArrayList("retrystrategy", expConList);
		// Kept in a final local so the anonymous callback can compute costMs from it.
		final long startTime = System.currentTimeMillis();

		return YYServiceCore.getInstance().rpcCall(param, paramExpCon,
				null, new IRPCChannel.RPCCallbackWithTrace()
				{
					//异步rpc调用成功接口--------------实际上在onsuccess中业务处理结果的也可能是错误的
					public void handleResponse(int resIdTmp, String resTraceInfo, RPCTask.ResponseParam response){
						try {
							long endCallTime = System.currentTimeMillis();
							CallReporter.ReportRecord record = new CallReporter.ReportRecord();
							record.costMs = endCallTime - startTime;
							record.apiName = "GetEmailVerifyCodeRPC";
							record.account = email;

							// A delivered reply can still carry a business error, so errcode alone
							// chooses between onSuccess and onFail category 4.
							SendEmailResponse result = SendEmailResponse.newBuilder().mergeFrom(response.mResponseData).build();
							if(result.getErrcode() == ClientRegisterErr.CSUCCESS){
								record.resCode = 0;
								record.resType = 0;
								record.reqType = 0;
								AuthCore.AuthLog.info(AuthCore.authTag, "GetEmailVerifyCodeRPC success, email:" + email);
								callback.onSuccess(resIdTmp);
							}else{
								record.resType = 5;  //业务层返回错误
								record.resCode = result.getErrcode().getNumber();
								record.reqType = 2;
								record.resDesc = result.getDescription();
								AuthCore.AuthLog.info(AuthCore.authTag, "GetEmailVerifyCodeRPC failed, email:" + email +
										", errType:" + record.resType + ", resCode:" + record.resCode);
								callback.onFail(resIdTmp, 4, record.resCode, result.getDescription());
							}

							//上报
							record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
							record.traceId = resTraceInfo;
							CallReporter.getInstance().record(record);
							CallReporter.getInstance().upload(record);
						} catch (InvalidProtocolBufferException e) {
							AuthCore.AuthLog.info(AuthCore.authTag, "GetEmailVerifyCodeRPC failed, email:" + email +
									", reqId=" + resIdTmp + ",exceptionDesc:" + e.getMessage());
							callback.onFail(resIdTmp, 3, 0, e.getMessage());
						} catch (NumberFormatException e) {
							AuthCore.AuthLog.info(AuthCore.authTag, "GetEmailVerifyCodeRPC failed, email:" + email +
									", reqId=" + resIdTmp + ",exceptionDesc:" + e.getMessage());
							callback.onFail(resIdTmp, 3, 0, e.getMessage());
						}

					}

					//异步rpc调用失败接口
					@Override
					public void onFail(int resIdTmp, String resTraceInfo, int svcSdkCode, int svcSrvCode, Exception svcEx){
						long endCallTime = System.currentTimeMillis();
						CallReporter.ReportRecord record = new CallReporter.ReportRecord();
						record.costMs = endCallTime - startTime;
						record.apiName = "GetEmailVerifyCodeRPC";
						record.reqType = 2;
						record.account = email;
						AuthCore.AuthLog.info(AuthCore.authTag, "GetEmailVerifyCodeRPC for service fail, reqId= "
								+ resIdTmp + ",svcSdkCode:" + svcSdkCode
								+ ( ",svcSrvCode: " + svcSrvCode)
								+ ( ",svcEx:" + svcEx.getMessage()));

						// Any svcSdkCode other than 1 is reported as an SDK failure (resType 1,
						// category 0). When it is 1, svcSrvCode is used instead, so sdk 1 with srv
						// 7 gives resType 2 and onFail(id, 1, 7, SrvResCode.desc(7)).
						if (svcSdkCode != 1)
						{
							record.resType = 1;
							record.resCode = svcSdkCode;
							record.resDesc = ConstCode.SdkResCode.desc(svcSdkCode);
							callback.onFail(resIdTmp, 0, svcSdkCode,
									ConstCode.SdkResCode.desc(svcSdkCode));
						}
						else
						{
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
						handleResponse(resIdTmp, resTraceInfo, (RPCTask.ResponseParam) response);
					}
				});
	}
}
