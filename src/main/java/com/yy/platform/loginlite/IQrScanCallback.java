package com.yy.platform.loginlite;

/**
 * Answer of a QR code scan: the scanned app's info (errType as in IBaseCallBack).
 */
public interface IQrScanCallback {
    void onSuccess(int reqId, String appInfo);

    void onFail(int reqId, int errType, int errCode, String desc);
}
