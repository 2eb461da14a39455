// Stand-in for the YY revenue SDK (billing, not rebuilt here): the answer of an SDK request.
package com.yy.mobile.framework.revenuesdk.baseapi;

public interface IResult<T> {
    void onSuccess(T result);

    void onFail(int code, String failReason);
}
