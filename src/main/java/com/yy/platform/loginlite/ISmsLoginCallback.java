package com.yy.platform.loginlite;

/**
 * Answer of a login: the account, a failure (errType as in IBaseCallBack), or a further
 * verification step that the user must pass first.
 */
public interface ISmsLoginCallback {
    void onSuccess(int reqId, LoginResult result);

    void onFail(int reqId, int errType, int errCode, String desc);

    void onNext(int reqId, int type, String desc, NextVerInfo nextVerInfo);
}
