/*
 * Runs a match screen's data layer: it loads the list of match types, tracks and persists the
 * chosen type, starts a user match, and fetches or edits the current user's profile, publishing
 * every outcome through LiveData. Each remote call goes through ServiceMessenger with an
 * IMessageCallback2 that parses the JSON data with Gson. It then either forwards to an inner
 * IMessageCallback3 or writes LiveData directly. The plain loading flags and the state of
 * matchStatus block duplicate requests. applyUpdatedMatchType only finds a type once matchTypeList
 * has been filled by loadMatchTypeList.
 */
package com.dorvarex.guestclient.match

import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.api.UpdateUserInfoCallback
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.MatchResultBean
import com.dorvarex.guestclient.bean.MatchTypeBean
import com.dorvarex.guestclient.utils.MatchTypeHelper
import com.dorvarex.live.report.MetricsLiveReporter
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.JsonParser
import tv.athena.util.LocaleUtil

class MatchUserViewModel(context: Application) : AndroidViewModel(context) {

    companion object {
        private const val TAG = "MatchUserViewModel"
    }

    private val application = context

    //匹配类型列表
    val matchTypeList = MutableLiveData<List<MatchTypeBean>>()

    // 当前选择的匹配类型
    val curMatchType = MutableLiveData<MatchTypeBean>()

    val matchSwitch = MutableLiveData<Boolean>()

    val matchEnabled = MutableLiveData<Boolean>()

    // 加载中
    val matchStatus = MutableLiveData<LoadStatus>()

    //匹配结果
    val matchResult = MutableLiveData<MatchResultBean?>()

    // 用户信息
    val userInfoLiveData = MutableLiveData<UserInfo?>()

    //修改用户信息
    val updateStatus = MutableLiveData<LoadStatus>()

    // 是否正在加载
    var matchTypeLoading = false
    /**
     * Set in fetchUserInfo and cleared in both of its callbacks, so a second fetch is ignored
     * while one is in flight.
     */
    var userInfoLoading = false

    // 加载匹配列表
    fun loadMatchTypeList() {
        // Reassigning the same value re-emits it, so new observers get the cached list at once
        // even when the request below is skipped.
        if (matchTypeList.value != null) {
            matchTypeList.value = matchTypeList.value
        }
        // A request is already in flight; its callback will publish the fresh list.
        if (matchTypeLoading) {
            return
        }

        matchTypeLoading = true
        // Both paths clear the loading flag before publishing. The list may be null on failure or
        // when parsing fails, so observers must accept null.
        val callback = object : IMessageCallback3<List<MatchTypeBean>> {
            override fun onMessageSuccess(result: List<MatchTypeBean>?, code: Int, msg: String) {
                Logger2.info(TAG, "queryUserMatchTypeList code = $code,response = $result")
                matchTypeLoading = false
                matchTypeList.value = result
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                Logger2.info(TAG, "onMessageFail errorCode = $errorCode,ex = $ex")
                matchTypeLoading = false
                matchTypeList.value = null
            }

        }
        val headers: Map<String, String> = HashMap()
        // The request sends an empty body and empty headers to the callme_api
        // queryUserMatchTypeList method.
        ServiceMessenger.sendWithCallback("callme_api", "queryUserMatchTypeList", "", object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {

            override fun get(): CommonPbConfig.CommonPbResponse {
                return CommonPbConfig.CommonPbResponse()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                callback.onMessageFail(errorCode.code, ex)
            }

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                // 将返回的 json 数据转换为匹配类型列表
                val json: String = response.message.data
                val type: Type = object : TypeToken<List<MatchTypeBean>>() {}.type
                Logger2.verbose("ServiceWorker", "gsonConvert type R is " + List::class.java.simpleName)
                val list = try {
                    // The TypeToken keeps the element type, so Gson builds MatchTypeBean items;
                    // only JsonSyntaxException is turned into a null list here.
                    Gson().fromJson<Any?>(json, type) as MutableList<MatchTypeBean>?
                } catch (e: JsonSyntaxException) {
                    Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                    e.printStackTrace()
                    null
                }
                Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $list origin ="
                        + response.message.data)
                val message = response.message
                // The server code and msg are passed through unchecked; only the parsed list is
                // published.
                callback.onMessageSuccess(list, message.code, message.msg)
            }
        }, "", headers, true)
    }

    /**
     * 初始化匹配一下厅类型
     */
    fun initCurMatchType() {
        curMatchType.value = MatchTypeHelper.getCurrentMatchType(application);
    }

    // 选择匹配类型
    fun selectMatchType(matchTypeBean: MatchTypeBean) {
        // An equal bean, as judged by MatchTypeBean equality, skips both the LiveData update and
        // the MMKV write.
        if (curMatchType.value != null && curMatchType.value == matchTypeBean) {
            return
        }
        curMatchType.value = matchTypeBean
        val json = JsonParser.toJson(matchTypeBean)
        // The chosen type is stored as JSON under the key named by the match_cur_type string
        // resource.
        MmkvPreferences.getInstance().putString(application.getString(R.string.match_cur_type), json)
    }

    // 选择匹配类型
    fun applyUpdatedMatchType() {
        // A stored index of -1 means no pending change. Any index of 0 or more is reset to -1
        // before the lookup, so it is consumed once even if nothing gets selected.
        val updateIndex = MmkvPreferences.getInstance().getInt(application.getString(R.string.match_cur_type_update_index), -1)
        if (updateIndex >= 0) {
            MmkvPreferences.getInstance().putInt(application.getString(R.string.match_cur_type_update_index), -1)
            // getOrNull yields null when the list is not loaded or the index is out of range. For
            // example, index 2 with three types selects the third, but with two types nothing
            // changes.
            val matchTypeBean = matchTypeList.value?.getOrNull(updateIndex)
            if (matchTypeBean != null) {
                selectMatchType(matchTypeBean)
            }
        }
    }

    // 获取当前选择匹配类型，如果没有则返回下拉提示的字样
    fun getCurMatchTypeOrDefault(): MatchTypeBean {
        return if (curMatchType.value != null) {
            curMatchType.value!!
        } else {
            // This placeholder uses zeros, an empty string and the random-match label. It is
            // returned only and never stored in curMatchType.
            MatchTypeBean(0, application.getString(R.string.match_drop_down_random), 0, "")
        }
    }

    /**
     * 开始匹配
     */
    fun startMatchUser(type: Int): Boolean {
        // Returns false without sending when a match is already running, and true once the request
        // has been dispatched, before any result arrives.
        val params = hashMapOf("matchType" to type)

        // Only the RUNNING state blocks here; any other status, including a finished success or
        // error, lets a new match start.
        if (matchStatus.value?.state == LoadStatus.RUNNING) {
            return false
        }

        Logger2.verbose(TAG, " startMatchUser  matchType = $type  ")
        matchStatus.value = LoadStatus.LOADING
        Logger2.info(TAG, "startUserMatch 开始匹配")
        val callback = object : IMessageCallback3<MatchResultBean?> {
            override fun onMessageSuccess(result: MatchResultBean?, code: Int, msg: String) {
                Logger2.info(TAG, "startUserMatch onMessageSuccess，code:$code")
                // Code 100 (balance) and code 16 (incomplete information) are checked before the
                // result, and their codes are kept in the error so the UI can tell them apart.
                if (code == 100) {
                    matchStatus.value = LoadStatus.messageError(message = "balance not enough", code = code)
                    Logger2.info(TAG, "startUserMatch 匹配失败，errorCode:100, 没有金币")
                    return
                }else  if (code == 16) {
                    matchStatus.value = LoadStatus.messageError(message = "Incomplete information", code = code)
                    Logger2.info(TAG, "startUserMatch 匹配失败，errorCode:16, 信息填写不全")
                    return
                }
                if (result != null) {
                    var matchId = 0L
                    try {
                        matchId = result.id
                    } catch (e: Exception) {

                    }
                    Logger2.info(TAG, "startUserMatch，matchId:$matchId")
                    // Only a positive id counts as a match. matchResult is set before matchStatus,
                    // so status observers can already read the result; type 2 with id 12345 yields
                    // the payload Pair(2, 12345L).
                    if (matchId > 0) {
                        matchResult.value = result
                        matchStatus.value = LoadStatus.success("match success", Pair(type,matchId))
                        Logger2.info(TAG, "startUserMatch 匹配成功，matchId:$matchId")
                        // The match start time is recorded with the live reporter as its
                        // first-frame time.
                        MetricsLiveReporter.setFirstFrameTime(System.currentTimeMillis());
                    } else {
                        matchStatus.value = LoadStatus.messageError("message data error")
                    }
                } else {
                    Logger2.info(TAG, "startUserMatch 匹配失败，服务器返回数据为null")
                    matchStatus.value = LoadStatus.messageError("message data error")
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                Logger2.info(TAG, "startUserMatch 匹配失败，errorCode:$errorCode, ex:$ex")
                Logger2.verbose(TAG, "FUNC_GET_MY_FRIENDS fail: errorCode:$errorCode, ex:$ex")
                // Transport failures keep both the exception and the numeric code for the UI.
                matchStatus.value = LoadStatus.error(ex, errorCode)
            }

        }
        val headers: Map<String, String> = HashMap()
        // 将请求参数转换为 json 字符串，失败时使用空对象
        val data: String = if (params.isNotEmpty()) {
            // params always holds one entry, so a type of 3 is sent as {"matchType":3}. "{}" is
            // used only when serialization throws.
            try {
                Gson().toJson(params)
            } catch (e: JsonIOException) {
                Logger2.error("ServiceWorker", " parse map --> $params  to json string failed !!  msg --> ${e.message}")
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ServiceMessenger.sendWithCallback("callme_api", "startUserMatch", data, object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {

            override fun get(): CommonPbConfig.CommonPbResponse {
                return CommonPbConfig.CommonPbResponse()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                callback.onMessageFail(errorCode.code, ex)
            }

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                // 将返回的 json 数据转换为匹配结果
                val json: String = response.message.data
                val resultType: Type = object : TypeToken<MatchResultBean>() {}.type
                Logger2.verbose("ServiceWorker", "gsonConvert type R is " + MatchResultBean::class.java.simpleName)
                val bean = try {
                    // A syntax error gives a null bean, which the callback above reports as
                    // "message data error".
                    Gson().fromJson<MatchResultBean?>(json, resultType)
                } catch (e: JsonSyntaxException) {
                    Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                    e.printStackTrace()
                    null
                }
                Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $bean origin ="
                        + response.message.data)
                val message = response.message
                callback.onMessageSuccess(bean, message.code, message.msg)
            }
        }, "", headers, true)
        return true


    }


    /**
     * 获取用户信息
     */
    fun fetchUserInfo() {
        // When a fetch is already running or the user is not logged in, the call returns without
        // touching userInfoLiveData.
        if (userInfoLoading || !AuthState.isLoggedIn()) {
            return
        }
        userInfoLoading = true

        val params = HashMap<String, Any>()
        val language = LocaleUtil.getLanguage();

        // The request asks for the current uid with basicInfoCheck off, in the device language.
        params["uid"] = UidResolver.getUid()
        params["basicInfoCheck"] = false
        params["language"] = language

        // This call sends the map directly through sendMapWithCallback instead of a prebuilt JSON
        // string.
        ServiceMessenger.sendMapWithCallback("callme_user", "getUserInfo", params, object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {

            override fun get(): CommonPbConfig.CommonPbResponse {
                return CommonPbConfig.CommonPbResponse()
            }

            override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                Logger2.verbose("MatchUserViewModel", "getUserInfo onMessageSuccess response = ${response.message}");
                userInfoLoading = false
                try {
                    val type = object : TypeToken<UserInfo>() {}.type
                    // Empty data publishes null instead of calling Gson.
                    if(!TextUtils.isEmpty(response.message.data)){
                        val info: UserInfo = Gson().fromJson(response.message.data, type)
                        userInfoLiveData.value = info
                    }else {
                        userInfoLiveData.value = null
                    }
                } catch (e: JsonSyntaxException) {
                    Logger2.debug("MatchUserViewModel", "JsonSyntaxException")
                    e.printStackTrace()
                    userInfoLiveData.value = null
                }
            }

            // Failure clears the flag and publishes null, just like a parse error.
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                userInfoLoading = false
                userInfoLiveData.value = null
            }
        })
    }

    /**
     * Returns the last cached value only; it never starts a fetch.
     */
    fun getUserInfo(): UserInfo? {
        return userInfoLiveData.value
    }


    fun editUserInfo(activity: FragmentActivity, userInfo: UserInfo) {
        // If the service cannot be resolved, the safe call skips the edit and updateStatus is
        // never set.
        val iUserInfoService = AxisHub.getService(IUserInfoService::class.java)
        iUserInfoService?.editUserInfo(activity, userInfo, object : UpdateUserInfoCallback {
            override fun uploadSuccess(userInfo: UserInfo?) {
                // Success replaces the cached user with the returned one, which may be null, and
                // reports it through updateStatus.
                userInfoLiveData.value = userInfo
                Logger2.debug("MatchUserViewModel","nickname:${userInfo?.nickname}")
                updateStatus.value= LoadStatus.success("update user info success",userInfo)
            }
            override fun uploadFail(errorcode:Int) {
                Logger2.debug("MatchUserViewModel","errorcode:$errorcode")
                // The service's error code is passed on through messageError so observers can
                // react to it.
                updateStatus.value= LoadStatus.messageError("update user info fail",errorcode)
            }
        })
    }



    override fun onCleared() {
        super.onCleared()
        // The last match result is cleared when the ViewModel is destroyed.
        matchResult.value = null
    }

}
