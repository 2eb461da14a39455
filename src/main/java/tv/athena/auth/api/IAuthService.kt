package tv.athena.auth.api

/**
 * The login service: its configuration and the login operations of the login core.
 */
interface IAuthService {

    /** The settings applied by [AuthConfig.apply], which starts the login core. */
    fun config(): AuthConfig

    fun loginWithSms(countryCode: Int, phoneNum: String, smsCode: String)

    fun loginWithSms(countryCode: Int, phoneNum: String, smsCode: String, dynCode: String)

    fun creditLogin(uid: Long, credit: String)

    /** Logs in with a third-party account; channel "hd" is the guest login by device id. */
    fun loginByThirdParty(channel: String, account: String, kind: Int, oid: String, token: String, ext: String)

    fun logout()

    fun requestSmsCode(countryCode: Int, phoneNum: String)

    fun requestSmsCode(countryCode: Int, phoneNum: String, dynCode: String)

    fun requestVoiceCode(countryCode: Int, phoneNum: String)

    fun requestVoiceCode(countryCode: Int, phoneNum: String, dynCode: String)

    fun requestSmsWithBusiType(countryCode: Int, phoneNum: String, smsType: String, useType: Int, dynCode: String, callback: ISmsCallback): Int

    fun verifySmsCode(countryCode: Int, phoneNum: String, verifyCode: String, useType: Int, dynCode: String, callback: IAuthCallBack): Int

    /** The app's own login after the server login failed for uid. */
    fun onBusinessFail(uid: Long, resultCode: Int, description: String)

    /** The app's own login confirmed uid's profile (or a later profile change). */
    fun updateUser(uid: Long, nickName: String, headerUrl: String, isNewUser: Boolean)

    /** A one-time password of the logged-in account for targetAppId ("" for this app). */
    fun getOTP(targetAppId: String): String
}
