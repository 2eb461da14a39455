/*
 * Adapts the login core's verification-code callback to ISmsCallback. It drops the request id and
 * turns null descriptions into empty strings.
 */
package tv.athena.auth.impl

import com.yy.platform.loginlite.IGetSmsCallback
import com.yy.platform.loginlite.NextVerInfo
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.ISmsCallback
import tv.athena.auth.api.VerifyInfo

/**
 * Passes the login core's answer to a verification-code request on to the app's callback.
 */
internal class SmsCallbackWrapper(private val callback: ISmsCallback) : IGetSmsCallback {
    override fun onSuccess(reqId: Int) {
        callback.onSuccess()
    }

    override fun onFail(reqId: Int, errType: Int, errCode: Int, desc: String?) {
        callback.onFail(AuthFailResult(AuthFailResult.typeOf(errType), errCode, desc ?: ""))
    }

    override fun onNext(reqId: Int, type: Int, desc: String?, nextVerInfo: NextVerInfo?) {
        // A further verification step is passed on with its type and the dynVer of nextVerInfo,
        // which is empty when nextVerInfo is null.
        callback.onNextVerify(VerifyInfo(type, nextVerInfo?.dynVer ?: "", desc ?: ""))
    }
}
