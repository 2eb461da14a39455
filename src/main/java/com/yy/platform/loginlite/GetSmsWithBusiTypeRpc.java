/*
 * Asks the RegisterServer object's SendSMS method to text a verification code to a phone number,
 * with an SMS type and a business type, and reports the result to an IGetSmsCallback. execute is
 * the only entry point: it rejects an empty number, fills a SendSmsRequest with defaults for blank
 * fields, attaches the login ticket if present, and starts the asynchronous rpcCall. The callback
 * object shares startTime and the fields with execute. Success replies are decoded and split into
 * success and business errors, transport failures are split into SDK and server errors, and each
 * non-exception outcome becomes a timed CallReporter record that is recorded and uploaded.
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
import com.yy.platform.loginlite.proto.SendSmsRequest;
import com.yy.platform.loginlite.proto.SendSmsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GetSmsWithBusiTypeRpc {
    private String phoneNum = "";
    private String smsLen = "";
	/**
	 * Text form of the SMS type; null or empty sends 0, otherwise it must parse as an int.
	 */
	private String smsType = "";
    /**
     * Must be a number BusiType defines, since BusiType.forNumber returns null otherwise and the
     * builder rejects null.
     */
    private int useType;
    private String otp = "";
    private String dynCode = "";
    /**
     * Called once per outcome branch: onSuccess(requestId), or onFail with category 0 (SDK), 1
     * (server), 3 (decode exception) or 4 (business error).
     */
    private IGetSmsCallback callback = null;

    public GetSmsWithBusiTypeRpc(String phoneNum, String smsType, String smsLen, int useType, String otp, String dynCode, IGetSmsCallback callback) {
        this.phoneNum = phoneNum;
		this.smsType = smsType;
        this.smsLen = smsLen;
        this.useType = useType;
        this.otp = otp;
        this.dynCode = dynCode;
        this.callback = callback;
    }

    /**
     * Returns 1 without sending anything when phoneNum is null or empty; otherwise returns the
     * value of rpcCall, and the real result comes later through callback.
     */
    public int execute(){
        //防空指针
        if(phoneNum == null || phoneNum.equals("")){
            AuthCore.AuthLog.info(AuthCore.authTag, "GetSmsWithBusiTypeRPC fail, email param null");
            return 1;
        }

        // Phone number, SMS type, length and use type are logged as given, while otp and dynCode
        // are masked.
        AuthCore.AuthLog.info(AuthCore.authTag, "GetSmsWithBusiTypeRPC run, phoneNum:" + phoneNum + ", smsType:" + smsType + ", smsLen:" + smsLen + ", useType:"
                + useType + ", otp:***, dynCode:***");

        //设置请求参数
        SendSmsRequest.Builder req_builder = SendSmsRequest.newBuilder();
        // Worked defaults: smsType "" and smsLen null give smsType 0 and len 6, and smsType "2"
        // with smsLen "4" give 2 and 4. Non-numeric text makes Integer.parseInt throw
        // NumberFormatException from execute itself, before rpcCall.
        SendSmsRequest req = req_builder.setContext("GetSmsWithBusiTypeRPC")
                .setPhoneNo(phoneNum)  //String phoneno – 手机号码
				.setBusId(RegisterRpcInfo.getBusId()) //long busid – 业务id
				.setSmsType((this.smsType == null || this.smsType.equals(""))? 0 : Integer.parseInt(this.smsType)) //int smsType - 短信类型
                .setBusiType(BusiType.forNumber(useType))   //BusiType busitype – 业务标识
                .setOtp(otp == null ? "" : otp)  //String otp – 密保口令
                .setUdc(dynCode == null ? "" : dynCode)            //String udc – 密保卡动态码
                .setLen((smsLen== null || smsLen.equals(""))? 6 : Integer.parseInt(smsLen)) //int len 验证码长度
                .build();


        Map<String, String> rpcContext=new HashMap<String, String>();  //设置rpc请求的context
        String loginTkt= RegisterRpcInfo.getLoginTicket();
        // The ticket is added under RegisterRpcInfo.getLoginTicketKey() only when it is non-null;
        // otherwise the context map stays empty.
        if(loginTkt != null){
            rpcContext.put(RegisterRpcInfo.getLoginTicketKey(), loginTkt);
        }

        final RPCTask.RequestParam param = new RPCTask.RequestParam("",
                "UdbApp.RegisterServer.RegisterObj",    //请求uri
                "SendSMS",  //rpc服务方法名
                req.toByteArray(),                                  //服务方法参数
                "",
                rpcContext,                                         //请求context
                null,
                null);

        // Final so the anonymous callback below can read it when computing costMs.
        final long startTime = System.currentTimeMillis();  //记录请求时间

		// Five entries of 10000 go to rpcCall under "retrystrategy", together with the "neverbind"
		// flag.
		ArrayList<Integer> expConList=new ArrayList<Integer>(Collections
				.nCopies(5, new Integer(10000)));
		Bundle paramExpCon=new Bundle();
        paramExpCon.putBoolean("neverbind", true);
		paramExpCon.putIntegerArrayList("retrystrategy", expConList);

		return YYServiceCore.getInstance().rpcCall(param, paramExpCon,
				null, new IRPCChannel.RPCCallbackWithTrace()
				{

                    //异步rpc调用成功接口--------------实际上在onsuccess中业务处理结果的也可能是错误的
                    public void handleResponse(int resIdTmp, String resTraceInfo, RPCTask.ResponseParam response){
						long endCallTime = System.currentTimeMillis();
						//上报
						CallReporter.ReportRecord record = new CallReporter.ReportRecord();
						record.costMs = endCallTime - startTime;
						record.apiName = "GetSmsWithBusiTypeRPC";
						record.account = phoneNum;

                        try {
                            // A reply can arrive on the success path and still report an error, so
                            // errcode is checked: CSUCCESS gives reqType 0 and onSuccess, and any
                            // other code gives resType 5, reqType 2 and onFail category 4 with the
                            // enum's number.
                            SendSmsResponse result = SendSmsResponse.newBuilder().mergeFrom(response.mResponseData).build();

							if(result.getErrcode() == ClientRegisterErr.CSUCCESS){
								record.resCode = 0;
								record.resType = 0;
								record.reqType = 0;
								AuthCore.AuthLog.info(AuthCore.authTag, "GetSmsWithBusiTypeRPC success, phoneNum:" + phoneNum);
								callback.onSuccess(resIdTmp);
							}else{
								record.resType = 5;  //业务层返回错误
								record.resCode = result.getErrcode().getNumber();
								record.reqType = 2;
								record.resDesc = result.getDescription();
								AuthCore.AuthLog.info(AuthCore.authTag, "GetSmsWithBusiTypeRPC failed, phoneNum:" + phoneNum +
										", errType:" + record.resType + ", resCode:" + record.resCode);
								callback.onFail(resIdTmp, 4, record.resCode, result.getDescription());
							}

							//上报
							record.netSwitch = YYServiceCore.getInstance().getNetOptimizeSwitch();
							record.traceId = resTraceInfo;
							CallReporter.getInstance().record(record);
							CallReporter.getInstance().upload(record);
                        } catch (InvalidProtocolBufferException e) {
                            AuthCore.AuthLog.info(AuthCore.authTag, "GetSmsWithBusiTypeRPC failed, phoneNum:" + phoneNum +
							", reqId=" + resIdTmp + ",exceptionDesc:" + e.getMessage());
                            callback.onFail(resIdTmp, 3, 0, e.getMessage());
                        } catch (NumberFormatException e) {
							AuthCore.AuthLog.info(AuthCore.authTag, "GetSmsWithBusiTypeRPC failed, phoneNum:" + phoneNum +
									", reqId=" + resIdTmp + ",exceptionDesc:" + e.getMessage());
							callback.onFail(resIdTmp, 3, 0, e.getMessage());
						}
                    }

                    //异步rpc调用失败接口
                    @Override
                    public void onFail(int resIdTmp, String resTraceInfo, int svcSdkCode, int svcSrvCode, Exception svcEx)
					{
						long endCallTime = System.currentTimeMillis();
						CallReporter.ReportRecord record = new CallReporter.ReportRecord();
						record.costMs = endCallTime - startTime;
						record.apiName = "GetSmsWithBusiTypeRPC";
                        record.reqType = 2;
						record.account = phoneNum;
                        AuthCore.AuthLog.info(AuthCore.authTag, "GetSmsWithBusiTypeRPC for service fail, reqId= "
                                + resIdTmp + ",svcSdkCode:" + svcSdkCode
                                                                         + ( ",svcSrvCode: " + svcSrvCode)
                                                                         + ( ",svcEx:" + svcEx.getMessage()));

						// svcSdkCode decides which code is reported: any value but 1 means an SDK
						// failure (resType 1, category 0, SdkResCode text). With exactly 1,
						// svcSrvCode is used (resType 2, category 1, SrvResCode text); for example
						// sdk 5 gives onFail(id, 0, 5, SdkResCode.desc(5)).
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
						// Casts the untyped response to RPCTask.ResponseParam and hands it to
						// handleResponse, which does the decoding and reporting.
						handleResponse(resIdTmp, resTraceInfo, (RPCTask.ResponseParam) response);
					}
				});
    }
}
