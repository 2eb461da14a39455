package com.yy.platform.loginlite;

/**
 * Answer of a login-core request that returns nothing but success (errType as in IBaseCallBack).
 */
public interface IQrConfirmCallback {
    void onSuccess(int reqId);

    void onFail(int reqId, int errType, int errCode, String desc);
}
