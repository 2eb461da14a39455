/*
 * Drives phone, Facebook and Google login through AuthApi and exposes the results to the UI as
 * LiveData. Each request method starts an AuthApi flow. The matching IAuthListener callback later
 * forwards the result to LoginBusiness and updates loginState, smsFailed, googleLoginStatus or
 * loginSuccess. A separate service message checks whether the account is bound, and
 * BindAccountCallback adapts its generic reply into a typed one.
 */
package com.dorvarex.callme.login.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.CommonPbResponse
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.login.IPhoneCodeModel
import com.dorvarex.callme.login.IsBindAccountCallback
import com.dorvarex.callme.login.LoginBusiness
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.bean.BindAccountVO
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthApi
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.IBindThirdTokenCallback
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.klog.api.LogWrapper
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.util.toast.ToastUtil
import java.util.HashMap

class LoginViewModel : ViewModel(), IAuthListener {
    companion object {
        private var TAG = "LoginViewModel"
    }

    /**
     * Set on each successful code request; see onRequestVerificationCodeRes.
     */
    val loginState = MutableLiveData<SendCodeState>()
    /**
     * Stays false until the first successful code request, so the first SendCodeState carries
     * sent=false and later ones carry sent=true.
     */
    private var codeSent = false
    val smsFailed = MutableLiveData<Boolean>()

    /**
     * Passed unchanged to AuthApi for both the code request and the verification, so it must be
     * set before either call; -1 is the unset default.
     */
    var loginType = -1
    var phoneNumber = ""
    val googleBindStatus = MutableLiveData<Boolean>() // google上传第三方token的状态

    val googleLoginStatus = MutableLiveData<Boolean>()

    val loginSuccess = MutableLiveData<Boolean>()

    /**
     * Written by checkBindThirdLogin but not exposed; callers get the result through
     * IsBindAccountCallback instead.
     */
    private val bindStatus = MutableLiveData<Boolean>() // 是否已经绑定

    /**
     * Registers with AuthApi and SlyDispatcher. onCleared undoes both, and the two must stay
     * paired so that a cleared ViewModel stops receiving callbacks.
     */
    init {
        AuthApi.addAuthListener(this, false)
        SlyDispatcher.subscribe(this)
    }

    override fun onCleared() {
        super.onCleared()
        AuthApi.removeAuthListener(this)
        SlyDispatcher.unsubscribe(this)
    }

    /**
     * Cancel and failure both clear googleLoginStatus and loginSuccess, whatever product was used.
     */
    override fun onLoginCancel() {
        LogWrapper.info(TAG, "onLoginCancel")
        googleLoginStatus.value = false
        loginSuccess.value = false
        LoginBusiness.onLoginCancel(true)
    }

    override fun onLoginFailed(result: AuthFailResult) {
        LogWrapper.info(TAG, "onLoginFailed,result:$result")
        // For example, type 1 and code 500 show the fail string followed by "(1,500)".
        ToastUtil.showText(AppConfig2.appContext.getString(R.string.login_bind_google_fail) + "(" + result.type + "," + result.code + ")")
        googleLoginStatus.value = false
        loginSuccess.value = false
        LoginBusiness.onLoginFailed(result, true)
    }

    /**
     * Handled like onLoginSuccess below, except that LoginBusiness gets onLoginInterceptor.
     * loginSuccess becomes true for every product, while googleLoginStatus is set only for Google.
     */
    override fun onLoginInterceptor(account: AuthAccount) {
        LogWrapper.info(TAG, "onLoginInterceptor,account:$account")
        LoginBusiness.onLoginInterceptor(account, true)
        if (account.product == ThirdPartyProduct.GOOGLE) {
            ToastUtil.showTextRes(R.string.login_bind_google_suc)
            googleLoginStatus.value = true
        }
        loginSuccess.value = true
    }

    override fun onLoginSuccess(info: AuthAccount) {
        LogWrapper.info(TAG, "onLoginSuccess,info:$info")
        LoginBusiness.onLoginSuccess(info, true)
        if (info.product == ThirdPartyProduct.GOOGLE) {
            ToastUtil.showTextRes(R.string.login_bind_google_suc)
            googleLoginStatus.value = true
        }
        loginSuccess.value = true
    }

    /**
     * Receives every code-request result. LoginBusiness.onVerificationCodeFailed is called
     * whatever the code, and only code 0 counts as sent.
     */
    override fun onRequestVerificationCodeRes(result: AuthFailResult) {
        LogWrapper.info(TAG, "onRequestVerificationCodeRes,result:$result")
        LoginBusiness.onVerificationCodeFailed(result, true)
        if (result.code == 0) {
            // codeSent is read before it is set. The first success gives SendCodeState(true,
            // false) and the second gives SendCodeState(true, true).
            loginState.value = SendCodeState(true, codeSent)
            codeSent = true
        } else {
            ToastUtil.showTextRes(R.string.login_request_sms_failed)
            smsFailed.value = true
        }

    }

     /**
      * sent is private, so code outside this class can read only success.
      */
     class SendCodeState(val success: Boolean, private val sent: Boolean)

    /**
     * Stores the number so that phoneNumber can be read later; verifyCode does not update it.
     */
    fun requestVerificationCode(phoneNumber: String) {
        this.phoneNumber = phoneNumber
        AuthApi.requestVerificationCode(loginType, phoneNumber)
    }

    fun verifyCode(phoneNumber: String, code: String) {
        AuthApi.loginWithVerificationCode(loginType, phoneNumber, code)
    }

     fun getLastPhoneNumber(): String? {
        return AxisHub.getService(IPhoneCodeModel::class.java)?.getLastPhone()
    }

    /**
     * Returns -1 when IPhoneCodeModel is not registered.
     */
    fun getCountryCode(): Int {
        return AxisHub.getService(IPhoneCodeModel::class.java)?.getCountryCode() ?: -1
    }

    fun loginFacebook(currentActivity: AeFragmentActivity) {
        AuthApi.thirdPartyLogin(currentActivity, ThirdPartyProduct.FACEBOOK)
    }

    fun loginGoogle(currentActivity: AeFragmentActivity, expand: String?) {
        Logger2.debug(TAG, "loginGoogle expand:$expand")
        // TextUtils.isEmpty is true for both null and "", so expand is non-null in the else
        // branch.
        if (TextUtils.isEmpty(expand)) {
            AuthApi.thirdPartyLogin(currentActivity, ThirdPartyProduct.GOOGLE)
        } else {
            AuthApi.thirdPartyLoginWithExpand(currentActivity, ThirdPartyProduct.GOOGLE, expand!!)
        }
    }

    /**
     * hiidoId is only logged here, never sent. The reply reaches callback through
     * BindAccountCallback, which converts it to BindAccountVO.
     */
    fun checkBindThirdLogin(callback: IsBindAccountCallback) {
        val hiido = AxisHub.getService(IHiido::class.java)
        val hiidoId = hiido?.getHdid()
        Logger2.debug("jdoe", "LoginViewModel isBindThirdLogin start:" + System.currentTimeMillis())
        Logger2.debug("jdoe", "hiidoId:" + hiidoId)

        ServiceMessenger.sendMessage("callme_ordinary_user", "isBindAccount", "", BindAccountCallback(object :IMessageCallback3<BindAccountVO> {
            override fun onMessageSuccess(response: BindAccountVO?, errorCode: Int, msg: String) {
                Logger2.debug("jdoe", "LoginViewModel isBindThirdLogin onMessageSuccess:" + System.currentTimeMillis())
                Logger2.info(TAG, "isBindThirdLogin :: onMessageSuccess response = ${response?.bind}")
                if (response != null) {
                    bindStatus.value = response.bind
                }
                // Elvis binds tighter than ==, so this reads as (bind ?: null) == true. It is true
                // only when bind is true; a null response or a null bind gives false.
                callback.bind(response?.bind ?: null == true)

            }

            // Any failure is reported as not bound, both to bindStatus and to callback.
            override fun onMessageFail(errorCode: Int, e: Exception?) {
                Logger2.debug("jdoe", "LoginViewModel isBindThirdLogin onMessageFail:" + System.currentTimeMillis())
                Logger2.info(TAG, "LoginViewModel onMessageFail :${e?.message}")
                bindStatus.value = false
                callback.bind(false)
            }
        }), "", HashMap<String, String>(), false)
    }

    /**
     * Adapts the messenger's CommonPbResponse callback to the typed IMessageCallback3. Failures
     * pass on only the numeric code, and successes are converted from message.data with gson.
     */
    class BindAccountCallback(val callback:IMessageCallback3<BindAccountVO>?): IMessageCallback2<CommonPbResponse> {
        /**
         * Supplies a new, empty CommonPbResponse each time it is called.
         */
        override fun get(): CommonPbResponse {
            return createMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {
            val result = ServiceMessenger.gsonConvert<BindAccountVO>(response.message.data)
            Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $result origin =${response.message.data}")
            callback?.onMessageSuccess(result, response.message.code, response.message.msg)

        }

        fun createMessage(): CommonPbResponse {
            return CommonPbResponse()
        }

    }

    /**
     * Writes the outcome of a Google token bind into googleBindStatus on the given ViewModel and
     * shows a toast only on success. It uses value assignment, so its callbacks must arrive on the
     * main thread.
     */
    class GoogleBindCallback(private val viewModel: LoginViewModel) : IBindThirdTokenCallback {
        override fun onBindSuccess() {
            viewModel.googleBindStatus.value = true
            ToastUtil.showTextRes(R.string.login_bind_google_suc)
            Logger2.debug(TAG, "google onBindSuccess")
        }

        override fun onBindFailed(result: AuthFailResult) {
            viewModel.googleBindStatus.value = false
            Logger2.debug(TAG, "google onBindFailed desc:${result.description},code:${result.code}")
        }

    }
}
