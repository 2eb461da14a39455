/*
 * Adapts the login core's IBaseCallBack to the app's IAuthCallBack and drops the request id.
 */
package tv.athena.auth.impl

import com.yy.platform.loginlite.IBaseCallBack
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.IAuthCallBack

/**
 * Passes the login core's answer on to the app's callback.
 */
internal class AuthCallBackWrapper(private val callback: IAuthCallBack) : IBaseCallBack {
    override fun onSuccess(reqId: Int) {
        callback.onSuccess()
    }

    /**
     * errType goes through typeOf (1 becomes SERVICE), and a null desc becomes "".
     */
    override fun onFail(reqId: Int, errType: Int, errCode: Int, desc: String?) {
        callback.onFail(AuthFailResult(AuthFailResult.typeOf(errType), errCode, desc ?: ""))
    }
}
