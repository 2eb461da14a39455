package com.yy.platform.loginlite;

/**
 * Answer of a login-core request that returns nothing but success. errType tells where a failure
 * came from: 0 transport, 1 service gateway, 3 unreadable answer, 4 login server, 5 register server.
 */
public interface IBaseCallBack {
    void onSuccess(int reqId);

    void onFail(int reqId, int errType, int errCode, String desc);
}
