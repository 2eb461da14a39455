package com.yy.platform.loginlite;

/**
 * Answer of a login-core request that logs an account in (errType as in IBaseCallBack).
 */
public interface ISmsRegisterCallback {
    void onSuccess(int reqId, LoginResult result);

    void onFail(int reqId, int errType, int errCode, String desc);
}
