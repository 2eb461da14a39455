package com.yy.platform.loginlite;

/**
 * Answer of a third-party login or binding (errType as in IBaseCallBack).
 */
public interface IThirdLoginCallback {
    void onSuccess(int reqId, ThirdLoginResult result);

    void onFail(int reqId, int errType, int errCode, String desc);
}
