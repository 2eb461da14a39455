/*
 * Gives many entry points onto two sources. AuthApi and the ticket objects forward to AuthCore, so
 * their login calls do nothing and tickets are "" until the service is registered, while the uid
 * and status objects read AuthState directly. Every getUid here returns the account uid whatever
 * the status, so it can be non-zero while an auto login is still pending.
 */
package tv.athena.auth.api

import android.app.Activity
import tv.athena.thirdparty.api.ThirdPartyProduct

/*
 * The login state and tickets under the other names the app's screens use; each hands on to
 * AuthState or AuthCore.
 */

object AuthApi {
    @JvmStatic fun addAuthListener(listener: IAuthListener, replay: Boolean) = AuthCore.addAuthListener(listener, replay)
    @JvmStatic fun removeAuthListener(listener: IAuthListener) = AuthCore.removeAuthListener(listener)
    @JvmStatic fun requestVerificationCode(countryCode: Int, phoneNum: String) = AuthCore.requestVerificationCode(countryCode, phoneNum)
    @JvmStatic fun loginWithVerificationCode(countryCode: Int, phoneNum: String, code: String) =
            AuthCore.loginWithVerificationCode(countryCode, phoneNum, code)
    @JvmStatic fun thirdPartyLogin(activity: Activity, product: ThirdPartyProduct) = AuthCore.thirdPartyLogin(activity, product)
    @JvmStatic fun thirdPartyLoginWithExpand(activity: Activity, product: ThirdPartyProduct, expand: String) =
            AuthCore.thirdPartyLoginWithExpand(activity, product, expand)
    @JvmStatic fun getUid(): Long = AuthCore.getUid()
    @JvmStatic fun isLogined(): Boolean = AuthCore.isLogined()
    @JvmStatic fun getTicket(appId: String): String = AuthCore.getTicket(appId)
}

object AuthModel {
    @JvmStatic fun getUid(): Long = AuthState.getUid()
}

object AuthUser {
    @JvmStatic fun getUid(): Long = AuthState.getUid()
    @JvmStatic fun isLoggedIn(): Boolean = AuthState.isLogin()
}

object AuthStatus {
    @JvmStatic fun isLoggedIn(): Boolean = AuthState.isLogin()
}

object UidProvider {
    @JvmStatic fun getUid(): Long = AuthState.getUid()
}

object AuthUserProvider {
    @JvmStatic fun getUid(): Long = AuthState.getUid()
}

object AuthUtils {
    @JvmStatic fun getUid(): Long = AuthState.getUid()
}

object Auth {
    @JvmStatic fun getUid(): Long = AuthState.getUid()
}

object AuthHelper {
    /**
     * Same value as the getUid methods, under another name.
     */
    @JvmStatic fun getUserId(): Long = AuthState.getUid()
}

/** The uids of the login: the logged-in one first, then the one still logging in. */
object AuthInfo {
    @JvmStatic fun getInstance(): AuthInfo = this
    @JvmStatic fun getUid(): Long = AuthState.getUid()
    /**
     * Returns 0 unless AuthState.isLogin(), which needs status LOGIN and a loggedIn account.
     * During a pending login it is 0 while getSecondaryUid already shows the uid.
     */
    @JvmStatic fun getPrimaryUid(): Long = if (AuthState.isLogin()) AuthState.getUid() else 0L
    @JvmStatic fun getSecondaryUid(): Long = AuthState.getUid()
    @JvmStatic fun current(): AuthAccount = AuthState.getAccount()
    fun getAccountId(): String = AuthState.getUid().toString()
}

object TicketUtil {
    @JvmStatic @JvmOverloads fun getTicket(appId: String = ""): String = AuthCore.getTicket(appId)
}

object AuthTicket {
    @JvmStatic fun getCurLoginTicket(appId: String): String = AuthCore.getTicket(appId)
}

object AuthToken {
    @JvmStatic fun getToken(appId: String): String = AuthCore.getTicket(appId)
}

object AuthTokenProvider {
    @JvmStatic fun getToken(appId: String): String = AuthCore.getTicket(appId)
}

object UriProvider {
    @JvmStatic fun getToken(appId: String): String = AuthCore.getTicket(appId)
}

object OtpProvider {
    @JvmStatic fun getOtp(appId: String): String = AuthCore.getTicket(appId)
}
