package com.yy.platform.loginlite;

/**
 * Answer of a login with a saved credit (errType as in IBaseCallBack).
 */
public interface ICreditLoginCallback {
    void onSuccess(int reqId, LoginResult result);

    void onFail(int reqId, int errType, int errCode, String desc);

    void onNext(int reqId, NextVerInfo nextVerInfo);
}
