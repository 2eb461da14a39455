/*
 * Implements ILoginService mostly by delegation. Login pages go to the activities' launch methods,
 * host and guest queries go to LoginBusiness, and user info calls go to UserInfoModel. Anchor
 * status goes to a fresh ApplyAnchorViewModel, and kick-out registration goes to KickOutManager.
 * init is meant to run first: it configures IAuthService, adds LoginBusiness.authListener to
 * AuthCore and starts LoginStateHolder.runLoginCheck. The only state kept here is a lazily created
 * LoginViewModel, used just for the third-party binding check.
 */
package com.dorvarex.callme.login.model

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.IsBindAccountCallback
import com.dorvarex.callme.login.KickOutManager
import com.dorvarex.callme.login.LoginBusiness
import com.dorvarex.callme.login.activity.AnchorLoginActivity
import com.dorvarex.callme.login.activity.ClientLoginActivity
import com.dorvarex.callme.login.util.LoginStateHolder
import com.dorvarex.callme.login.viewmodel.ApplyAnchorViewModel
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.callme.push.IPushService
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.IAuthService
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthCore
import tv.athena.auth.api.AuthState
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.util.LocaleUtil
import java.util.Locale

/**
 * The annotation names ILoginService as the served interface. ILoginService$$AxisBinder builds
 * this class when AxisHub is asked for that interface.
 */
@ServiceRegister(serviceInterface = ILoginService::class)
class LoginServiceImpl : ILoginService {

    /**
     * Stays null until the first isBindThirdLogin call, then is reused for every later call.
     */
    private var loginViewModel: LoginViewModel? = null

    override fun init(appId: Long) {
        // Only UnsatisfiedLinkError and RuntimeException are caught and logged. A throw in the
        // config step skips listener registration and runLoginCheck.
        try {
            // Joins LocaleUtil's language and country code with a dash, so language en and country
            // US give en-US. The fixed Locale.ENGLISH keeps the formatting independent of the
            // device locale.
            val language = String.format(Locale.ENGLISH, "%s-%s", LocaleUtil.getLanguage(), LocaleUtil.getCountryCode())
            // The chain is null-safe. If IAuthService does not resolve, no config is applied, but
            // the listener and runLoginCheck still run.
            tv.athena.core.axis.AxisHub.getService(IAuthService::class.java)?.config()?.setLanguage(language)
                    ?.setAppId(appId.toString())?.setSmsLength("4")?.apply()

            AuthCore.addAuthListener(LoginBusiness.authListener, false)
            LoginStateHolder.runLoginCheck()
        } catch (e: UnsatisfiedLinkError) {
            tv.athena.klog.api.KLog.e("LoginService", "initLogin failed", e)
        } catch (e: RuntimeException) {
            tv.athena.klog.api.KLog.e("LoginService", "initLogin failed", e)
        }

    }

    override fun toAnchorLoginActivity(context: Context) {
        AnchorLoginActivity.launch(context, true)
    }

    override fun toClientLoginActivity(context: Context, intent: Intent?, from: Int, clearTask: Boolean) {
        // When a Kotlin caller omits it, clearTask takes the interface default of false.
        // KickOutManager passes from = 2 and clearTask = true.
        ClientLoginActivity.launch(context, intent, from, clearTask)
    }

    override fun hostQueryApplyStatus() {
        LoginBusiness.checkClientAndBindUser()
    }

    override fun hostQueryApplyStatusWithLogin() {
        LoginBusiness.queryHostApplyStatus()
    }

    override fun hostUpdateSelfUserInfo(uid: Long) {
        LoginBusiness.updateSelfUserInfoDelayed(uid)
    }

    override fun guestQueryBindOrToLoginHiido(intent: Intent?) {
        LoginBusiness.checkThirdLoginBinding(intent)
    }


    override fun queryUserInfo(uids: LongArray, callback: ILoginService.UserInfoCallback<Array<LpfUser.UserInfo>>?) {
        UserInfoModel.queryUserInfos(uids, callback)
    }

    override fun getLoginUserInfo(): MutableLiveData<LpfUser.UserInfo> {
        return UserInfoModel.liveUserInfo
    }

    override fun updateUserInfoByPropsReq(props: Map<String, String>, callback: ILoginService.UserInfoCallback<LpfUser.UserInfo>?) {
        UserInfoModel.updateUserInfoByProps(props, callback)
    }

    override fun autoLoginSuccess(info: AuthAccount) {
        // No callback is given, so the outcome shows only in the cache and, for the logged-in uid,
        // in liveUserInfo.
        UserInfoModel.sendLoginSuccess(info, null)
    }


    override fun queryAnchorStatus(application: Application, callback: ILoginService.AnchorStatusCallback) {
        // Builds a new ApplyAnchorViewModel on every call and keeps no reference to it.
        ApplyAnchorViewModel(application).requestAnchorStatus(callback)
    }

    override fun registerMessage(application: Application) {
        KickOutManager.register(application)
    }

    /**
     * Creates the view model once. Later calls find the field set and reuse it.
     */
    private fun ensureViewModel() {
        if (loginViewModel == null) {
            loginViewModel = LoginViewModel()
        }
    }



    override fun isLoginGoogle(): Boolean {
        var googleLogin = false
        // With AppConfig2.isCacheEnabled off, the account is not inspected and false is returned.
        if (AppConfig2.isCacheEnabled) {
            // When the account's product is known, the product is compared directly. Otherwise its
            // third-party key is matched against the GOOGLE key, ignoring case.
            googleLogin = if (AuthState.getAccount().product != null) {
                AuthState.getAccount().product == ThirdPartyProduct.GOOGLE
            } else {
                AuthState.getAccount().thirdPartyKey.equals(ThirdPartyProduct.GOOGLE.getKey(), ignoreCase = true)
            }
        }
        return googleLogin

    }

    override fun isBindThirdLogin(callback: IsBindAccountCallback) {
        ensureViewModel()
        // This safe call does not skip, because ensureViewModel has just set the field.
        loginViewModel?.checkBindThirdLogin(callback)
    }

    override fun logOut() {
        // If IPushService does not resolve, the unbind is skipped and AuthCore.logout still runs.
        val iPushService = tv.athena.core.axis.AxisHub.getService(IPushService::class.java)
        // Unbind runs before the logout, so it gets the uid as it was before that call.
        iPushService?.unbindAccount(AuthState.getUid())
        AuthCore.logout()
    }


    companion object {
    }


}
