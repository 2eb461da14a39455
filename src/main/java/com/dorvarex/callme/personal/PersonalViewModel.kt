/*
 * View model behind a personal profile screen: it asks remote services for countries, skills,
 * anchor and user status, profile data, album resources and like state, and sends profile edits,
 * resource additions and deletions, photo uploads and user reports. Each request goes through
 * ServiceMessenger with a server name, function name and JSON or map body. Replies end up either
 * in the MutableLiveData fields the screen observes or in caller-supplied callbacks.
 * albumResources and secondaryResources are the shared state: loads replace them wholesale, while
 * additions merge new items into whatever list is already there. The instance registers with
 * SlyDispatcher when created and unregisters in onCleared.
 */
package com.dorvarex.callme.personal

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.AnchorStatus
import com.dorvarex.callme.commonresource.entity.CountryI18nVO
import com.dorvarex.callme.commonresource.entity.I18nVO
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.event.UserLikeChangedEvent
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.api.GetResourceCallback
import com.dorvarex.callme.personal.api.UpdateUserInfoCallback
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.IAddResourceCallback
import com.dorvarex.callme.personal.callback.IDeleteResourceCallback
import com.dorvarex.callme.personal.callback.UploadPhotoCallback
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.callback.UploadPhotosCallback
import com.dorvarex.callme.personal.model.ADDResourceDTO
import com.dorvarex.callme.personal.model.SupportCountries
import com.dorvarex.callme.personal.model.SupportSkills
import com.dorvarex.callme.personal.model.UidsDTO
import com.dorvarex.callme.personal.model.UpdatePhotoBean
import com.dorvarex.callme.personal.utils.PhotoUploader
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yy.liveplatform.proto.nano.LpfUser
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.auth.api.AuthUser
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.klog.api.LogWrapper
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.LocaleUtil
import tv.athena.util.toast.ToastUtil
import java.util.ArrayList
import java.util.HashMap

/**
 * Most request methods write null to their LiveData when the call fails, so observers have to read
 * null as "no data or failed request" rather than as an empty result.
 */
class PersonalViewModel : ViewModel() {
    /**
     * 登录的用户信息
     */
    var loginUserInfo = MutableLiveData<LpfUser.UserInfo>()
        /**
         * Only the reference is private; UpdateNickNameCallback still replaces what it holds
         * through value.
         */
        private set

    /**
     * Filled only by loadUserInfo, with null after a failure, an empty reply or malformed JSON.
     */
    val userProfile = MutableLiveData<UserInfo>()
    /**
     * A successful submitUserInfoUpdate writes here and never into userProfile, so the fetched
     * profile stays as loaded.
     */
    val updatedUserProfile = MutableLiveData<UserInfo>()

    /**
     * album and secondary resource
     */
    val albumResources = MutableLiveData<List<Resource>>()
    /**
     * Items with category 2 land here and category 1 items land in albumResources; the isAlbum
     * flag on the add and load methods chooses between the two.
     */
    val secondaryResources = MutableLiveData<List<Resource>>()

    /**
     * anchor status
     */
    val anchorStatus = MutableLiveData<AnchorStatus>()

    /**
     * user status
     */
    val userStatusMap = MutableLiveData<HashMap<String, Int>>()

    /**
     * skills
     */
    val skills = MutableLiveData<List<I18nVO>>()

    /**
     * countries
     */
    val countries = MutableLiveData<List<CountryI18nVO>>()
    /**
     * 喜欢用户的
     */
    val whetherLikeUserData by lazy { MutableLiveData<Boolean>() }
    /**
     * 请求产生的信息
     */
    val toastMessage = MutableLiveData<String>()

    //，用于创建时注册和结束时反注册
    init {
        // Paired with the unregister in onCleared; the instance stays registered from construction
        // until the view model is cleared.
        SlyDispatcher.register(this)
    }

    override fun onCleared() {
        super.onCleared()
        SlyDispatcher.unregister(this)
    }

    /**
     * The current locale's language goes with the request; the reply's countries list is posted as
     * is, so a reply without one also yields null.
     */
    fun loadCountries() {
        val paras = JsonObject()
        paras.addProperty("language", LocaleUtil.getLanguage())
        ServiceMessenger.sendMessage("callme_common", "countries", paras.toString(),
            object: IMessageCallback3<SupportCountries> {
                override fun onMessageSuccess(resultData: SupportCountries?, code: Int, msg: String) {
                    // postValue hands the value to the main thread, so this callback can run on
                    // any thread.
                    countries.postValue(resultData?.countries)
                }

                override fun onMessageFail(errorCode: Int, msg: Exception?) {
                    countries.postValue(null)
                }
            })
    }

    fun loadSkills() {
        val paras = JsonObject()
        paras.addProperty("language", LocaleUtil.getLanguage())
        ServiceMessenger.sendMessage("callme_common", "userSkills", paras.toString(),
            object: IMessageCallback3<SupportSkills> {
                override fun onMessageSuccess(resultData: SupportSkills?, code: Int, msg: String) {
                    skills.postValue(resultData?.skills)
                }

                override fun onMessageFail(errorCode: Int, msg: Exception?) {
                    skills.postValue(null)
                }
            })
    }

    /**
     * A null uid goes out as a JSON null property, because Gson's JsonObject.addProperty stores
     * null numbers as JsonNull.
     */
    fun loadAnchorStatus(uid: Long?) {
        val paras = JsonObject()
        paras.addProperty("uid", uid)
        ServiceMessenger.sendMessage("callme_api", "queryAnchorStatus", paras.toString(),
            object: IMessageCallback3<AnchorStatus> {
                override fun onMessageSuccess(resultData: AnchorStatus?, code: Int, msg: String) {
                    anchorStatus.postValue(resultData)
                }

                override fun onMessageFail(errorCode: Int, msg: Exception?) {
                    anchorStatus.postValue(null)
                }
            })
    }

    /**
     * The uid list is wrapped in UidsDTO and serialized with Gson to form the whole request body.
     */
    fun queryUserStatus(listUid:List<Long>){
        val json = Gson().toJson(UidsDTO(listUid))
        ServiceMessenger.sendMessage("callme_api", "queryUserStatus", json,
            object: IMessageCallback3<HashMap<String, Int>> {
                override fun onMessageSuccess(resultData: HashMap<String, Int>?, code: Int, msg: String) {
                    userStatusMap.postValue(resultData)
                }

                override fun onMessageFail(errorCode: Int, msg: Exception?) {
                    userStatusMap.postValue(null)
                }
            })
    }

    /**
     * Unlike the JsonObject requests, this one sends a map, and the reply holds the profile as a
     * JSON string in response.message.data that is parsed here.
     */
    fun loadUserInfo(uid: Long) {
        val map = hashMapOf<String, Any?>()
        val language = LocaleUtil.getLanguage()
        map["uid"] = uid
        map["basicInfoCheck"] = true
        map["language"] = language
        ServiceMessenger.sendMapWithCallback(
            serverName = "callme_user",
            functionName = "getUserInfo",
            messageMap = map,
            callback = object: IMessageCallback2<CommonPbConfig.CommonPbResponse> {
                // Hands the messenger a new, empty CommonPbResponse each time it asks.
                override fun get(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    Logger2.info(TAG, "getUserInfo onMessageFail :${ex?.message}")
                    // Assigned through value, which sets the data synchronously and so has to
                    // happen on the main thread, unlike the postValue calls elsewhere.
                    userProfile.value = null
                }

                override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                    Logger2.info(TAG, "getUserInfo onMessageSuccess response = ${response.message}")
                    try {
                        // Three outcomes all leave userProfile null: an empty or null data string,
                        // a JsonSyntaxException, and onMessageFail.
                        if (!TextUtils.isEmpty(response.message.data)) {
                            // The anonymous TypeToken subclass captures the full UserInfo type so
                            // Gson knows what to build.
                            val param = object: TypeToken<UserInfo>(){}.type
                            val data = Gson().fromJson<UserInfo>(response.message.data, param)
                            userProfile.value = data
                        } else {
                            userProfile.value = null
                        }
                    }
                    catch (e: JsonSyntaxException) {
                        Logger2.debug(TAG, "JsonSyntaxException")
                        e.printStackTrace()
                        userProfile.value = null
                    }
                }
            })
    }

    /**
     * Success reaches the caller through UpdateUserInfoCallback.uploadSuccess, and failures
     * through uploadFail.
     */
    fun updateUserInfo(userInfo: UserInfo,callback: UpdateUserInfoCallback){
        submitUserInfoUpdate(userInfo,null,callback)
    }

    /**
     * With this overload success is only visible through updatedUserProfile, since
     * submitUserInfoUpdate calls UpdateCallback on failure alone.
     */
    fun updateUserInfo(userInfo: UserInfo,callback: UpdateCallback) {
        submitUserInfoUpdate(userInfo,callback,null)
    }

    /**
     * A nested, not inner, class, so it receives the view model explicitly; success replaces
     * loginUserInfo, and failure is only logged.
     */
    class UpdateNickNameCallback(private val viewModel: PersonalViewModel):ILoginService.UserInfoCallback<LpfUser.UserInfo>{
        override fun onSuccess(info: LpfUser.UserInfo) {
            LogWrapper.info(TAG, "updateNickName success,info:$info")
            viewModel.loginUserInfo.value = info
        }

        override fun onFailure(errorCode: Int, desc: String) {
            LogWrapper.info(TAG, "updateNickName error,errorCode:$errorCode,desc:$desc")
        }

    }

    /**
     * Builds a partial update: only non-null fields are sent, plus the locale language. For
     * example, a UserInfo with only nickname and sex set produces {nickname, sex, language}.
     */
    private fun submitUserInfoUpdate(
        userInfo: UserInfo,
        callback: UpdateCallback?,
        userInfoCallback: UpdateUserInfoCallback?
    ) {

        val paras = hashMapOf<String, Any?>()
        userInfo.nickname?.let {paras["nickname"] = it }
        userInfo.birthday?.let {paras["birthday"] = it }
        userInfo.region?.let {paras["region"] = it }
        userInfo.languages?.let{paras["languages"] = it }
        userInfo.signature?.let {paras["signature"] = it }
        userInfo.sex?.let {paras["sex"] = it }
        // Sends only the keys of the skill items and drops items whose key is null, so a non-null
        // skills list with no keys goes out as an empty list.
        userInfo.skills?.let {
            val skills = arrayListOf<String>()
            for (item in it) {
                item.key?.let { skills.add(it) }
            }
            paras["skills"] = skills
        }
        paras["language"] = LocaleUtil.getLanguage()
        ServiceMessenger.sendMessage("callme_user", "updateUserInfo", paras,
            object: IMessageCallback3<UserInfo> {
                override fun onMessageSuccess(resultData: UserInfo?, code: Int, msg: String) {
                    // A reply delivered through onMessageSuccess still fails when code is not 0,
                    // and that code is passed to whichever callback was given.
                    if (code == 0) {
                        updatedUserProfile.postValue(resultData)
                        userInfoCallback?.uploadSuccess(resultData)
                    }
                    else {
                        callback?.uploadFail(code)
                        userInfoCallback?.uploadFail(code)
                    }
                }

                override fun onMessageFail(errorCode: Int, msg: Exception?) {
                    // The transport error code is reported through the same uploadFail path as a
                    // server-side non-zero code.
                    callback?.uploadFail(errorCode)
                    userInfoCallback?.uploadFail(errorCode)
                }
            })
    }

    /**
     * Sends the whole list in one request. The reply is a list of ids matched to resourceList by
     * position, and the new items are put ahead of the existing ones in albumResources, or in
     * secondaryResources when isAlbum is false.
     */
    fun addResources(resourceList: List<ADDResourceDTO>, callback: IAddResourceCallback,isAlbum:Boolean = true) {
        if (AppConfig2.isSyncEnabled()) {
            val eventReporter = AxisHub.getService(IEventReporter::class.java)
            // The event is reported before the request goes out and whatever its result, and only
            // when AppConfig2.isSyncEnabled() is true.
            eventReporter?.reportEvent("10802", "0001")
        }
        val json = Gson().toJson(resourceList)
        ServiceMessenger.sendMessage(
            "callme_user",
            "addResources",
            json,
            object: IMessageCallback2<CommonPbConfig.CommonPbResponse> {
                override fun get(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

                override fun onMessageFail(
                    errorCode: ServiceFailResult,
                    ex: java.lang.Exception?
                ) {
                    Logger2.info(TAG, "getUserInfo onMessageFail :${ex?.message}")
                    callback.addFail("errorCode:${errorCode}")
                }

                override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                    Logger2.info(TAG, "addResource onMessageSuccess response = ${response.message} code:${response.message.code}")
                    try {
                        // Success needs both code 0 and non-empty data; code 0 with empty data
                        // still ends in addFail with "code:0".
                        if (response.message.code == 0 && !TextUtils.isEmpty(response.message.data)) {
                            val type = object: TypeToken<List<UpdatePhotoBean>>() {}.type
                            val beanObj = Gson().fromJson<Any?>(response.message.data, type)
                            // The TypeToken makes Gson build a List of UpdatePhotoBean, so the
                            // unchecked cast matches the parsed shape.
                            val beanList = beanObj as List<UpdatePhotoBean>
                            val temp = ArrayList<Resource>()
                            for ((i, obj) in resourceList.withIndex()) {
                                val resource = Resource()
                                resource.url = obj.url
                                resource.thumbnailUrl = obj.thumbnailUrl
                                resource.type = obj.type
                                resource.num = obj.num
                                resource.location = obj.location
                                // The i-th returned bean supplies the id for the i-th submitted
                                // DTO, so the reply order must match the request order.
                                resource.id = beanList[i].id
                                // The category mirrors the target list, 1 for album and 2 for
                                // secondary, matching the category requestAlbum asks the server
                                // for.
                                resource.category = if(isAlbum) 1 else 2
                                temp.add(resource)
                            }
                            // A fresh list is built, holding new items first and existing ones
                            // after, so LiveData receives a new reference; with [A, B] present and
                            // [C] added, the result is [C, A, B].
                            val tempAlbum = ArrayList<Resource>()
                            tempAlbum.addAll(temp)
                            if(isAlbum){
                                val albumRes = albumResources.value
                                if (albumRes != null) {
                                    tempAlbum.addAll(albumRes)
                                }
                                // Assigned through value, so this callback has to run on the main
                                // thread.
                                albumResources.value = tempAlbum
                            }else{
                                val secondaryRes = secondaryResources.value
                                if (secondaryRes != null) {
                                    tempAlbum.addAll(secondaryRes)
                                }
                                secondaryResources.value = tempAlbum
                            }
                            callback.addSuccess()
                        }
                        else {
                            callback.addFail("code:${response.message.code}")
                        }
                    }
                    catch (e: JsonSyntaxException) {
                        Logger2.debug(TAG, "JsonSyntaxException")
                        e.printStackTrace()
                        callback.addFail("JsonSyntaxException")
                    }
                }
            }
        )
    }


    /**
     * Adds one resource whose details are held in the constructor and whose id comes from the
     * reply. It always targets albumResources and appends at the end, and dealCallback hears only
     * failures, since success shows up in the LiveData alone.
     */
    class AddResourceCallback(
        private val viewModel: PersonalViewModel,
        private val dealCallback: DealResourceCallback,
        private val url: String,
        private val thumbnailUrl: String,
        private val type: Int,
        private val num: Int,
        private val location: Int
    ): IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

        override fun onMessageFail(
            errorCode: ServiceFailResult,
            ex: java.lang.Exception?
        ) {
            Logger2.info(TAG, "getUserInfo onMessageFail :${ex?.message}")
            dealCallback.dealFail("errorCode:${errorCode}")
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            Logger2.info(TAG, "addResource onMessageSuccess response = ${response.message} code:${response.message.code}")
            try {
                if (response.message.code == 0 && !TextUtils.isEmpty(response.message.data)) {
                    val beanType = object: TypeToken<UpdatePhotoBean>() {}.type
                    // Here the data holds one UpdatePhotoBean, not a list as in addResources.
                    val bean = Gson().fromJson<UpdatePhotoBean>(response.message.data, beanType)
                    val resource = Resource()
                    resource.url = url
                    resource.thumbnailUrl = thumbnailUrl
                    resource.type = type
                    resource.num = num
                    resource.location = location
                    resource.id = bean.id
                    // Starts from an empty ArrayList when there is no album yet; otherwise it
                    // appends to the current list object and sets it again so observers are
                    // notified.
                    var tempAlbum: MutableList<Resource> = ArrayList()
                    val albumRes = viewModel.albumResources.value
                    if (albumRes != null) {
                        tempAlbum = albumRes as MutableList<Resource>
                    }
                    tempAlbum.add(resource)
                    viewModel.albumResources.value = tempAlbum
                }
                else {
                    dealCallback.dealFail("code:${response.message.code}")
                }
            }
            catch (e: JsonSyntaxException) {
                Logger2.debug(TAG, "JsonSyntaxException")
                e.printStackTrace()
                dealCallback.dealFail("JsonSyntaxException")
            }
        }
    }

    /**
     * Only the server copy is deleted; albumResources and secondaryResources change only on a
     * later load or add.
     */
    fun deleteResource(id: String, mCallback: IDeleteResourceCallback) {
        val map = hashMapOf<String, Any?>()
        map["id"] = id
        ServiceMessenger.sendMapWithCallback(
            serverName = "callme_user",
            functionName = "delResource",
            messageMap = map,
            callback = object: IMessageCallback2<CommonPbConfig.CommonPbResponse> {
                override fun get(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

                override fun onMessageFail(
                    errorCode: ServiceFailResult,
                    ex: java.lang.Exception?
                ) {
                    Logger2.info(TAG, "getUserInfo onMessageFail :${ex?.message}")
                    mCallback.deleteFail("errorCode:${errorCode}, message:${ex?.message}")
                }

                override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                    Logger2.info(TAG, "deletedResource onMessageSuccess response = ${response.message} code:${response.message.code}")
                    try {
                        // Only code 0 counts as success, and the failure message carries both the
                        // server code and its msg.
                        if (response.message.code==0) {
                            mCallback.deleteSuccess()
                        }
                        else {
                            mCallback.deleteFail("code:${response.message.code}, message:${response.message.msg}")
                        }
                    }
                    catch (e: JsonSyntaxException) {
                        Logger2.debug(TAG, "JsonSyntaxException")
                        e.printStackTrace()
                        mCallback.deleteFail("JsonSyntaxException")
                    }
                }
            })
    }

    /**
     * Routes to requestAlbum with the GetResourceCallback slot filled and the DealResourceCallback
     * slot null.
     */
    fun loadResources(uid: Long?, callback: GetResourceCallback?,isAlbum:Boolean = true) {
        requestAlbum(
            uid,
            getCallback = callback,
            dealCallback = null,
            isAlbum=isAlbum
        )
    }

    /**
     * Routes to requestAlbum with the DealResourceCallback slot filled and the GetResourceCallback
     * slot null.
     */
    fun loadResources(uid: Long?, callback: DealResourceCallback?,isAlbum:Boolean = true) {
        requestAlbum(
            uid,
            getCallback = null,
            dealCallback = callback,
            isAlbum=isAlbum
        )
    }

    /**
     * Replaces albumResources (category 1) or secondaryResources (category 2) with the server's
     * list. Code 0 with data fills the list and calls getSuccess; code 0 without data sets it to
     * null and calls no callback; any other code calls both fail callbacks.
     */
    fun requestAlbum(
        uid: Long?,
        dealCallback: DealResourceCallback?,
        getCallback: GetResourceCallback?,
        isAlbum: Boolean = true
    ) {
        val map = hashMapOf<String, Any>()
        // When uid is null the map goes out empty, so no category is sent either.
        if (uid != null) {
            map["uid"] = uid
            map["category"] = if(isAlbum) 1L else 2L
        }
        ServiceMessenger.sendMapWithCallback(
            serverName = "callme_user",
            functionName = "getAlbum",
            messageMap = map,
            callback = object: IMessageCallback2<CommonPbConfig.CommonPbResponse> {
                override fun get(): CommonPbConfig.CommonPbResponse = CommonPbConfig.CommonPbResponse()

                override fun onMessageFail(
                    errorCode: ServiceFailResult,
                    ex: java.lang.Exception?
                ) {
                    Logger2.info(TAG, "getResource onMessageFail :${ex?.message}")
                    // On a transport failure only dealCallback is told; getCallback receives
                    // nothing on this path.
                    dealCallback?.dealFail("errorCode:${errorCode}")
                }

                override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                    Logger2.info(TAG, "getResource onMessageSuccess response = ${response.message} code:${response.message.code}")
                    try {
                        if (response.message.code == 0 && !TextUtils.isEmpty(response.message.data)) {
                            val type = object: TypeToken<List<Resource>>() {}.type
                            val albumList = Gson().fromJson<Any?>(response.message.data, type)
                            val resources = albumList as List<Resource>
                            if(isAlbum){
                                albumResources.value = resources

                            }else{
                                secondaryResources.value = resources
                            }
                            getCallback?.getSuccess(resources)
                            // Returning here skips the failure calls further down, which only run
                            // for a non-zero code.
                            return
                        }
                        else if (response.message.code == 0) { //no Resource
                            if(isAlbum){
                                albumResources.value = null
                            }else{
                                secondaryResources.value = null
                            }
                            return
                        }
                        dealCallback?.dealFail("code:${response.message.code}")
                        getCallback?.getFail("code:${response.message.code}")
                    }
                    catch (e: JsonSyntaxException) {
                        Logger2.debug(TAG, "JsonSyntaxException")
                        dealCallback?.dealFail("JsonSyntaxException")
                        getCallback?.getFail("JsonSyntaxException")
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Starts the sequential chain at the first path with an empty result list.
     */
    fun uploadPhotos(imagePaths: Array<String>, callback: UploadPhotosCallback) {
        uploadPhotosFrom(imagePaths, 0, ArrayList(), callback)
    }

    /**
     * Uploads one path per Observable and starts the next only after the current one finishes, so
     * uploads run one at a time in order. Failed paths are skipped. The callback gets
     * uploadSuccess exactly once, after the last index, with the URLs that did upload: for three
     * paths where the second fails, the result is [url1, url3], and it is an empty list if every
     * upload fails. imagePaths has to hold at least one path, since index 0 is read at once.
     */
    @SuppressLint("CheckResult")
    fun uploadPhotosFrom(
        imagePaths: Array<String>,
        index: Int,
        resultPaths: MutableList<String>,
        callback: UploadPhotosCallback
    ) {

        // Each upload is wrapped in an Observable that emits one URL or one error, so the success
        // and error handlers below decide how the chain continues.
        Observable.create<String> { emitter ->
            PhotoUploader.uploadPhoto(imagePaths[index], object: IMessageCallback3<String> {
                override fun onMessageSuccess(resultData: String?, code: Int, msg: String) {
                    Logger2.info(TAG, "uploadPhoto success: $resultData")
                    // A null result counts as a failed upload, so the chain moves on.
                    if (resultData != null) emitter.onNext(resultData)
                    else emitter.onError(Throwable(msg))
                }

                override fun onMessageFail(errorCode: Int, msg: Exception?) {
                    Logger2.info(TAG, "uploadPhoto failed: $msg")
                    emitter.onError(Throwable(msg))
                }
            })
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                resultPaths.add(it)
                // Recursing with index + 1 reuses the same resultPaths list, so URLs build up in
                // path order across the chain.
                if (index + 1 < imagePaths.size) uploadPhotosFrom(imagePaths, index + 1, resultPaths, callback)
                else callback.uploadSuccess(resultPaths)
            }, {
                // The error branch continues exactly like the success branch, only without adding
                // a URL.
                if (index + 1 < imagePaths.size) uploadPhotosFrom(imagePaths, index + 1, resultPaths, callback)
                else callback.uploadSuccess(resultPaths)
            })
    }

    /**
     * Reports one upload's result along with the index given at construction. A null result string
     * triggers no callback at all, and a failure passes the index, error code and exception
     * through.
     */
    class UploadPhotoResultCallback(
        private val callback: UploadPhotoCallback,
        private val index: Int
    ): IMessageCallback3<String> {
        override fun onMessageSuccess(resultData: String?, code: Int, msg: String) {
            Logger2.info(TAG, "uploadPhoto success: $resultData")
            resultData?.let {
                callback.uploadSuccess(it, index)
            }
        }

        override fun onMessageFail(errorCode: Int, msg: Exception?) {
            callback.uploadFail(index, errorCode, msg)
            Logger2.info(TAG, "uploadPhoto failed: $msg")
        }
    }

    /**
     * The reporter is always the signed-in uid from AuthUser. beReportUid is left out when uid is
     * null, reportType is fixed, and type becomes illegalType.
     */
    fun reportUser(uid: Long?, type: Int) {
        val map = hashMapOf<String, Any>()
        map["reportUid"] = AuthUser.getUid()
        if (uid != null) {
            map["beReportUid"] = uid
        }
        map["reportType"] = 1
        map["illegalType"] = type
        ServiceMessenger.sendMapWithCallback(
            serverName = "callme_report",
            functionName = "report",
            messageMap = map,
            callback = object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
                override fun get(): CommonPbConfig.CommonPbResponse {
                    return CommonPbConfig.CommonPbResponse()
                }

                override fun onMessageFail(
                    errorCode: ServiceFailResult,
                    ex: java.lang.Exception?
                ) {

                }

                override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                    // Code 0 shows the localized success string; any other code shows the server's
                    // own msg. A transport failure shows nothing.
                    if(response.message.code == 0) {
                         ToastUtil.show(R.string.live_report_success)
                    }else {
                        val msg = response.message.msg
                         ToastUtil.show(msg)
                    }

                }

            }
        )

    }

    /**
     * 是否喜欢当前用户
     */
    fun isLikeUser(uid: Long) {
        // Asks whether the signed-in user likes uid; the Boolean reply is posted as is, and null
        // is posted on failure.
        Logger2.debug(TAG, "isLikeUser uid:$uid")
        val paras = JsonObject()
        paras.addProperty("likeUid", uid)
        ServiceMessenger.sendMessage("callme_user", "isLikeUser", paras.toString(),
            object: IMessageCallback3<Boolean> {

                override fun onMessageSuccess(resultData: Boolean?, code: Int, msg: String) {
                    whetherLikeUserData.postValue(resultData)
                    Logger2.debug(TAG, "likeUser uid: $uid, isLike: $resultData")
                }

                override fun onMessageFail(errorCode: Int, msg: Exception?) {
                    whetherLikeUserData.postValue(null)
                }
            })
    }

    /**
     * like user
     */
    fun likeUser(uid: Long) {
        // Posts the server's Boolean answer, and broadcasts UserLikeChangedEvent on RxBus only
        // when that answer is true.
        val paras = JsonObject()
        Logger2.debug(TAG, "likeUser uid:$uid")
        paras.addProperty("likeUid", uid)
        ServiceMessenger.sendMessage("callme_user", "likeUser", paras.toString(),
            object: IMessageCallback3<Boolean> {
                override fun onMessageSuccess(resultData: Boolean?, code: Int, msg: String) {
                    whetherLikeUserData.postValue(resultData)
                    if (resultData == true) {
                        RxBus.getDefault().post(UserLikeChangedEvent())
                    }
                }

                override fun onMessageFail(errorCode: Int, msg: Exception?) {
                    whetherLikeUserData.postValue(null)

                }
            })

    }

    /**
     * unlike user
     */
    fun unlikeUser(uid: Long) {
        // Sends delLikeUser and, on any successful reply, posts false no matter what resultData
        // is. The RxBus change event still fires only when resultData is true.
        val paras = JsonObject()
        Logger2.debug(TAG, "unLikeUser uid:$uid")
        paras.addProperty("likeUid", uid)
        ServiceMessenger.sendMessage("callme_user", "delLikeUser", paras.toString(),
            object: IMessageCallback3<Boolean> {
                override fun onMessageSuccess(resultData: Boolean?, code: Int, msg: String) {
                    // The posted state is fixed at false, so observers see "not liked" even if
                    // resultData is false or null.
                    whetherLikeUserData.postValue(false)
                    if (resultData == true) {
                        RxBus.getDefault().post(UserLikeChangedEvent())
                    }
                }

                override fun onMessageFail(errorCode: Int, msg: Exception?) {
                    whetherLikeUserData.postValue(null)
                }
            })

    }

    companion object {
        /**
         * Being private to the companion, this tag is still visible to the nested callback
         * classes, which log under the same name.
         */
        private const val TAG = "PersonalViewModel"
    }
}
