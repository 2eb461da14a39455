/*
 * Runs the SMS, credit and automatic login flows against a login core and turns the core's
 * callbacks into account updates or failure results. init stores the app id, code lengths and
 * verify flag, attaches the core, registers this object with AuthRegistry, installs a metrics
 * reporter and only then calls autoLogin, so init must run before any login call. Each login entry
 * replaces the handle in job with a new 30-second timer that reports failure 900003 unless the
 * handle is cancelled first. Core success callbacks build an AuthAccount and pass it through
 * applyAccount, and failures go to onLoginResultFailed. updateUser can later complete a pending
 * login with the user's profile, while SMS request results and extra-verification prompts go to
 * listener.
 */
package tv.athena.auth.impl

import android.net.Uri

import com.yy.platform.loginlite.IAuthCore
import com.yy.platform.loginlite.IBaseCallBack
import com.yy.platform.loginlite.ICreditLoginCallback
import com.yy.platform.loginlite.IGetSmsCallback
import com.yy.platform.loginlite.ISmsLoginCallback

import java.nio.charset.Charset

import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthManager
import tv.athena.auth.api.AuthRegistry
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.IAuthCallBack
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.IAuthWithVerifyListener
import tv.athena.auth.api.ISmsCallback
import tv.athena.auth.api.VerifyInfo
import tv.athena.klog.api.LogWrapper
import tv.athena.util.FP
import tv.athena.util.hiido.HiidoReporter
import tv.athena.util.taskexecutor.TaskExecutor
import tv.athena.util.taskexecutor.TaskHandle

import kotlinx.coroutines.experimental.android.UI

private const val TAG = "AbsAuth"

internal abstract class AbsAuth : BaseAuth() {
    /**
     * Reference account for uid checks: onBusinessFail and updateUser compare incoming uids
     * against it, and updateUser copies it when building the logged-in account.
     */
    protected var account = AuthAccount.Builder().build()
    /**
     * Read only by updateUser, where it decides whether a profile update completes a login;
     * nothing in this class writes it.
     */
    protected var loginPending: Boolean = false
    protected var emailCodeLength: String = ""
        private set
    private var appId: String = ""
    /**
     * Requested code length, set by init and passed to every getSms and getSmsWithBusiType call.
     */
    private var codeLength: String = ""
    /**
     * Starts true and is overwritten by init; applyAccount takes its own verifyFlag argument, so
     * the login callbacks do not read this field.
     */
    protected var verifyFlag = true
        private set
    /**
     * Receives SMS request results and next-verify prompts; while it is null those events are
     * dropped.
     */
    protected var listener: IAuthListener? = null

    abstract fun updateAccount(accountInfo: AuthAccount)

    /**
     * [accountInfo] 有效时保存，否则按登录失败处理
     */
    protected fun applyAccount(accountInfo: AuthAccount, verifyFlag: Boolean) {
        // A valid account gets its verify flag applied and is then stored; an invalid one ends the
        // login with AUTH_ARCH code 900004.
        if (accountInfo.isValid()) {
            applyVerifyFlag(verifyFlag)
            setAccountInternal(accountInfo)
        } else {
            onLoginResultFailed(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900004, "user is null."))
        }
    }

    /**
     * metricsScode becomes the extra scode of HiidoMetricsReporter, so login metrics are mirrored
     * only when it is above 0; autoLogin runs last, after the core and flags are in place.
     */
    fun init(appId: String, core: IAuthCore?, length: String, emailLength: String, metricsScode: Int, verifyFlag: Boolean) {
        super.setReleased(false)
        this.appId = appId
        this.setAuthCore(core)
        AuthRegistry.register(this)
        this.codeLength = length
        this.emailCodeLength = emailLength
        this.verifyFlag = verifyFlag
        this.getAuthCore()?.setHiidoMetricsApi(HiidoMetricsReporter(metricsScode))
        autoLogin()
    }

    /**
     * Handle of the pending login timeout; the private setter leaves startLoginTimeout as the only
     * place that replaces it.
     */
    protected var job: TaskHandle? = null
        private set

    override fun loginWithSms(countryCode: Int, phoneNum: String, smsCode: String) {
        loginWithSms(countryCode, phoneNum, smsCode, "")
    }

    /**
     * The timer and LOGINING status are set before the core call, so with a null core the login
     * still times out with 900003.
     */
    override fun loginWithSms(countryCode: Int, phoneNum: String, smsCode: String, dynCode: String) {
        LogWrapper.info(TAG, "loginWithSms exec ${Thread.currentThread().name}")
        startLoginTimeout()
        AuthStatusManager.updateLoginStatus(AuthState.LOGINING)
        getAuthCore()?.smsLogin(phoneWithCountry(countryCode, phoneNum), smsCode, dynCode, smsLoginCallback)
        HiidoReporter.report(getHiidoScode(), "loginWithSms", "click", 1L)
    }

    /**
     * Same order as the SMS login: timer, LOGINING status, then the core call, whose result
     * arrives in creditLoginCallback.
     */
    override fun creditLogin(uid: Long, credit: String) {
        startLoginTimeout()
        AuthStatusManager.updateLoginStatus(AuthState.LOGINING)
        getAuthCore()?.creditLogin(uid, credit, creditLoginCallback)
        HiidoReporter.report(getHiidoScode(), "creditLogin", "click", 1L)
    }

    /**
     * Unlike creditLogin, this does not set LOGINING and reports no click metric, but it does arm
     * the timeout.
     */
    fun autoLoginWithUid(uid: Long) {
        startLoginTimeout()
        LogWrapper.info(TAG, "onAutoLogin uid: $uid")
        getAuthCore()?.creditLogin(uid, creditLoginCallback)
    }

    override fun logout() {
        super.logout()
    }

    @Deprecated("")
    override fun requestSmsCode(countryCode: Int, phoneNum: String) {
        requestSmsCode(countryCode, phoneNum, "")
    }

    /**
     * The SMS and voice requests differ only in the second getSms argument, "0" here and "1" in
     * requestVoiceCode; both report through smsCallback.
     */
    @Deprecated("")
    override fun requestSmsCode(countryCode: Int, phoneNum: String, dynCode: String) {
        LogWrapper.info(TAG, "requestSmsCode countryCode:$countryCode phoneNum: $phoneNum")
        getAuthCore()?.getSms(phoneWithCountry(countryCode, phoneNum), "0", codeLength, dynCode, smsCallback)
        HiidoReporter.report(getHiidoScode(), "requestSmsCode", "click", 1L)
    }

    @Deprecated("")
    override fun requestVoiceCode(countryCode: Int, phoneNum: String) {
        requestVoiceCode(countryCode, phoneNum, "")
    }

    @Deprecated("")
    override fun requestVoiceCode(countryCode: Int, phoneNum: String, dynCode: String) {
        LogWrapper.info(TAG, "requestVoiceCode countryCode:$countryCode phoneNum: $phoneNum")
        getAuthCore()?.getSms(phoneWithCountry(countryCode, phoneNum), "1", codeLength, dynCode, smsCallback)
        HiidoReporter.report(getHiidoScode(), "requestVoiceCode", "click", 1L)
    }

    /**
     * The OTP is fetched for an empty target app id, and the caller's callback is wrapped for the
     * core; -1 is returned when there is no core.
     */
    override fun requestSmsWithBusiType(countryCode: Int, phoneNum: String, smsType: String, useType: Int, dynCode: String, callback: ISmsCallback): Int {
        LogWrapper.info(TAG, "requestSmsWithBusiType phoneNum: $phoneNum")
        val otp: String = getOTP("")
        val wrapper: IGetSmsCallback = SmsCallbackWrapper(callback)
        val res: Int? = getAuthCore()?.getSmsWithBusiType(phoneWithCountry(countryCode, phoneNum), smsType, codeLength, useType, otp, dynCode, wrapper)
        HiidoReporter.report(getHiidoScode(), "requestSmsWithBusiType", "click", 1L)
        return res ?: -1
    }

    override fun verifySmsCode(countryCode: Int, phoneNum: String, verifyCode: String, useType: Int, dynCode: String, callback: IAuthCallBack): Int {
        LogWrapper.info(TAG, "verifySmsCode phoneNum: $phoneNum")
        val otp: String = getOTP("")
        val wrapper: IBaseCallBack = AuthCallBackWrapper(callback)
        val res: Int? = getAuthCore()?.verifySmsCode(phoneWithCountry(countryCode, phoneNum), verifyCode, useType, otp, dynCode, wrapper)
        HiidoReporter.report(getHiidoScode(), "verifySmsCode", "click", 1L)
        return res ?: -1
    }

    /**
     * A uid of 0 or one that differs from account hides the business code behind AUTH_ARCH 900005;
     * only a matching uid passes resultCode and description through.
     */
    override fun onBusinessFail(uid: Long, resultCode: Int, description: String) {
        HiidoReporter.report(getHiidoScode(), "onBusinessFail", "click", 1L)
        if (uid == 0L || uid != account.getUid()) {
            onLoginResultFailed(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900005, "user is error."))
        } else {
            onLoginResultFailed(AuthFailResult(AuthFailResult.FailType.BUSINESS, resultCode, description))
        }
    }

    override fun updateUser(uid: Long, nickName: String, headerUrl: String, isNewUser: Boolean) {
        LogWrapper.info(TAG, "updateUser uid: $uid, nickName: $nickName, headerUrl: $headerUrl, isNewUser: $isNewUser")
        // True only while not logged in and a login is pending; this branch is checked first.
        val isUpdate = AuthManager.isLoggedIn().not() && loginPending
        when {
            isUpdate -> {
                HiidoReporter.report(getHiidoScode(), "onBusinessSuccess", "click", 1L)
                // For example, account uid 100 with callback uid 200, or an empty nickname, fails
                // the pending login with 900005.
                if (uid == 0L || uid != account.getUid() || FP.isEmpty(nickName)) {
                    onLoginResultFailed(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900005, "user is error.uid:$uid, nickName:$nickName"))
                } else {
                    // The builder starts from account, so its other fields are kept; the header is
                    // replaced only when headerUrl is non-empty.
                    val tempAccount = AuthAccount.Builder(account)
                    tempAccount.setUid(uid)
                    tempAccount.setLoggedIn(true)
                    tempAccount.setNickName(nickName)
                    if (headerUrl.isNotEmpty()) {
                        tempAccount.setHeaderUrl(Uri.parse(headerUrl))
                    }
                    tempAccount.setNewUser(isNewUser)
                    updateAccount(tempAccount.build())
                }
            }
            // Already logged in as the same uid: only the profile is updated, and the account is
            // not rebuilt.
            AuthManager.isLoggedIn() && (uid == AuthManager.currentUid()) && FP.isEmpty(nickName).not() -> {
                HiidoReporter.report(getHiidoScode(), "updateUser", "click", 1L)
                AuthStatusManager.updateUser(uid, nickName, headerUrl)
            }
            // Reached when logged in with a pending login and a non-zero uid other than the
            // current one, because a matching uid is taken by the branch above; unlike the first
            // branch it does not compare uid with account.
            AuthManager.isLoggedIn() && loginPending && (uid != 0L) && FP.isEmpty(nickName).not() -> {
                val tempAccount = AuthAccount.Builder(account)
                tempAccount.setUid(uid)
                tempAccount.setLoggedIn(true)
                tempAccount.setNickName(nickName)
                if (headerUrl.isNotEmpty()) {
                    tempAccount.setHeaderUrl(Uri.parse(headerUrl))
                }
                tempAccount.setNewUser(isNewUser)
                updateAccount(tempAccount.build())
            }
            else -> {
            }
        }
    }

    /**
     * Result sink for requestSmsCode and requestVoiceCode.
     */
    private val smsCallback = object : IGetSmsCallback {
        override fun onNext(reqId: Int, type: Int, desc: String?, nextverinfo: com.yy.platform.loginlite.NextVerInfo?) {
            // A verify-aware listener gets the prompt, with null dynVer and desc turned into "";
            // any other listener gets failure 900007.
            if (listener is IAuthWithVerifyListener) {
                (listener as IAuthWithVerifyListener).onLoginNextVerify(VerifyInfo(type, nextverinfo?.dynVer ?: "", desc ?: ""))
            } else {
                listener?.onLoginFailed(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900007, "need verify"))
            }
        }

        override fun onFail(reqId: Int, errType: Int, errCode: Int, desc: String) {
            listener?.onRequestVerificationCodeRes(AuthFailResult(AuthFailResult.Companion.typeOf(errType), errCode, desc))
        }

        override fun onSuccess(reqId: Int) {
            listener?.onRequestVerificationCodeRes(AuthFailResult(AuthFailResult.FailType.SUCCESS, 0, ""))
        }
    }

    /**
     * Result sink for loginWithSms; onNext matches smsCallback except that the failure text is the
     * core's desc.
     */
    private val smsLoginCallback = object : ISmsLoginCallback {
        override fun onNext(reqId: Int, type: Int, desc: String?, nextverinfo: com.yy.platform.loginlite.NextVerInfo?) {
            if (listener is IAuthWithVerifyListener) {
                (listener as IAuthWithVerifyListener).onLoginNextVerify(VerifyInfo(type, nextverinfo?.dynVer ?: "", desc ?: ""))
            } else {
                listener?.onLoginFailed(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900007, desc
                        ?: ""))
            }

        }

        override fun onFail(reqId: Int, errType: Int, errCode: Int, desc: String) {
            onLoginResultFailed(AuthFailResult(AuthFailResult.Companion.typeOf(errType), errCode, desc))
        }

        // A null result gives uid 0 and newUser false; the account is applied with verifyFlag
        // false.
        override fun onSuccess(reqId: Int, result: com.yy.platform.loginlite.LoginResult?) {
            applyAccount(AuthAccount.Builder().uid(result?.uid ?: 0)
                    .newUser(result?.isNewUser ?: false).build(), verifyFlag = false)
        }
    }

    private val creditLoginCallback = object : ICreditLoginCallback {
        override fun onNext(reqId: Int, nextverinfo: com.yy.platform.loginlite.NextVerInfo?) {
            LogWrapper.info(TAG, "CreditLoginCallback onNext nextVerify.")
        }

        override fun onFail(reqId: Int, errType: Int, errCode: Int, desc: String) {
            onLoginResultFailed(AuthFailResult(AuthFailResult.Companion.typeOf(errType), errCode, desc))
        }

        override fun onSuccess(reqId: Int, result: com.yy.platform.loginlite.LoginResult?) {

            // If the core returns the current account's uid, that account is kept whole; otherwise
            // a new uid-only account is built, with newUser defaulting to true when result is
            // null.
            val curAccount = AuthManager.currentAccount()
            if (result != null && result.uid == curAccount.getUid()) {
                applyAccount(curAccount, verifyFlag = true)
            } else {
                applyAccount(AuthAccount.Builder().uid(result?.uid ?: 0)
                        .newUser(result?.isNewUser ?: true).build(), verifyFlag = true)
            }
        }
    }

    // 登录超时 30 秒后按失败处理，每次发起登录前先取消上一次的计时
    private fun startLoginTimeout() {
        // Cancelling first leaves at most one timer from this method, so an older login cannot
        // fail a newer one.
        job?.cancel()
        // The failure task runs on the UI dispatcher 30000 ms after the call.
        job = TaskExecutor.newTask {
            onLoginResultFailed(AuthFailResult(AuthFailResult.FailType.AUTH_ARCH, 900003, "login udb timeout"))
        }.dispatchOn(UI).runDelayed(30000L)
    }

    /**
     * Country code 44 and number "7000" give "00447000".
     */
    private fun phoneWithCountry(countryCode: Int, phoneNum: String): String {
        return "00$countryCode" + phoneNum
    }

    /**
     * The core's OTP bytes are decoded as UTF-8; a null core or a null OTP gives "".
     */
    override fun getOTP(targetAppId: String): String {
        return getAuthCore()?.getOtp(targetAppId)?.let { String(it, Charset.forName("utf-8")) } ?: ""
    }
}
