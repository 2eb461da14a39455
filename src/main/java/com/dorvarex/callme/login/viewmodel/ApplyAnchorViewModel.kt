/*
 * Asks the user-info service for the current uid's record and turns the reply into one of three
 * anchor outcomes. requestAnchorStatus is the only entry point. Its remote callback updates the
 * LiveData fields for observers and reports either a status code or a failure to the optional
 * callback. Cached values are ignored. Any exception raised while reading the reply goes down the
 * same failure path as a bad code.
 */
package com.dorvarex.callme.login.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.api.IUserInfoService
import tv.athena.core.axis.AxisHub

class ApplyAnchorViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        private const val TAG = "ApplyAnchorViewModel"
    }
    /**
     * These three fields are assigned only from the listener below. The listener uses value
     * assignment rather than postValue, so it must run on the main thread.
     */
    val needApply = MutableLiveData<Boolean>()
     val anchorStatus = MutableLiveData<Boolean>()
     val requestFailed = MutableLiveData<Boolean>()

    /**
     * Does nothing if no IUserInfoService is registered; in that case neither the LiveData nor the
     * callback fires. The codes given to onSuccess are 0 when type is 2, 2 when anchorApply is
     * true, and 1 otherwise.
     */
    fun requestAnchorStatus(callback: ILoginService.AnchorStatusCallback?) {

        Logger2.verbose(TAG, "getUserInfo()")
        AxisHub.getService(IUserInfoService::class.java)?.let {
            it.getUserInfo(UidResolver.getUid(), 16, object :OnValueListener<UserInfo> {
                override fun onCache(t: UserInfo?) {
                    super.onCache(t)
                }
                override fun onRemote(response: UserInfo?, code: Int, msg: String) {
                    super.onRemote(response, code, msg)
                    try {
                        Logger2.info(TAG, "getUserInfo success: $response code:$code msg:$msg")
                        // Code 2 is handled like the not-applied case below: needApply becomes
                        // false and onSuccess(1) is called.
                        if (code == 2) {
                            needApply.value = false
                            Logger2.verbose(TAG, "code == 2")
                            callback?.onSuccess(1)
                        } else if (code == 0 && response != null) {
                            // type!! throws when type is null, and the catch below then reports a
                            // failure with the exception text. For example, a type equal to 2 sets
                            // anchorStatus to true and calls onSuccess(0).
                            if (response.type!!.toInt() == 2) {
                                Logger2.verbose(TAG, "response.type == 2")
                                anchorStatus.value = true
                                callback?.onSuccess(0)
                            } else {
                                // A null anchorApply is treated the same as false.
                                if (response.anchorApply != null && response.anchorApply!!) {
                                    Logger2.verbose(TAG, "type not equal 2")
                                    anchorStatus.value = false
                                    callback?.onSuccess(2)
                                } else {
                                    Logger2.verbose(TAG, "not user,not apply need apply")
                                    needApply.value = false
                                    callback?.onSuccess(1)
                                }
                            }
                        } else {
                            // Any other code, or code 0 with a null response, is a failure passed
                            // on with the server's code and msg.
                            Logger2.info(TAG, "code = $code")
                            requestFailed.value = true
                            callback?.onFailure(code, msg)
                        }
                    } catch (e:Exception) {
                        Logger2.info(TAG, "Exception = $e")
                        requestFailed.value = true
                        callback?.onFailure(code, e.toString())
                    }
                }
                // Handles transport-level failure. t may be null, and then the message passed on
                // is the string "null".
                override fun onError(errorCode: Int, t: Throwable?) {
                    super.onError(errorCode, t)
                    Logger2.info(TAG, "getUserInfo failed : $t")
                    requestFailed.value = true
                    callback?.onFailure(errorCode, t.toString())
                }

            })
        }
    }
}
