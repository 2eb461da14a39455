/*
 * Looks up the current uid's user info through IUserInfoService and turns the reply into an anchor
 * status. The status goes both to the optional AnchorStatusCallback and to three LiveData fields.
 * onRemote sorts the reply by result code and user type. Any other code, an exception, or an
 * onError call goes to onFailure and sets errorLiveData.
 */
package com.dorvarex.guestclient.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.api.IUserInfoService
import java.util.HashMap
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.AxisHub

/**
 * Reports anchor status through the callback: 0 when type is 2, 2 when an anchor application
 * exists, 1 when the result code is 2 or no application exists.
 */
class ApplyAnchorViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "ApplyAnchorViewModel"
    }

    /**
     * This is only ever set to false in this class, and only in the two branches that report
     * status 1.
     */
    val needApplyLiveData = MutableLiveData<Boolean>()
    /**
     * This is true when the user's type is 2 and false when an anchor application exists; error
     * paths leave it unchanged.
     */
    val isAnchorLiveData = MutableLiveData<Boolean>()
    /**
     * This is only ever set to true, on every failure path, so observers cannot tell one failure
     * from another through it.
     */
    val errorLiveData = MutableLiveData<Boolean>()

    fun checkAnchorStatus(anchorStatusCallback: ILoginService.AnchorStatusCallback?) {
        Logger2.verbose(TAG, "getUserInfo()")
        val params = HashMap<String, Any?>()
        params["uid"] = AuthModel.getUid()

        // If the service is not registered, neither LiveData nor the callback is ever notified.
        val userInfoService: IUserInfoService? = AxisHub.getService(IUserInfoService::class.java)
        userInfoService?.getUserInfo(AuthModel.getUid(), 16, object : OnValueListener<UserInfo>{
                override fun onRemote(info: UserInfo?, code: Int, msg: String) {
                    super.onRemote(info, code, msg)
                    try {
                        Logger2.info(TAG, "getUserInfo success: $info code:$code msg:$msg")
                        // Code 2 is checked before info, so a reply of code 2 with a null info
                        // still reports status 1.
                        if (code == 2) {
                            needApplyLiveData.value = false
                            Logger2.verbose(TAG, "code == 2")
                            anchorStatusCallback?.onSuccess(1)
                        } else if (code == 0 && info != null) {
                            // A null type throws here, which the catch below reports as a failure
                            // with the remote code, possibly 0.
                            if (info.type!! == 2.toByte()) {
                                Logger2.verbose(TAG, "response.type == 2")
                                isAnchorLiveData.value = true
                                anchorStatusCallback?.onSuccess(0)
                            } else {
                                //type不等于2的情况
                                if (info.anchorApply != null && info.anchorApply!!) {
                                    //是否主播申请
                                    Logger2.verbose(TAG, "type not equal 2")
                                    isAnchorLiveData.value = false
                                    anchorStatusCallback?.onSuccess(2)
                                } else {
                                    //非主播、未申请 需要申请
                                    Logger2.verbose(TAG, "not user,not apply need apply")
                                    needApplyLiveData.value = false
                                    anchorStatusCallback?.onSuccess(1)
                                }
                            }
                        } else {
                            // This branch also handles code 0 with a null info, which leads to
                            // onFailure(0, msg) rather than a status.
                            Logger2.info(TAG, "code = $code")
                            errorLiveData.value = true
                            anchorStatusCallback?.onFailure(code, msg)

                        }
                    } catch (e: Exception) {
                        // The catch also wraps the callback's own onSuccess calls, so if one
                        // throws, onFailure is called after it.
                        Logger2.info(TAG, "Exception = $e")
                        errorLiveData.value = true
                        anchorStatusCallback?.onFailure(code, e.toString())
                    }
                }

                // This is called in place of onRemote, so only errorLiveData and onFailure are
                // touched, never the status LiveData.
                override fun onError(code: Int, error: Throwable?) {
                    super.onError(code, error)
                    Logger2.info(TAG, "getUserInfo failed : $error")
                    errorLiveData.value = true
                    // A null error is passed on as the string "null".
                    anchorStatusCallback?.onFailure(code, error.toString())
                }

            })
    }
}
