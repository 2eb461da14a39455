package com.yy.platform.loginlite;

/**
 * Answer of a password change by SMS: the server's code and description (errType as in
 * IBaseCallBack for failures).
 */
public interface ISmsModifyPwdCallback {
    void onSuccess(int reqId, int code, String desc);

    void onFail(int reqId, int errType, int errCode, String desc);
}
