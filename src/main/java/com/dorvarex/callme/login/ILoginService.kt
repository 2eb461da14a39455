package com.dorvarex.callme.login

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.auth.api.AuthAccount

/**
 * Login entry points; the AxisBinder resolves this interface to a new LoginServiceImpl.
 */
interface ILoginService {

    /**
     * Initialized interface
     *
     * @param appId
     */
    fun init(appId: Long)

    /**
     * Enter the anchor login page
     *
     * @param context
     */
    fun toAnchorLoginActivity(context: Context)

    /**
     * Enter the caller login page
     *
     * @param context
     * @param intent  Parameters carried into the page
     * @param from    Where the login page is opened from
     * @param clearTask Whether to clear the task when opening the login page
     */
    fun toClientLoginActivity(context: Context, intent: Intent?, from: Int, clearTask: Boolean = false)

    /**
     * Query the host apply status
     */
    fun hostQueryApplyStatus()

    /**
     * In LoginServiceImpl this calls LoginBusiness.queryHostApplyStatus, while
     * hostQueryApplyStatus calls checkClientAndBindUser instead.
     */
    fun hostQueryApplyStatusWithLogin()

    /**
     * Update current user information
     * @param uid
     */
    fun hostUpdateSelfUserInfo(uid: Long)

    fun guestQueryBindOrToLoginHiido(intent: Intent?)

    /**
     * User information callback
     */
    interface UserInfoCallback<T> {
        fun onSuccess(info: T)
        fun onFailure(errorCode: Int, desc: String)
    }

    /**
     * Anchor status query callback
     */
    interface AnchorStatusCallback {
        fun onSuccess(status: Int)
        fun onFailure(errorCode: Int, desc: String)
    }

    /**
     * Query user information
     */
    fun queryUserInfo(uids: LongArray, callback: UserInfoCallback<Array<LpfUser.UserInfo>>?)

    /**
     * Callback may be null. A reply is treated as success only with code 0 and a non-null
     * userInfo.
     */
    fun updateUserInfoByPropsReq(props: Map<String, String>, callback: UserInfoCallback<LpfUser.UserInfo>?)

    /**
     * Every call returns the same shared LiveData held by UserInfoModel.
     */
    fun getLoginUserInfo(): MutableLiveData<LpfUser.UserInfo>

    /**
     * Sends the login-success report with no callback, so its result is only logged.
     */
    fun autoLoginSuccess(info: AuthAccount)

    /**
     * Query the anchor application status
     */
    fun queryAnchorStatus(application: Application, callback: AnchorStatusCallback)

    /**
     * Register the login kick-out message
     *
     * @param application
     */
    fun registerMessage(application: Application)

    /**
     * Whether the current login is through Google
     */
    fun isLoginGoogle(): Boolean

    /**
     * Log out
     */
    fun logOut()

    /**
     * Whether a third-party account is bound
     * @param callback callback
     */
    fun isBindThirdLogin(callback:IsBindAccountCallback)

    /**
     * Empty companion lets extension functions be declared on ILoginService.Companion.
     */
    companion object
}
