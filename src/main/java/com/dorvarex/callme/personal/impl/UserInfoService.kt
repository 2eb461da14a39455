/*
 * Serves user profiles from three tiers: an in-memory copy of the current user, an ObjectBox store
 * keyed by uid, and remote calls sent through ServiceMessenger to the callme_user and
 * callme_anchor services. Synchronous lookups read locally first and may fire a remote request,
 * whose success handler writes the result back into the box. For the current uid it also writes
 * into selfUserInfo, so later reads see it. Each remote call serializes its parameters with
 * toMessageJson and passes a private wrapper callback, which parses the JSON data of the
 * CommonPbResponse with Gson and forwards the typed result, code and message to a typed callback.
 * Profile edits and resource loads go to the activity-scoped PersonalViewModel, and accepted edits
 * are stored through updateUserInfo.
 */
package com.dorvarex.callme.personal.impl

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.DlThrowable
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.OnNormalCallback
import com.dorvarex.callme.commonresource.entity.PatchUserInfo
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.util.CommonResourceHolder
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.api.GetResourceCallback
import com.dorvarex.callme.personal.api.HostApplyStatusCallback
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.api.UpdateUserInfoCallback
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.objectbox.Box
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.LocaleUtil
import tv.athena.util.VersionUtil

/**
 * Registers this class as the IUserInfoService implementation; queryHostApplyStatus below fetches
 * whatever instance is registered through AxisHub instead of calling its own methods directly.
 */
@ServiceRegister(serviceInterface = IUserInfoService::class)
class UserInfoService : IUserInfoService {
    private val logTag = UserInfoService::class.java.simpleName
    /**
     * Opened on first access, so the BoxStore from CommonResourceHolder must be ready by then; the
     * get(uid) calls below treat the uid as the entity id.
     */
    private val userInfoBox: Box<UserInfo> by lazy {
        CommonResourceHolder.getBoxStore().boxFor(UserInfo::class.java)
    }
    /**
     * In-memory copy of the current user's profile, set only where the stored or fetched uid
     * equals UidResolver.getUid() at that moment; getUserInfo(uid) also checks the copy's own uid
     * before returning it, so a copy left from an earlier account is not served for a new one.
     */
    private var selfUserInfo: UserInfo? = null
    private val userInfoLiveData = MutableLiveData<UserInfo>()

    /**
     * Never returns null: when no local copy exists it returns an empty UserInfo, while
     * getUserInfo(uid) starts a background remote fetch whose result later reads will see.
     */
    override fun getMyUserInfo(): UserInfo {
        val uid = UidResolver.getUid()
        return getUserInfo(uid) ?: UserInfo()
    }

    /**
     * Synchronous lookup: the memory copy for the current user, else the box. A miss for the
     * current user returns null now but sends a remote request whose handler fills the box and
     * memory copy; a miss for any other uid just returns null. Non-positive uids return null with
     * no request.
     */
    override fun getUserInfo(uid: Long): UserInfo? {
        if (uid <= 0) return null
        if (uid == UidResolver.getUid() && selfUserInfo != null &&
            uid == selfUserInfo?.uid
        ) {
            return selfUserInfo
        }
        val userInfo = userInfoBox.get(uid)
        if (userInfo == null && uid == UidResolver.getUid()) {
            Logger2.info(logTag, "getUserInfo self uid = $uid is null,to request remote...")
            // Mode 16 means remote only; SelfInfoListener declares no members here, so the useful
            // effect is the caching done in the success callback.
            getUserInfo(uid, 16, SelfInfoListener())
        }
        return userInfo
    }

    /**
     * Convenience overload that fixes basicInfoCheck to false and forwards everything else
     * unchanged.
     */
    override fun getUserInfo(
        uid: Long,
        mode: Int,
        onValueListener: OnValueListener<UserInfo>?,
        needLastLanguage: Boolean
    ) {
        getUserInfo(
            uid = uid,
            basicInfoCheck = false,
            mode = mode,
            listener = onValueListener,
            needLastLanguage = needLastLanguage
        )
    }

    /**
     * mode is a bit set: bit 1 delivers the box copy synchronously through onCache, bit 16 sends a
     * remote request answered later through onRemote or onError. Mode 17 does both, cache first; a
     * mode with neither bit, such as 0, does nothing and calls no listener.
     */
    override fun getUserInfo(
        uid: Long,
        basicInfoCheck: Boolean,
        mode: Int,
        listener: OnValueListener<UserInfo>?,
        needLastLanguage: Boolean
    ) {
        if (mode and 1 == 1) {
            //缓存
            if (uid <= 0) {
                // A uid <= 0 is reported as a cache miss without touching the box.
                listener?.onCache(null)
            } else {
                listener?.let { it.onCache(userInfoBox.get(uid)) }
            }
        }
        if (mode and 16 == 16) {
            //远程
            val params = hashMapOf(
                "uid" to uid,
                "basicInfoCheck" to basicInfoCheck,
                "needStatus" to true,
                "needLastLanguage" to needLastLanguage
            )
            val msgCallback = object : IMessageCallback3<UserInfo> {
                // A null result (absent or unparsable data) skips caching but is still forwarded,
                // so listeners must accept null together with whatever code the server sent.
                override fun onMessageSuccess(result: UserInfo?, code: Int, msg: String) {
                    if (result != null) {
                        userInfoBox.put(result)
                        // The current uid is read when the response arrives, not when the request
                        // was sent.
                        if (uid == UidResolver.getUid())
                            selfUserInfo = result
                    }
                    listener?.onRemote(result, code, msg)
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    listener?.onError(errorCode, ex)
                }
            }
            // UserInfoCallback parses the reply data into UserInfo and hands it to msgCallback;
            // failures reach onMessageFail with the numeric code of the ServiceFailResult.
            ServiceMessenger.sendMessage(
                "callme_user",
                "getUserInfo",
                toMessageJson(params),
                UserInfoCallback(msgCallback),
                "",
                HashMap<String, String>(),
                true
            )
        }
    }

    /**
     * Forces a remote refresh of the current user; the result reaches the box and selfUserInfo
     * through the success callback of getUserInfo.
     */
    override fun updateSelfUserInfo() {
        getUserInfo(UidResolver.getUid(), 16, SelfUpdateListener())
    }

    override fun editUserInfo(
        activity: FragmentActivity,
        userInfo: UserInfo,
        callback: UpdateUserInfoCallback
    ) {
        // Clears skills on the caller's own object before upload, so the caller sees the field as
        // null afterwards.
        userInfo.skills = null
        ViewModelProviders.of(activity).get(PersonalViewModel::class.java).updateUserInfo(
            userInfo,
            object : UpdateUserInfoCallback {
                override fun uploadSuccess(info: UserInfo?) {
                    // Stores the server-returned profile (and the memory copy if it is the current
                    // user) before the caller is told, so a read inside uploadSuccess already sees
                    // the new data; a null info is ignored by updateUserInfo.
                    updateUserInfo(info)
                    callback.uploadSuccess(info)
                }

                override fun uploadFail(errorCode: Int) {
                    callback.uploadFail(errorCode)
                }
            }
        )
    }

    /**
     * ViewModelProviders.of(activity) returns the ViewModel kept for that activity, so repeated
     * calls share one PersonalViewModel and its loading state.
     */
    override fun getUserResource(
        activity: FragmentActivity,
        uid: Long,
        isPublic: Boolean,
        callback: GetResourceCallback?
    ) {
        ViewModelProviders.of(activity).get(PersonalViewModel::class.java).loadResources(
            uid,
            callback,
            isPublic
        )
    }

    /**
     * Null input is ignored; otherwise put replaces any stored row with the same uid.
     */
    override fun updateUserInfo(userInfo: UserInfo?) {
        userInfo?.let {
            userInfoBox.put(it)
            if (it.uid == UidResolver.getUid()) {
                selfUserInfo = it
            }

        }
    }

    /**
     * Reports 0, 1 or 2 through callback.onStatus: 1 when the fetched type byte equals 2, else 2
     * when anchorApply is true, else 0; a null profile also gives 0. If no IUserInfoService is
     * registered, no request is made and the callback is never called.
     */
    override fun queryHostApplyStatus(callback: HostApplyStatusCallback, retryCount: Int) {
        // Looked up again on every call, including each retry.
        val service = AxisHub.getService(IUserInfoService::class.java)
        service?.let {
            it.getUserInfo(UidResolver.getUid(), 16, object : OnValueListener<UserInfo> {
                override fun onRemote(info: UserInfo?, code: Int, msg: String) {
                    Logger2.info(
                        logTag,
                        "queryHostApplyStatus onRemote : code = $code,msg = $msg,t = $info"
                    )
                    if (info == null) {
                        callback.onStatus(0)
                    } else {
                        if (info?.type != null && info?.type == 2.toByte()) {
                            callback.onStatus(1)
                        } else {
                            if (info?.anchorApply == true) {
                                callback.onStatus(2)
                            } else {
                                callback.onStatus(0)
                            }
                        }
                    }
                }

                override fun onError(errorCode: Int, e: Throwable?) {
                    Logger2.info(
                        logTag,
                        "queryHostApplyStatus onError : errorCode = $errorCode,e = ${e}"
                    )
                    // retryCount counts total attempts: with 3, two failures recurse with 2 and
                    // then 1, and the third failure reports 0, so three requests are sent in all.
                    // A value of 1 or less allows a single attempt.
                    if (retryCount <= 1) {
                        callback.onStatus(0)
                    } else {
                        queryHostApplyStatus(callback, retryCount - 1)
                    }
                }
            })
        }
    }

    override fun saveBillboard(ownerUid: Long, content: String, callback: ((Boolean) -> Unit)?) {
        // Sent to callme_anchor; SaveBillboardCallback parses the reply into SaveBillboardResult
        // and SaveBillboardListener reduces it to one Boolean.
        val params = hashMapOf("uid" to ownerUid, "content" to content)
        val listener = SaveBillboardListener(callback)
        ServiceMessenger.sendMessage("callme_anchor", "saveBillboard", toMessageJson(params), SaveBillboardCallback(listener), "", HashMap<String, String>(), true)
    }

    override fun getBillboard(ownerUid: Long, callback: IMessageCallback3<String>) {
        val params = hashMapOf("uid" to ownerUid)
        // BillboardCallback hands the caller the data field read as a String, or null when Gson
        // can't read it.
        ServiceMessenger.sendMessage("callme_anchor", "getBillboard", toMessageJson(params), BillboardCallback(callback), "", HashMap<String, String>(), true)
    }

    /**
     * 将请求参数转为 json，空参数或转换失败时为 "{}"
     */
    private fun toMessageJson(messageMap: Map<String, Any?>): String {
        // An empty map skips Gson entirely.
        if (messageMap.isEmpty()) {
            return "{}"
        }
        return try {
            // A new Gson instance is built for each request; only JsonIOException is caught here,
            // so other exceptions reach the caller.
            Gson().toJson(messageMap)
        } catch (e: JsonIOException) {
            Logger2.error(
                "ServiceWorker",
                " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}"
            )
            e.printStackTrace()
            "{}"
        }
    }

    /**
     * Listener passed to the background self fetch in getUserInfo(uid); it declares no members
     * here.
     */
    private class SelfInfoListener : OnValueListener<UserInfo>

    private class SelfUpdateListener : OnValueListener<UserInfo>

    /**
     * Splits uids into those found locally and those missing, sends one mgetUserInfo request for
     * the missing ones only, and calls back once with the merged map. Example: uids [5, 7, 9] with
     * 5 and 9 cached sends [7]; on success the map holds 5, 9 and whatever the server returned,
     * and on failure just 5 and 9.
     */
    override fun getPatchUserInfo(uids: List<Long>, callback: OnNormalCallback<Map<Long, UserInfo>>) {
        val cacheMap = HashMap<Long, UserInfo>()
        val remoteList = ArrayList<Long>()
        uids.forEach {
            // Goes through getUserInfo(uid), so the current user's memory copy is used, and a miss
            // for the current user also starts the separate self fetch. Uids <= 0 always land in
            // remoteList.
            val userInfo = getUserInfo(it)
            if (userInfo == null) {
                remoteList.add(it)
            } else {
                cacheMap[it] = userInfo
            }
        }

        /**
         * With nothing missing, the callback runs synchronously before this method returns;
         * otherwise it runs from the messenger's response.
         */
        if (remoteList.isNotEmpty()) {
            val msgCallback = object : com.selnovel.service.channel.IMessageCallback3<PatchUserInfo> {
                override fun onMessageSuccess(response: PatchUserInfo?, code: Int, msg: String) {
                    if (response == null) {
                        Logger2.info(logTag, "getPatchUserInfo onMessageSuccess response ==null")
                    } else {
                        // Each returned profile is stored and, if it belongs to the current user,
                        // becomes selfUserInfo; server entries overwrite cached ones for the same
                        // uid in the merged map.
                        response.userMap.entries.forEach {
                            val newUid = it.key
                            val userInfo = it.value
                            userInfoBox.put(userInfo)
                            if (newUid == UidResolver.getUid()) {
                                selfUserInfo = userInfo
                            }

                        }
                        cacheMap.putAll(response.userMap)
                    }
                    callback.onCallBack(cacheMap)
                }

                override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                    Logger2.info(logTag, "getPatchUserInfo onMessageFail errorCode =$errorCode,ex =$ex")
                    callback.onCallBack(cacheMap)
                }

            }
            // needChatType and needRewardCoin are both the negation of AppConfig2.isSyncEnabled.
            val params = hashMapOf("uids" to remoteList,
                "needChatType" to !AppConfig2.isSyncEnabled,
                "needRewardCoin" to !AppConfig2.isSyncEnabled)
            ServiceMessenger.sendMessage("callme_user", "mgetUserInfo", toMessageJson(params), PatchUserInfoCallback(msgCallback, "callme_user", "mgetUserInfo"), "", HashMap<String, String>())
        } else {
            callback.onCallBack(cacheMap)
        }
    }

    /**
     * Always asks the server for every uid, ignoring local copies. Success stores each returned
     * profile but leaves selfUserInfo untouched; failure falls back to whatever the box holds for
     * the requested uids.
     */
    override fun getPatchUserInfoFromServer(
        uids: List<Long>,
        callback: OnNormalCallback<Map<Long, UserInfo>>
    ) {
        val msgCallback = object : com.selnovel.service.channel.IMessageCallback3<PatchUserInfo> {
            override fun onMessageSuccess(response: PatchUserInfo?, code: Int, msg: String) {
                if (response == null) {
                    Logger2.info(
                        logTag,
                        "getPatchUserInfoFromServer onMessageSuccess response ==null"
                    )
                    // A null response yields an empty map; the let block below does not run in
                    // that case, so the callback fires once.
                    callback.onCallBack(emptyMap<Long, UserInfo>())
                }
                response?.let { patchUserInfo ->
                    patchUserInfo.userMap.entries.forEach {
                        val userInfo = it.value
                        userInfoBox.put(userInfo)
                    }
                    // The server's map is passed on as is, not merged with local data, so uids the
                    // server omitted are absent.
                    callback.onCallBack(patchUserInfo.userMap)
                }
            }

            override fun onMessageFail(errorCode: Int, ex: DlThrowable?) {
                Logger2.info(
                    logTag,
                    "getPatchUserInfo onMessageFail errorCode =$errorCode,ex = $ex"
                )
                // Fallback map built from the box for every requested uid found there, in request order.
                val cacheMap = HashMap<Long, UserInfo>().apply {
                    // Uids with no row in the box are simply left out of the fallback map.
                    uids.forEach {
                        userInfoBox.get(it)?.let { info -> put(it, info) }
                    }
                }
                callback.onCallBack(cacheMap)
            }
        }
        // Unlike getPatchUserInfo, this request also carries the device language, the app version
        // name and needUserStatus.
        val params = HashMap<String, Any>()
        params["uids"] = uids
        params["language"] = LocaleUtil.getLanguage()
        params["clientVersion"] = VersionUtil.getVersionName(AppConfig2.getAppContext())
        params["needUserStatus"] = true
        params["needChatType"] = !AppConfig2.isSyncEnabled
        params["needRewardCoin"] = !AppConfig2.isSyncEnabled
        ServiceMessenger.sendMessage("callme_user", "mgetUserInfo", toMessageJson(params), PatchServerCallback(msgCallback, "callme_user", "mgetUserInfo"), "", HashMap<String, String>())
    }

    @Keep
    private class SaveBillboardResult(var boolVal: Boolean)

    private class SaveBillboardListener(val function: ((Boolean) -> Unit)?) : IMessageCallback3<SaveBillboardResult> {
        /**
         * 保存Billboard操作的返回处理
         *
         * @param result Billboard操作结果
         */
        override fun onMessageSuccess(result: SaveBillboardResult?, code: Int, msg: String) {
            // Success needs all three: code 0, a parsed result, and boolVal true. Example: code 0
            // with {"boolVal":false} reports false, and so does code 0 with unparsable data.
            if (code == 0 && result != null && result.boolVal) {
                function?.invoke(true)
            } else {
                function?.invoke(false)
            }
        }

        /**
         * A transport failure is also reported as false, so callers see it the same way as a
         * rejected save.
         */
        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            function?.invoke(false)
        }
    }

    /**
     *保存Billboard
     */
    private class SaveBillboardCallback(private val callback: IMessageCallback3<SaveBillboardResult>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        /**
         * Returns a fresh empty instance on each call; nothing is cached.
         */
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code, ex)
            }
        }

        /**
         * Parses message.data with Gson into SaveBillboardResult; a JsonSyntaxException becomes a
         * null result. The message's code and msg are forwarded unchanged either way, so reaching
         * this method only means a reply arrived.
         */
        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val callback = this.callback
            var type = object : TypeToken<SaveBillboardResult>() {}.getType()
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + SaveBillboardResult::class.java.simpleName)

            var resultData = try {
                Gson().fromJson<SaveBillboardResult>(response.message.data, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker",
                        " gsonConvert  error, source json --> " + response.message.data)
                e.printStackTrace()
                null
            }

            // Logged at info level even when parsing failed and resultData is null.
            Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success," +
                    "   resultData = $resultData" +
                    " origin =" + response.message.data)
            if (callback != null) {
                callback.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }

    }

    /**
     *获取Billboard
     */
    private class BillboardCallback(private val callback: IMessageCallback3<String>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code, ex)
            }
        }

        /**
         * Same flow as SaveBillboardCallback, but the target type is String, so a reply whose data
         * Gson can't read as a string reaches the caller as null.
         */
        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val callback = this.callback
            var type = object : TypeToken<String>() {}.getType()
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + String::class.java.simpleName)

            var resultData = try {
                Gson().fromJson<String>(response.message.data, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker",
                        " gsonConvert  error, source json --> " + response.message.data)
                e.printStackTrace()
                null
            }

            Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success," +
                    "   resultData = $resultData" +
                    " origin =" + response.message.data)
            if (callback != null) {
                callback.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }

    }

    /**
     *获取List<UserInfo>
     */
    private class PatchUserInfoCallback(
            private val callback: com.selnovel.service.channel.IMessageCallback3<PatchUserInfo>?,
            private val serviceName: String,
            private val methodName: String
    ) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse();
        }

        /**
         * Wraps the failure in a DlThrowable carrying the code, the service and method names given
         * to the constructor, and the original exception; its msg comes from the fresh empty
         * response that get() builds.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code, DlThrowable(errorCode.code,
                        this.get().msg, serviceName, methodName, ex))
            }
        }

        /**
         * Parses the data into PatchUserInfo, whose userMap getPatchUserInfo reads; unparsable
         * data reaches it as a null response.
         */
        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val callback = this.callback
            var type = object : TypeToken<PatchUserInfo>() {}.getType()
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + PatchUserInfo::class.java.simpleName)
            var resultData = try {
                Gson().fromJson<PatchUserInfo>(response.message.data, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker",
                        " gsonConvert  error, source json --> " + response.message.data)
                e.printStackTrace()
                null
            }

            Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success," +
                    "   resultData = $resultData" +
                    " origin =" + response.message.data)
            if (callback != null) {
                callback.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }

    }

    /**
     * Same parsing and failure wrapping as PatchUserInfoCallback; getPatchUserInfoFromServer is
     * the method that uses this one.
     */
    private class PatchServerCallback(
            private val callback: com.selnovel.service.channel.IMessageCallback3<PatchUserInfo>?,
            private val serviceName: String,
            private val methodName: String
    ) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse();
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code, DlThrowable(errorCode.code,
                        this.get().msg, serviceName, methodName, ex))
            }
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val callback = this.callback
            var type = object : TypeToken<PatchUserInfo>() {}.getType()
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + PatchUserInfo::class.java.simpleName)
            var resultData = try {
                Gson().fromJson<PatchUserInfo>(response.message.data, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker",
                        " gsonConvert  error, source json --> " + response.message.data)
                e.printStackTrace()
                null
            }

            Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success," +
                    "   resultData = $resultData" +
                    " origin =" + response.message.data)
            if (callback != null) {
                callback.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }
    }

    /**
     *流转 IMessageCallback2
     */
    private class UserInfoCallback(private val callback: IMessageCallback3<UserInfo>?) : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse();
        }

        /**
         * Forwards only the numeric code of the ServiceFailResult and the exception, with no
         * DlThrowable wrapping, unlike the two batch callbacks.
         */
        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            if (callback != null) {
                callback.onMessageFail(errorCode.code, ex)
            }
        }

        /**
         * Parses the data into a single UserInfo for getUserInfo; unparsable data arrives there as
         * a null result with the server's code and msg.
         */
        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val callback = this.callback
            var type = object : TypeToken<UserInfo>() {}.getType()
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + UserInfo::class.java.simpleName)

            var resultData = try {
                Gson().fromJson<UserInfo>(response.message.data, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker",
                        " gsonConvert  error, source json --> " + response.message.data)
                e.printStackTrace()
                null
            }

            Logger2.info("ServiceWorker", "IMessageCallback2 resultJson to gson success," +
                    "   resultData = $resultData" +
                    " origin =" + response.message.data)
            if (callback != null) {
                callback.onMessageSuccess(resultData, response.message.code, response.message.msg)
            }
        }

    }
}
