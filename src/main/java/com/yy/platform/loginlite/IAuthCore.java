/*
 * Declares the login core's entry points. Each int-returning call starts one request and answers
 * later through the callback passed in, whose onFail carries an errType and an errCode. The
 * credit, SMS-code, password and SMS login callbacks can instead answer with onNext, a further
 * verification the user must pass first. getOtp and getServiceToken return bytes directly, while
 * logout and setHiidoMetricsApi return nothing.
 */
package com.yy.platform.loginlite;

/**
 * The login core: logins (credit, SMS, password, third party), registration, verification codes,
 * QR logins and the one-time passwords of the logged-in account. Each request returns its request
 * id, or a negative value when it was not sent, and answers through its callback.
 */
public interface IAuthCore {
    int bindMobilePhone(String phoneNum, long uid, String verifyCode, IBindMobilePhoneCallback callback);

    int bindThirdToken(String channel, String account, int kind, String oid, String optuid, String opttoken, String thiruid, String thirToken, IThirdLoginCallback callback);

    /**
     * Of the two creditLogin overloads, this one takes only the uid and the next also takes a
     * credential string. Both answer through ICreditLoginCallback, which may report onNext.
     */
    int creditLogin(long uid, ICreditLoginCallback callback);

    int creditLogin(long uid, String credential, ICreditLoginCallback callback);

    int getEmailVerifyCode(String email, String otp, int useType, String dynCode, String sessionData, IBaseCallBack callback);

    /**
     * Returns bytes at once rather than a request id, and takes no callback, so nothing follows
     * later.
     */
    byte[] getOtp(String appXor);

    byte[] getServiceToken();

    int getSms(String phoneNum, String smsType, String smsLen, String optotp, IGetSmsCallback callback);

    int getSmsWithBusiType(String phoneNum, String smsType, String smsLen, int useType, String optotp, String dynCode, IGetSmsCallback callback);

    void logout(boolean aggressive);

    int modifyPwdByVerifyCode(String account, String newPassword, String otp, String dynCode, String verifyCode, IBaseCallBack callback);

    int passwordLogin(String account, String password, String optotp, IPasswordLoginCallback callback);

    int qrAuthCancel(long uid, String qrCode, IQrCancelCallback callback);

    int qrAuthConfirm(long uid, String qrCode, IQrConfirmCallback callback);

    int qrScan(long uid, String qrCode, IQrScanCallback callback);

    int registerByVerifyCode(String account, String password, String dynCode, String sessionData, IAuthInfoCallBack callback);

    /**
     * Takes the same metrics interface type that CallReporter uploads login calls through.
     */
    void setHiidoMetricsApi(ILoginliteListener.ILoginliteHiidoMetricsStatisApi api);

    int smsLogin(String phoneNum, String smsCode, String optotp, ISmsLoginCallback callback);

    int smsModifyPwd(String phoneNum, String smsCode, String password, ISmsModifyPwdCallback callback);

    int smsRegister(String phoneNum, String smsCode, String password, ISmsRegisterCallback callback);

    int thirdLogin(String channel, String account, int kind, String oid, String token, String ext, IThirdLoginCallback callback);

    int verifyEmailCode(String email, String otp, int useType, String dynCode, String verifyCode, IBaseCallBack callback);

    int verifySmsCode(String phoneNum, String smsCode, int useType, String dynCode, String verifyCode, IBaseCallBack callback);
}
