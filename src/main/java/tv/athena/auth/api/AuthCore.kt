package tv.athena.auth.api

import android.app.Activity
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.thirdparty.ThirdPartySignIn
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * The app's entry to the login service: login listeners, logins, the profile confirmation of the
 * app's own login, logout and one-time tickets. Calls made before the service has started
 * ([AuthRegistry]) do nothing.
 */
object AuthCore {

    /**
     * Adds a listener of login results; with replay it is told at once when an account is already
     * logged in.
     */
    fun addAuthListener(listener: IAuthListener, replay: Boolean) {
        AuthStatusManager.addListener(listener)
        if (replay && AuthState.isLogin()) {
            listener.onLoginSuccess(AuthState.getAccount())
        }
    }

    fun removeAuthListener(listener: IAuthListener) {
        AuthStatusManager.removeListener(listener)
    }

    fun loginByThirdParty(channel: String, account: String, kind: Int, oid: String, token: String, ext: String) {
        AuthRegistry.auth?.loginByThirdParty(channel, account, kind, oid, token, ext)
    }

    /** Logs uid in with a credit the app got elsewhere (such as a bound mobile number). */
    fun creditLogin(uid: Long, credit: String) {
        AuthRegistry.auth?.creditLogin(uid, credit)
    }

    /** Signs in with the product's account and logs that account in. */
    fun thirdPartyLogin(activity: Activity, product: ThirdPartyProduct) {
        thirdPartyLoginWithExpand(activity, product, "")
    }

    fun thirdPartyLoginWithExpand(activity: Activity, product: ThirdPartyProduct, expand: String) {
        ThirdPartySignIn.signIn(activity, product) { account ->
            if (account == null) {
                AuthStatusManager.onLoginCancel()
            } else {
                loginByThirdParty(product.getKey(), account.id, 0, account.id, account.token, expand)
            }
        }
    }

    fun requestVerificationCode(countryCode: Int, phoneNum: String) {
        AuthRegistry.auth?.requestSmsCode(countryCode, phoneNum)
    }

    fun loginWithVerificationCode(countryCode: Int, phoneNum: String, code: String) {
        AuthRegistry.auth?.loginWithSms(countryCode, phoneNum, code)
    }

    fun updateAccountInfo(uid: Long, nickName: String, headerUrl: String, isNewUser: Boolean) {
        AuthRegistry.auth?.updateUser(uid, nickName, headerUrl, isNewUser)
    }

    fun logout() {
        AuthRegistry.auth?.logout()
    }

    fun getUid(): Long = AuthState.getUid()

    fun isLogined(): Boolean = AuthState.isLogin()

    /** A one-time ticket of the logged-in account for appId ("" for this app); "" when logged out. */
    fun getTicket(appId: String): String = AuthRegistry.auth?.getOTP(appId) ?: ""
}
