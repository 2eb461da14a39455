package com.yy.platform.loginlite;

/**
 * Answer of an SMS code request: sent, a failure (errType as in IBaseCallBack), or a further
 * verification step that the user must pass first.
 */
public interface IGetSmsCallback {
    void onSuccess(int reqId);

    void onFail(int reqId, int errType, int errCode, String desc);

    void onNext(int reqId, int type, String desc, NextVerInfo nextVerInfo);
}
