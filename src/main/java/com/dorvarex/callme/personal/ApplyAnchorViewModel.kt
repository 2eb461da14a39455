/*
 * Decides whether the user may apply as an anchor and sends the application. observeFillStatus
 * must be called with the activity first. It watches three LiveData of the activity-scoped
 * PersonalViewModel: profile, album resources and secondary resources. Each one recomputes its own
 * flag and then sets canApplyLiveData to the AND of all three. submitApply sends the last stored
 * profile as JSON to the "callme_anchor" "apply" service. ApplyMessageCallback parses the reply
 * and hands it to ApplyResultCallback. On code 0 that refreshes the user's info; any other code,
 * and any transport failure, goes to UpdateCallback.uploadFail.
 */
package com.dorvarex.callme.personal

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig.CommonPbResponse
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.auth.api.AuthApi
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

class ApplyAnchorViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Last non-null profile seen, kept for submitApply. It stays null until the profile LiveData
     * emits, and until then submitApply sends nothing.
     */
    private var userInfo: UserInfo? = null
    private var userInfoFilled: Boolean = false

    private var publicResourceFilled: Boolean = false
    private var privateResourceFilled: Boolean = false
    /**
     * Has no value until the first observer fires. It is false unless all three flags are true.
     */
    val canApplyLiveData = MutableLiveData<Boolean>()

    fun observeFillStatus(activity: FragmentActivity) {
        // ViewModelProviders.of(activity) returns the same PersonalViewModel instance as any other
        // lookup scoped to this activity, so these observers see that instance's updates.
        val personalPagerModel = ViewModelProviders.of(activity).get(PersonalViewModel::class.java)
        personalPagerModel.updatedUserProfile.observe(activity, object : Observer<UserInfo?> {
            override fun onChanged(info: UserInfo?) {
                if (info != null) {
                    // Filled means nickname, region and signature are non-blank, birthday is
                    // positive and skills is non-empty. A null birthday counts as 0 and fails the
                    // check.
                    userInfoFilled = !info.nickname.isNullOrBlank() &&
                            (info.birthday ?: 0L) > 0 &&
                            !info.region.isNullOrBlank() &&
                            !info.signature.isNullOrBlank() &&
                            !info.skills.isNullOrEmpty()

                    Logger2.info("ApplyAnchorViewModel", "isUserInfoFilled: $userInfoFilled")

                    updateApplyState()

                    // Stored even when the profile is not filled, so submitApply uses the latest
                    // profile either way.
                    userInfo = info
                }
            }
        })

        personalPagerModel.albumResources.observe(activity, object : Observer<List<Resource>?> {
            override fun onChanged(albums: List<Resource>?) {

                // Reset first, so a list that no longer has a type-1 item turns back to false.
                // return@forEach only moves on to the next item, but the result is still true
                // whenever any item has type 1.
                publicResourceFilled = false

                if (!albums.isNullOrEmpty()) {
                    albums.forEach {
                        if (it.type == 1) {
                            publicResourceFilled = true
                            return@forEach
                        }
                    }
                }

                Logger2.info("ApplyAnchorViewModel", "isPublicResourceFilled: $publicResourceFilled")

                updateApplyState()
            }
        })

        personalPagerModel.secondaryResources.observe(activity, object : Observer<List<Resource>?> {
            override fun onChanged(secondary: List<Resource>?) {
                // Same rule as the album list: true only when some secondary resource has type 1.
                privateResourceFilled = false
                if (!secondary.isNullOrEmpty()) {
                    secondary.forEach {
                        if (it.type == 1) {
                            privateResourceFilled = true
                            return@forEach
                        }
                    }
                }

                Logger2.info("ApplyAnchorViewModel", "isPrivateResourceFilled: $privateResourceFilled")

                updateApplyState()
            }
        })
    }

    private fun updateApplyState() {
        // E.g. a filled profile and a type-1 album but no type-1 secondary resource gives true &&
        // true && false = false.
        canApplyLiveData.value = userInfoFilled && publicResourceFilled && privateResourceFilled
    }

    fun submitApply(updateCallback: UpdateCallback) {
        // The stored profile must have non-null nickname, region, birthday and signature, as any
        // profile that passed the fill check does. Otherwise the non-null assertions throw.
        userInfo?.let {
            doApply(it.nickname!!, it.region!!, it.birthday!!, it.signature!!, updateCallback)
        }
    }

    private fun doApply(name: String, location: String?, birthday: Long, remark: String, updateCallback: UpdateCallback) {
        Logger2.warn("ApplyAnchorViewModel", "name:$name birthday:$birthday remark:$remark")
        val map = HashMap<String, Any>()
        // Region is added only when non-null, so the key is left out rather than sent as null.
        // Contact is always sent empty.
        location?.let {
            map["region"] = it
        }
        map["name"] = name
        map["birthday"] = birthday
        map["contact"] = ""
        map["remark"] = remark

        val callback : IMessageCallback3<Any> = ApplyResultCallback(updateCallback)

        val headers = HashMap<String, String>()
        // If Gson throws JsonIOException, the body falls back to "{}".
        val json: String = if (map.isNotEmpty()) {
            try {
                Gson().toJson(map)
            } catch (e: JsonIOException) {
                Logger2.error("ServiceWorker", " parse map --> $map  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }

        ServiceMessenger.send("callme_anchor", "apply", json, ApplyMessageCallback(callback), "", headers, true)
    }

    /**
     * Adapts the raw protobuf reply to IMessageCallback3. It parses the data field as an untyped
     * Gson value and forwards it with the response's code and msg.
     */
    class ApplyMessageCallback(private val callback: IMessageCallback3<Any>?) : IMessageCallback2<CommonPbResponse> {
        override fun get(): CommonPbResponse {
            return CommonPbResponse()
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbResponse>) {

            val resultJson: String = response.message.data
            // With TypeToken<Any>, Gson returns maps, lists, strings, booleans or doubles; e.g.
            // {"ok":1} becomes a map whose ok entry is 1.0.
            val typeToken = object : TypeToken<Any>() {}.type
            Logger2.info("ServiceWorker", "gsonConvert type R is " + Any::class.java.simpleName)

            // A syntax error makes the result null, but onMessageSuccess is still forwarded with
            // the server's code.
            val resultData: Any? = try {
                Gson().fromJson<Any>(resultJson, typeToken)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $resultJson")
                e.printStackTrace()
                null
            }

            Logger2.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $resultData origin =${response.message.data}")

            callback?.onMessageSuccess(resultData, response.message.code, response.message.msg)
        }

        override fun onMessageFail(resultFail: ServiceFailResult, reason: Exception?) {
            // Only the failure's result code and exception are passed on.
            callback?.onMessageFail(resultFail.resultCode, reason)
        }
    }

    class ApplyResultCallback(
            private val callback: UpdateCallback
    ) : IMessageCallback3<Any> {
        override fun onMessageSuccess(result: Any?, resultCode: Int, msg: String) {
            Logger2.info("ApplyAnchorViewModel", "applyHost success: $result code:$resultCode msg:$msg")

            // Code 0 asks the login service to reload this uid's info and makes no UpdateCallback
            // call. If the login service is missing, nothing further happens.
            if(resultCode == 0) {
                AxisHub.getService(ILoginService::class.java)?.let {
                    val uid = AuthApi.getUid()
                    it.hostUpdateSelfUserInfo(uid)
                }
            } else {
                callback.uploadFail(resultCode)
            }
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            Logger2.info("ApplyAnchorViewModel", "applyHost failed : $ex")
            // A transport failure reports the error code passed on by ApplyMessageCallback.
            callback.uploadFail(errorCode)
        }
    }
}
