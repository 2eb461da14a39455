// Stand-in for the YY revenue SDK (billing, not rebuilt here): the answer of a payment, told first
// when it starts.
package com.yy.mobile.framework.revenuesdk.payapi;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;

public interface IPayCallback<T> extends IResult<T> {
    void onPayStart();
}
