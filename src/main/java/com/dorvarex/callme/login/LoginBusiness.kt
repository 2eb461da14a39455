/*
 * Turns the results of AuthCore logins into app-side setup and navigation, with the AppConfig2
 * flags isSyncEnabled and isCacheEnabled choosing each branch. A login success or interception
 * binds the push account and requests app start-up country data. With sync enabled it then runs
 * the ordinary-user login over ServiceMessenger; without it, it refreshes its own profile and
 * posts the login events directly. Failures show a toast, open a login screen and report an event.
 * checkThirdLoginBinding either opens the client login screen after a configured delay or starts
 * an hdid third-party login, whose result comes back through authListener into the same methods.
 */
package com.dorvarex.callme.login

import android.content.Intent
import android.os.SystemClock
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.WalletApi
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.ServiceChannel2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.login.bean.AppStartUpVO
import com.dorvarex.callme.personal.api.HostApplyStatusCallback
import com.dorvarex.callme.personal.api.IApplyAnchorService
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.push.IPushService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.hostclient.IHostClientService
import com.yy.audioengine.MainHandler
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthCore
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.event.LoginSuccessEvent
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.login.event.LoginEvent
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.Sly
import tv.athena.util.toast.ToastUtil

/**
 * @Description : 登录业务
 */
internal object LoginBusiness {

    /**
     * Each AuthCore callback is forwarded to the matching method with its fromLogin flag left at
     * false, so a failure seen here always toasts and opens a login screen; startUdbFallback
     * registers this listener.
     */
    val authListener = object : IAuthListener {
        override fun onLoginSuccess(info: AuthAccount) {
            this@LoginBusiness.onLoginSuccess(info)
        }

        override fun onRequestVerificationCodeRes(result: AuthFailResult) {
            this@LoginBusiness.onVerificationCodeFailed(result)
        }

        override fun onLoginCancel() {
            this@LoginBusiness.onLoginCancel()
        }

        override fun onLoginFailed(result: AuthFailResult) {
            this@LoginBusiness.onLoginFailed(result)
        }

        override fun onLoginInterceptor(account: AuthAccount) {
            this@LoginBusiness.onLoginInterceptor(account)
        }
    }

    /**
     * With fromLogIn false, the value authListener uses, handleLoginResult shows a toast and opens
     * a login screen; with true it only reports the event.
     */
    internal fun onLoginFailed(result: AuthFailResult, fromLogIn: Boolean = false) {
        Logger2.info("LoginBusiness", "UDB onLoginFailed fromLogIn = $fromLogIn, isClient = ${AppConfig2.isSyncEnabled},result = $result,fromLogIn")
        handleLoginResult(result, fromLogIn)
    }

    /**
     * Passes fromInterceptor as true, so with sync disabled onLoginAccount skips the host apply
     * status query but still refreshes the profile and posts the login events.
     */
    internal fun onLoginInterceptor(account: AuthAccount, fromLogin: Boolean = false) {
        Logger2.info("LoginBusiness", "UDB onLoginInterceptor isClient = ${AppConfig2.isSyncEnabled},account = $account")
        onLoginAccount(account, true, fromLogin)
    }

    /**
     * Passes fromInterceptor as false; with sync disabled, fromLogin is handed on to
     * queryHostApplyStatus and decides whether anchor home opens for status 1.
     */
    internal fun onLoginSuccess(info: AuthAccount, fromLogin: Boolean = false) {
        Logger2.info("LoginBusiness", "UDB onLoginSuccess isClient = ${AppConfig2.isSyncEnabled},info = $info")
        onLoginAccount(info, false, fromLogin)
    }

    internal fun onLoginCancel(fromLogin: Boolean = false) {
        Logger2.info("LoginBusiness", "UDB onLoginCancel isClient = ${AppConfig2.isSyncEnabled}")
        if (!AppConfig2.isSyncEnabled) {

        } else {

        }
    }

    internal fun onVerificationCodeFailed(result: AuthFailResult, fromLogin: Boolean = false) {
        Logger2.info("LoginBusiness", "UDB onRequestVerificationCodeRes isClient = ${AppConfig2.isSyncEnabled},result = $result")
        if (!AppConfig2.isSyncEnabled) {

        } else {

        }
    }

    internal fun checkClientAndBindUser() {
        if (AppConfig2.isSyncEnabled) return
        val startTime = SystemClock.uptimeMillis()
        AxisHub.getService(IUserInfoService::class.java)?.getUserInfo(uid = UidResolver.getUid(), mode = 16, onValueListener = object : OnValueListener<UserInfo> {
        })
    }

    /**
     * Acts only with sync enabled. Without the cache it goes straight to the hdid fallback login.
     * With the cache it asks ILoginService whether a third-party login is bound: if so, the client
     * login screen opens; if not, the fallback login starts. If ILoginService is not registered,
     * nothing happens.
     */
    internal fun checkThirdLoginBinding(intent: Intent?) {
        if (!AppConfig2.isSyncEnabled) {
            return
        }
        if (!AppConfig2.isCacheEnabled) {
            fallbackLogin()
            return
        }
        // Taken before the asynchronous query so that delayedClientLogin can subtract the query's
        // round trip from the wait.
        val startTime = SystemClock.uptimeMillis()
        AxisHub.getService(ILoginService::class.java)?.isBindThirdLogin(callback = object : IsBindAccountCallback {
            override fun bind(isSuccess: Boolean) {
                if (!isSuccess) {
                    fallbackLogin()
                } else {
                    delayedClientLogin(startTime, intent)
                }
            }
        })

    }

    /**
     * Acts only with sync disabled. Status 1 opens anchor home, but only when fromLogin is true;
     * status 2 opens the review screen; any other status opens the apply screen.
     */
    internal fun queryHostApplyStatus(fromLogin: Boolean = false) {
        if (!AppConfig2.isSyncEnabled) {
            val startTime = SystemClock.uptimeMillis()
            AxisHub.getService(IUserInfoService::class.java)
                    ?.queryHostApplyStatus(callback = object : HostApplyStatusCallback {
                        override fun onStatus(status: Int) {
                            Logger2.info("LoginBusiness", "hostQueryApplyStatusWithLogin status = $status")
                            if (status == 1) {
                                if (fromLogin) {
                                    openAnchorHome()
                                }
                            } else {
                                if (status == 2) {
                                    delayedReviewAnchor(startTime)
                                } else {
                                    delayedApplyAnchor(startTime)
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Fetches the user in mode 16. The reply is stored through updateUserInfo only when the remote
     * code is 0 and the data is non-null; errors are only logged.
     */
    internal fun updateSelfUserInfoDelayed(uid: Long) {
        AxisHub.getService(IUserInfoService::class.java)
                ?.getUserInfo(uid = uid, mode = 16,
                        onValueListener = object : OnValueListener<UserInfo> {
                            override fun onRemote(t: UserInfo?, code: Int, msg: String) {
                                super.onRemote(t, code, msg)
                                Logger2.info("LoginBusiness", "hostUpdateSelfUserInfo code = $code,msg = $msg,t = $t")
                                if (code != 0 || t == null) return
                                updateUserInfo(t)
                            }

                            override fun onError(errorCode: Int, e: Throwable?) {
                                super.onError(errorCode, e)
                                Logger2.info("LoginBusiness", "hostUpdateSelfUserInfo errorCode = $errorCode,e = $e")
                            }
                        })
    }

    /**
     * Waits until getDelayLimit milliseconds have passed since startTime. getDelayLimit returns 0,
     * and uptimeMillis never goes back, so duration always meets the limit and toApplyAnchor runs
     * at once; delayedReviewAnchor behaves the same way.
     */
    private fun delayedApplyAnchor(startTime: Long) {
        val duration = SystemClock.uptimeMillis() - startTime
        val limit = getDelayLimit()
        if (duration >= limit) {
            toApplyAnchor()
        } else {
            MainHandler.getInstance().postDelayed({ toApplyAnchor() }, limit - duration)
        }
    }

    private fun delayedReviewAnchor(startTime: Long) {
        val duration = SystemClock.uptimeMillis() - startTime
        val limit = getDelayLimit()
        if (duration >= limit) {
            toReviewAnchor()
        } else {
            MainHandler.getInstance().postDelayed({ toReviewAnchor() }, limit - duration)
        }
    }

    private fun toReviewAnchor() {
        AxisHub.getService(IApplyAnchorService::class.java)?.toReviewAnchor(AppConfig2.appContext, true, true)
    }

    private fun toApplyAnchor() {
        AxisHub.getService(IApplyAnchorService::class.java)?.toApplyAnchor(AppConfig2.appContext, true, true)
    }

    private fun openAnchorHome() {
        AxisHub.getService(IHostClientService::class.java)?.toAnchorHome(AppConfig2.appContext, null, true)
    }

    private fun fallbackLogin() {
        startUdbFallback()
    }

    /**
     * Example: with the default limit of 1500 and a query that took 400 ms, toClientLogin is
     * posted to the main handler 1100 ms later. If the query took 1600 ms, it runs immediately.
     */
    private fun delayedClientLogin(startTime: Long, intent: Intent?) {
        val duration = SystemClock.uptimeMillis() - startTime
        val limit = getGoogleLoginDelay()
        if (duration >= limit) {
            toClientLogin(intent)
        } else {
            MainHandler.getInstance().postDelayed({ toClientLogin(intent) }, limit - duration)
        }
    }

    /**
     * The delay in milliseconds comes from MMKV, and is 1500 when the key is unset.
     */
    private fun getGoogleLoginDelay(): Int {
        return MmkvPreferences.getInstance().getInt("guest_google_login_delay", 1500)
    }

    private fun getDelayLimit() : Int {
        return 0
    }

    private fun toClientLogin(intent: Intent?) {
        AxisHub.getService(ILoginService::class.java)?.toClientLoginActivity(AppConfig2.appContext, intent, 1, true)
    }

    /**
     * The listener is added before the login starts so that its result reaches onLoginSuccess,
     * onLoginFailed and the other callbacks. The hdid from IHiido is passed in two argument
     * positions; the !! throws if IHiido is not registered.
     */
    private fun startUdbFallback() {
        AuthCore.addAuthListener(authListener, false)
        val hiido = AxisHub.getService(IHiido::class.java)!!
        val hdid = hiido.getHdid()
        AuthCore.loginByThirdParty("hd", hdid, 0, hdid, "", "")
    }

    private fun ordinaryLogin(uid: Long) {
        // A nonzero code, null data or a failed call is reported as a failed login; the request
        // is not sent again.
        ServiceMessenger.sendMessage("callme_ordinary_user", "ordinaryLogin", HashMap<String, Any>(), object : IMessageCallback3<UserInfo?> {
            override fun onMessageSuccess(data: UserInfo?, code: Int, msg: String) {
                Logger2.info("LoginBusiness", "guestLoginBusiness code = $code,msg = $msg,response = $data")
                if (code == 0 && data != null) {
                    onOrdinaryLoginSuccess(data)
                } else {
                    onLoginError(-110110, Exception("response is null"))
                }
            }

            override fun onMessageFail(errorCode: Int, e: Exception?) {
                Logger2.info("LoginBusiness", "onMessageFail errorCode = $errorCode,ex = $e")
                onLoginError(errorCode, e)
            }
        })
    }

    /**
     * Wraps the error as a BUSINESS AuthFailResult with fromLogIn false, so the user sees a toast
     * and a login screen opens; a null exception gives an empty message.
     */
    private fun onLoginError(errorCode: Int, e: Exception?) {
        handleLoginResult(AuthFailResult(AuthFailResult.FailType.BUSINESS, errorCode, e?.message ?: ""), false)
    }

    /**
     * Guest recharge and evaluation data are requested first, then the profile is stored, then the
     * wallet is initialised, and only after that are the login events posted. A null uid makes
     * updateUserInfo throw before the wallet and the events are reached.
     */
    private fun onOrdinaryLoginSuccess(info: UserInfo) {
        AxisHub.getService(IGuestClientService::class.java)?.rechargeDiscountInit()
        AxisHub.getService(IGuestClientService::class.java)?.requestEvaluateAnchorData()
        updateUserInfo(info)
        AxisHub.getService(WalletApi::class.java)?.initWalletInfo()
        Sly.postMessage(LoginSuccessEvent(info.uid!!))
        RxBus.getDefault().post(LoginEvent())
        AxisHub.getService(IUdbCooieService::class.java)?.initUdbCookie()
    }

    /**
     * The profile is stored in IUserInfoService, then IUserInfoService is asked to update its own
     * self info, then the AuthCore account is updated. A null nickname or avatar becomes an empty
     * string, and a null uid throws.
     */
    private fun updateUserInfo(info: UserInfo) {
        AxisHub.getService(IUserInfoService::class.java)?.updateUserInfo(userInfo = info)
        AxisHub.getService(IUserInfoService::class.java)?.updateSelfUserInfo()
        AuthCore.updateAccountInfo(info.uid!!, info.nickname ?: "", info.avatar ?: "", false)
    }

    /**
     * Requests the current uid's info in mode 16 with no listener, so the reply is not handled
     * here.
     */
    private fun refreshSelfUserInfo() {
        AxisHub.getService(IUserInfoService::class.java)?.getUserInfo(uid = UidResolver.getUid(), mode = 16, onValueListener = null)
        AxisHub.getService(IUserInfoService::class.java)?.updateSelfUserInfo()
    }

    private fun appStartUp() {
        // Only a non-null reply is used. Its country is saved together with languageCountry, then
        // set on ServiceChannel2 and on the gift service. A failure is only logged and changes
        // nothing here.
        ServiceMessenger.sendMessage("callme_common", "appStartUp", HashMap<String, Any>(), object : IMessageCallback3<AppStartUpVO?> {
            override fun onMessageSuccess(data: AppStartUpVO?, code: Int, msg: String) {
                Logger2.info("LoginBusiness", "appStartUp onMessageSuccess code = $code,msg = $msg,response = $data")
                if (data != null) {
                    IpCountryCodeUtil.saveIpCountryCode(data.country, data.languageCountry)
                    ServiceChannel2.setCountryCode(data.country)
                    AxisHub.getService(IGiftService::class.java)?.updateCountryCode(data.country)
                }
            }

            override fun onMessageFail(errorCode: Int, e: Exception?) {
                Logger2.info("LoginBusiness", "appStartUp onMessageFail errorCode = $errorCode,ex = $e")
            }
        })
    }

    /**
     * Shared by success and interception, and push binding and appStartUp run on both branches.
     * With sync enabled, the events are posted later by onOrdinaryLoginSuccess using the server's
     * UserInfo. Without sync, they are posted at once with the auth account's uid.
     */
    private fun onLoginAccount(account: AuthAccount, fromInterceptor: Boolean, fromLogin: Boolean) {
        AxisHub.getService(IPushService::class.java)?.bindAccount(account.uid)
        appStartUp()
        if (AppConfig2.isSyncEnabled) {
            ordinaryLogin(account.uid)
        } else {
            if (!fromInterceptor) {
                queryHostApplyStatus(fromLogin)
            }
            refreshSelfUserInfo()
            Sly.postMessage(LoginSuccessEvent(account.uid))
            RxBus.getDefault().post(LoginEvent())
            AxisHub.getService(IUdbCooieService::class.java)?.initUdbCookie()
        }
    }

    /**
     * The toast text is the string resource followed by the type and code in parentheses; for an
     * ordinary-login reply with a nonzero code or null data, it ends with ",-110110)".
     */
    private fun handleLoginResult(result: AuthFailResult, fromLogIn: Boolean) {
        if (!fromLogIn) {
            ToastUtil.show(AppConfig2.appContext.getString(R.string.login_bind_google_fail) + "(" + result.type + "," +
                    result.code + ")")
        }
        if (!fromLogIn) {
            // With sync enabled, the client login screen opens, with or without the cache; the
            // failed hdid login is not started again. Without sync, the anchor login screen opens.
            if (AppConfig2.isSyncEnabled) {
                if (AppConfig2.isCacheEnabled) {
                    AxisHub.getService(ILoginService::class.java)?.toClientLoginActivity(AppConfig2.appContext, null, 1, true)
                } else {
                    toClientLogin(null)
                }
            } else {
                AxisHub.getService(ILoginService::class.java)?.toAnchorLoginActivity(AppConfig2.appContext)
            }
        }
        // Reported on every failure, whatever the value of fromLogIn.
        reportLoginEvent("fromLogIn = $fromLogIn,resCode = ${result.type},resultCode = ${result.code}")
    }

    /**
     * Sends the event under the two fixed ids with the meta string as key1; nothing is sent when
     * IEventReporter is not registered.
     */
    private fun reportLoginEvent(metaInfo: String) {
        AxisHub.getService(IEventReporter::class.java)?.reportEvent("30210", "0003", mapOf("key1" to metaInfo))
    }


}
