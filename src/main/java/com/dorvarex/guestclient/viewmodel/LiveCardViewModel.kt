/*
 * Backs a live anchor card screen: it sends named requests through ServiceMessenger, turns the
 * replies into typed beans with nested adapter classes, and publishes the results through LiveData
 * and SingleLiveEvent fields that the UI observes. Anchor pages come from loadAnchorList, which
 * picks a tag-plus-recommend, a recommend or a per-category request, and the first page of a list
 * can get a promoted banner anchor prepended at index 0. Banner anchors are fetched per position
 * key by loadBanners and kept in anchorCache, which both loadBanners and insertPromotedAnchor
 * read. Guide videos take a separate path: GuideVideoListener hands two URLs to cacheVideo, which
 * records each cached URL in MmkvPreferences and calls checkGuideVideoReady, and that method
 * signals once both videos are ready.
 */
package com.dorvarex.guestclient.viewmodel

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.basic.SingleLiveEvent
import com.dorvarex.callme.framework.bean.GuideVideoBean
import com.dorvarex.callme.framework.bean.PromotionData
import com.dorvarex.callme.framework.exo.IVideoCacheListener
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.guestclient.VideoCacheEvent
import com.dorvarex.guestclient.bean.AnchorTagBean
import com.dorvarex.guestclient.bean.AnchorTagEntity
import com.dorvarex.guestclient.bean.DualAnchorVo
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.LivePageData
import com.dorvarex.guestclient.utils.LogUtils
import com.dorvarex.live.R
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import tv.athena.auth.api.AuthModel
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.toast.ToastUtil

class LiveCardViewModel : ViewModel() {

    companion object

    private val pageDataLiveData = MutableLiveData<LivePageData?>()
    /**
     * Receives the assigned anchor on success and null on any failure, so observers must treat
     * null as no anchor.
     */
    val anchorEvent = SingleLiveEvent<AnchorBean?>()
    /**
     * Receives each page from every branch of loadAnchorList; the Rx branches always deliver a
     * page, while a failed category request delivers null.
     */
    val pageDataEvent = SingleLiveEvent<LivePageData>()
    /**
     * Set only by the first-page branch of loadAnchorList; a failed or empty tag reply arrives as
     * AnchorTagEntity(0, empty list).
     */
    val anchorTagEvent = SingleLiveEvent<AnchorTagEntity>()

    private val urlLiveData = MutableLiveData<String>()
    /**
     * Each flag is set to true by checkGuideVideoReady once its guide video is cached, and
     * guideVideosFinished is set only after both are true.
     */
    private val firstGuideVideoPlayed = MutableLiveData<Boolean>()
    private val secondGuideVideoPlayed = MutableLiveData<Boolean>()
    private val guideVideosFinished = MutableLiveData<Boolean>()
    val likeLiveData = MutableLiveData<Boolean?>()
    val tagSelectLiveData = MutableLiveData<Pair<AnchorTagBean?, Int>?>()
    val flagEvent = SingleLiveEvent<Boolean?>()
    /**
     * Carries the banner position key and the promoted anchor built from it, each time loadBanners
     * gets a non-empty banner list.
     */
    val promotionLiveData = MutableLiveData<Pair<String, AnchorBean?>>()
    val refreshEvent = SingleLiveEvent<Boolean?>()
    /**
     * Holds the parsed reply of requestDualAnchorInfo, with null standing for a failed request.
     */
    val dualAnchorLiveData = MutableLiveData<DualAnchorVo?>()

    /**
     * Promoted anchors keyed by banner position, such as goddess_recommend or goddess_3; an entry
     * stops later banner requests for that key and supplies the anchor that insertPromotedAnchor
     * prepends.
     */
    private val anchorCache = ArrayMap<String, AnchorBean>(10)
    /**
     * Banner position of the recommend list, also used as the fallback key in insertPromotedAnchor
     * when a category has no banner of its own.
     */
    val recommendKey = "goddess_recommend"

    /**
     * Asks the API for an assigned anchor with an empty body; AnchorAssignCallback parses the
     * reply, and the result, or null on failure, goes to anchorEvent.
     */
    fun requestAssignAnchor() {
        val map = HashMap<String, String>()
        ServiceMessenger.sendMessage(
            "callme_api",
            "assignAnchor",
            "",
            AnchorAssignCallback(object : IMessageCallback3<AnchorBean> {
                override fun onMessageSuccess(result: AnchorBean?, code: Int, msg: String) {
                    val assignAnchor = result
                    // result is nullable, so even a successful reply can publish null here.
                    anchorEvent.value = assignAnchor
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    anchorEvent.value = null
                }
            }),
            "",
            map,
            true
        )
    }

    /**
     * Fetches the dual-anchor info with an empty body and mirrors it into dualAnchorLiveData;
     * setting a MutableLiveData value this way asserts the main thread, so the callback must
     * arrive there.
     */
    fun requestDualAnchorInfo() {
        val map = HashMap<String, String>()
        ServiceMessenger.sendMessage(
            "callme_api",
            "doubleAnchorH5Info",
            "",
            DualAnchorCallback(object : IMessageCallback3<DualAnchorVo> {
                override fun onMessageSuccess(result: DualAnchorVo?, code: Int, msg: String) {
                    val dualAnchorVo = result
                    dualAnchorLiveData.value = dualAnchorVo
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    dualAnchorLiveData.value = null
                }
            }),
            "",
            map,
            true
        )
    }

    /**
     * @param reason 举报原因
     * @param uid 举报的人
     */
    fun reportUser(uid: Long, reason: Int) {
        // The reporter is the signed-in uid from AuthModel and the target is the given uid;
        // reportType is sent as the fixed value 1 and the reason as illegalType.
        val paras: HashMap<String, Any?> = HashMap()
        paras["reportUid"] = AuthModel.getUid()
        paras["beReportUid"] = uid
        paras["reportType"] = 1
        paras["illegalType"] = reason
        // The reply is handled only by ReportCallback, which shows a toast; nothing is published
        // to observers.
        ServiceMessenger.sendMapWithCallback(
            "callme_report",
            "report",
            paras,
            ReportCallback()
        )
    }

    /**
     * Loads one page of anchors along one of three paths, checked in order: a first page zips the
     * tag list with a recommend page, category -1 loads a recommend page, and any other category
     * queries that category. A promoted anchor is prepended only when lastId is null or empty.
     * Example: loadAnchorList(null, 5) calls loadCategoryAnchors(null, 5), which requests category
     * 5 and prepends the cached goddess_5 banner anchor if there is one.
     */
    @SuppressLint("CheckResult")
    fun loadAnchorList(
        lastId: String?,  // 游标
        category: Int = 0, // 标签, -1代表推荐
        deepLinkParam: String? = null,
        isFirst: Boolean = false // 是否是第一页
    ) {
        if (isFirst) {
            // zip waits for one item from each source, and each source emits once per reply with
            // empty defaults on failure, so the pair arrives when both replies are in. The
            // recommend request here always starts from a null cursor, while the promotion check
            // below still reads the caller's lastId.
            Observable.zip(
                createTagObservable(),
                createRecommendObservable(null, deepLinkParam),
                BiFunction<AnchorTagEntity, LivePageData, Pair<AnchorTagEntity, LivePageData?>> { tag, page ->
                    Pair(tag, page)
                }
            ).subscribe(object : Consumer<Pair<AnchorTagEntity, LivePageData?>> {
                override fun accept(it: Pair<AnchorTagEntity, LivePageData?>) {
                    anchorTagEvent.value = it.first
                    if (lastId.isNullOrEmpty()) {
                        // The key is built from category, which defaults to 0, so goddess_0 is
                        // tried first and goddess_recommend is the fallback.
                        insertPromotedAnchor("${category}", it.second?.anchorList)
                    }
                    pageDataEvent.value = it.second
                }
            }, SilentErrorConsumer)
        } else if (category == -1) {
            // Recommend paging passes the caller's cursor through, unlike the first-page branch.
            createRecommendObservable(
                lastId = lastId,
                deepLinkParam = deepLinkParam
            ).subscribe(object : Consumer<LivePageData?> {
                override fun accept(it: LivePageData?) {
                    if (lastId.isNullOrEmpty()) {
                        // Position recommend builds the key goddess_recommend, which equals
                        // recommendKey, so both lookups find the recommend banner.
                        insertPromotedAnchor(
                            "recommend",
                            list = it?.anchorList
                        )
                    }
                    pageDataEvent.value = it
                }
            }, SilentErrorConsumer)
        } else {
            // Category requests publish to pageDataEvent directly from their callback, without Rx.
            loadCategoryAnchors(lastId, category)
        }
    }

    /**
     * Wraps requestRecommend so that each subscription sends one request and emits one
     * LivePageData per reply; a null reply becomes an empty page, so zip and the consumers never
     * see null. No onComplete is sent, because zip and the consumer only need that one item.
     */
    private fun createRecommendObservable(
        lastId: String?,
        deepLinkParam: String?
    ): Observable<LivePageData> =
        Observable.create(object : ObservableOnSubscribe<LivePageData> {
            override fun subscribe(it: ObservableEmitter<LivePageData>) {
                requestRecommend(lastId, deepLinkParam) { data ->
                    Logger2.verbose("LiveCardViewModel", "lastId => " + lastId + ", getAnchorRecommend " + data)
                    it.onNext(data ?: LivePageData(null, ArrayList()))
                }
            }
        })

    /**
     * Sends the cursor and deep-link parameter as a JSON body and hands the parsed page, or null
     * on failure, to callback. It also starts the recommend banner load, which returns at once if
     * that banner is already cached.
     */
    private fun requestRecommend(
        lastId: String?,
        deepLinkParam: String?,
        callback: (LivePageData?) -> Unit
    ) {
        val paras = JsonObject()
        paras.addProperty("lastId", lastId)
        paras.addProperty("deepLinkParam", deepLinkParam)
        Logger2.verbose("LiveCardViewModel", "getAnchorRecommend paras $paras")
        ServiceMessenger.sendMessage(
            "callme_api",
            "recommendAnchor",
            paras.toString(),
            RecommendCallback(object : IMessageCallback3<LivePageData> {
                override fun onMessageSuccess(
                    result: LivePageData?,
                    code: Int,
                    msg: String
                ) {
                    callback(result)
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    callback(null)
                }
            }),
            "",
            HashMap<String, String>(),
            true
        )
        // This runs right after the page request is sent, so the banner may not be cached yet when
        // the page reply arrives; in that case the first page is published without a promoted
        // anchor.
        loadBanners(recommendKey)
    }

    /**
     * Works like createRecommendObservable for the tag list: a failed or null reply is replaced by
     * AnchorTagEntity(0, empty list).
     */
    private fun createTagObservable(): Observable<AnchorTagEntity> =
        Observable.create(object : ObservableOnSubscribe<AnchorTagEntity> {
            override fun subscribe(emitter: ObservableEmitter<AnchorTagEntity>) {
                queryTagCategory { entity ->
                    Logger2.verbose("LiveCardViewModel", "getAnchorTag " + entity)
                    emitter.onNext(entity ?: AnchorTagEntity(0, ArrayList()))
                }
            }
        })

    /**
     * The body is an empty JSON object; TagCategoryListener turns the typed callback back into the
     * lambda and passes null on failure.
     */
    private fun queryTagCategory(callback: (AnchorTagEntity?) -> Unit) {
        val paras = JsonObject()
        ServiceMessenger.sendMessage(
            "callme_api",
            "queryTagCategory",
            paras.toString(),
            TagCategoryCallback(TagCategoryListener(callback)),
            "",
            HashMap<String, String>(),
            true
        )
    }

    /**
     * Requests one page of a single category by cursor and categoryId and publishes it on
     * pageDataEvent, or null on failure, then starts the banner load for goddess_<category>.
     */
    private fun loadCategoryAnchors(lastId: String?, category: Int) {
        val paras = JsonObject()
        paras.addProperty("lastId", lastId)
        paras.addProperty("categoryId", category)
        ServiceMessenger.sendMessage(
            "callme_api",
            "queryAnchorByCategory",
            paras.toString(),
            CategoryAnchorsCallback(object : IMessageCallback3<LivePageData> {
                override fun onMessageSuccess(result: LivePageData?, code: Int, msg: String) {
                    val livePageData = result
                    Logger2.verbose(
                        "LiveCardViewModel",
                        "getAnchorByCategory success code=> " + code + ", response => " + livePageData
                    )
                    // Only the first page, sent without a cursor, gets the promoted anchor.
                    if (lastId.isNullOrEmpty()) {
                        insertPromotedAnchor("${category}", livePageData?.anchorList)
                    }
                    pageDataEvent.value = livePageData
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    Logger2.verbose(
                        "LiveCardViewModel",
                        "getAnchorByCategory fail errorCode=> " + errorCode
                    )
                    // Unlike the Rx paths, a failed category load publishes null, so observers of
                    // pageDataEvent must handle it.
                    pageDataEvent.value = null
                }
            }),
            "",
            HashMap<String, String>(),
            true
        )
        loadBanners("goddess_${category}")
    }

    /**
     * Caches a guide video and marks its key ready. The URL last cached for urlKey is kept in
     * MmkvPreferences: if the new URL equals it, readiness is reported at once. Otherwise the
     * stored URL is cleared and written back only after the new download completes, so an
     * interrupted download is not taken as cached. Example: stored a.mp4 and new a.mp4 means ready
     * now; new b.mp4 clears the key and stores b.mp4 on completion. An empty URL returns without
     * marking readiness.
     */
    private fun cacheVideo(url: String?, urlKey: String) {
        if (TextUtils.isEmpty(url)) return
        val lastUrl = MmkvPreferences.getInstance().getString(urlKey, null)
        if (TextUtils.equals(url, lastUrl)) {
            Logger2.info("LiveCardViewModel", "url:$url")
            checkGuideVideoReady(urlKey)
        } else {
            MmkvPreferences.getInstance().putString(urlKey, null)
            VideoCache.preCache(AppConfig2.getAppContext(), lastUrl)
            VideoCache.cacheWithListener(
                AppConfig2.getAppContext(),
                url,
                object : IVideoCacheListener {
                    override fun cacheComplete() {
                        // checkGuideVideoReady sets MutableLiveData values with setValue, which
                        // asserts the main thread.
                        MmkvPreferences.getInstance().putString(urlKey, url)
                        Logger2.info("LiveCardViewModel", "url:$url")
                        checkGuideVideoReady(urlKey)
                    }

                    // A failed download leaves the key cleared and never marks this video ready,
                    // so guideVideosFinished stays unset.
                    override fun cacheError() {}
                })
        }
    }

    /**
     * Sends a like for uid; the outcome is only logged, and likeLiveData is not updated here.
     */
    fun likeUser(uid: Long) {
        val paras = JsonObject()
        Logger2.info("LiveCardViewModel", "likeUser uid:$uid")
        paras.addProperty("likeUid", uid)
        ServiceMessenger.sendMessage(
            "callme_user",
            "likeUser",
            paras.toString(),
            LikeUserCallback(object : IMessageCallback3<Boolean> {
                override fun onMessageSuccess(result: Boolean?, code: Int, msg: String) {
                    Logger2.info("LiveCardViewModel", "likeUser onMessageSuccess code $code")
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    Logger2.info("LiveCardViewModel", "likeUser onMessageFail errorCode $errorCode")
                }
            }),
            "",
            HashMap<String, String>(),
            true
        )
    }

    /**
     * Marks the guide video for urlKey as ready; any other key only re-checks the flags. Once both
     * flags are true it posts a VideoCacheEvent carrying the key that completed last and sets
     * guideVideosFinished. Every later call made while both flags are true posts the event again.
     */
    fun checkGuideVideoReady(urlKey: String) {
        if (TextUtils.equals(
                urlKey,
                "key_guide_video_url"
            )
        ) {
            firstGuideVideoPlayed.value = true
        } else if (TextUtils.equals(
                urlKey,
                "key_guide_video_url_2"
            )
        ) {
            secondGuideVideoPlayed.value = true
        }
        if (firstGuideVideoPlayed.value == true && secondGuideVideoPlayed.value == true) {
            RxBus.getDefault().post(VideoCacheEvent(true, urlKey))
            guideVideosFinished.value = true
        }
    }

    /**
     * Fetches banners for a position unless that position already has a cached anchor. One banner
     * is picked at random, wrapped as an AnchorBean tagged promotion, published with its position
     * and cached. An empty list or a failure caches nothing, so the next call for that position
     * requests again.
     */
    private fun loadBanners(position: String) {
        if (anchorCache.containsKey(position)) return
        val messageMap = HashMap<String, String>()
        messageMap["position"] = position
        val callback = object : IMessageCallback3<PromotionData> {
            override fun onMessageSuccess(result: PromotionData?, code: Int, msg: String) {
                Logger2.debug("LiveCardViewModel", "$position " + "successcode " + code + " - " + msg)
                result?.list?.let {
                    if (it.isEmpty()) Logger2.error("LiveCardViewModel", "return not data")
                    else {
                        // random() throws on an empty list, but the empty case has already been
                        // handled by the branch above.
                        val random = it.random()
                        val anchor = AnchorBean(
                            0L, random.position, random.picUrl,
                            random.link, 0L, 0, null,
                            "promotion",
                            null, 0L,
                            0, null
                        )
                        promotionLiveData.value = Pair(position, anchor)
                        // Once this entry is cached, later loadBanners calls for this position
                        // return early, and insertPromotedAnchor reuses this same anchor.
                        anchorCache[position] = anchor
                    }
                }
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                Logger2.error("LiveCardViewModel", "errorcode $errorCode", ex)
            }
        }
        // The request body is the position map serialized to JSON
        val paras = if (messageMap.isNotEmpty()) {
            try {
                // For position goddess_3 the body is {"position":"goddess_3"}; a serialization
                // error falls back to an empty JSON object.
                Gson().toJson(messageMap)
            } catch (e: JsonIOException) {
                Logger2.error(
                    "ServiceWorker",
                    " parse map --> " + messageMap + "  to json string failed !!  msg --> " + e.message
                )
                e.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ServiceMessenger.sendMessage(
            "callme_common",
            "banners",
            paras,
            BannersCallback(callback),
            "",
            HashMap<String, String>(),
            true
        )
    }

    /**
     * Prepends a cached promoted anchor to the list in place. The key is goddess_ plus position,
     * with the recommend banner as fallback, and the anchor is inserted only if its smallVideoUrl
     * is not blank. A null list does nothing. Example: position 3 with no goddess_3 entry uses
     * goddess_recommend.
     */
    private fun insertPromotedAnchor(position: String, list: ArrayList<AnchorBean>?) {
        list?.let {
            var anchor = anchorCache["goddess_$position"]
            if (anchor == null) {
                anchor = anchorCache[recommendKey]
            }
            if (anchor != null && !anchor.smallVideoUrl.isNullOrBlank()) {
                // Index 0 puts the promotion first on the page that the caller publishes right
                // after.
                list.add(0, anchor)
            }
        }
    }

    /**
     * Error handler for the Rx subscriptions in loadAnchorList; errors are dropped and nothing is
     * published for them.
     */
    private object SilentErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {}
    }

    /**
     * Adapts the raw service callback to IMessageCallback3: get supplies a new CommonPbResponse, a
     * failure forwards the numeric code, and a success parses message.data with Gson into
     * LivePageData. The success path forwards whatever message.code the server sent, so a non-zero
     * code still reaches onMessageSuccess.
     */
    private class RecommendCallback constructor(private val callback: IMessageCallback3<LivePageData>?) :
        IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultData = ServiceMessenger.gsonConvert<LivePageData?>(
                response.message.data, object :
                    TypeToken<LivePageData?>() {}.type
            )
            Logger2.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success, " +
                        "  resultData = " + resultData + " origin =" + response.message.data
            )
            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }
    }

    /**
     * Bridges IMessageCallback3 to a plain lambda; each outcome calls it once, and a failure
     * passes null.
     */
    private class TagCategoryListener constructor(private val function: (AnchorTagEntity?) -> Unit) :
        IMessageCallback3<AnchorTagEntity> {
        override fun onMessageSuccess(result: AnchorTagEntity?, code: Int, msg: String) {
            function(result)
        }

        override fun onMessageFail(errorCode: Int, ex: Exception?) {
            function(null)
        }
    }

    /**
     * Same adapter shape as RecommendCallback, used for category pages; the parsed LivePageData
     * can be null.
     */
    private class CategoryAnchorsCallback constructor(private val callback: IMessageCallback3<LivePageData>?) :
        IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultData = ServiceMessenger.gsonConvert<LivePageData?>(
                response.message.data, object :
                    TypeToken<LivePageData?>() {}.type
            )
            Logger2.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success, " +
                        "  resultData = " + resultData + " origin =" + response.message.data
            )
            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }
    }

    /**
     * Same adapter shape, parsing message.data into AnchorTagEntity for queryTagCategory.
     */
    private class TagCategoryCallback constructor(private val callback: IMessageCallback3<AnchorTagEntity>?) :
        IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultData = ServiceMessenger.gsonConvert<AnchorTagEntity?>(
                response.message.data, object :
                    TypeToken<AnchorTagEntity?>() {}.type
            )
            Logger2.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success, " +
                        "  resultData = " + resultData + " origin =" + response.message.data
            )
            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }
    }

    /**
     * Same adapter shape, parsing message.data into PromotionData for loadBanners.
     */
    private class BannersCallback constructor(private val callback: IMessageCallback3<PromotionData>?) :
        IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultData = ServiceMessenger.gsonConvert<PromotionData?>(
                response.message.data, object :
                    TypeToken<PromotionData?>() {}.type
            )
            Logger2.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success, " +
                        "  resultData = " + resultData + " origin =" + response.message.data
            )
            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }
    }

    /**
     * Same adapter shape, parsing message.data into AnchorBean for requestAssignAnchor.
     */
    private class AnchorAssignCallback constructor(private val callback: IMessageCallback3<AnchorBean>?) :
        IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultData = ServiceMessenger.gsonConvert<AnchorBean?>(
                response.message.data, object :
                    TypeToken<AnchorBean?>() {}.type
            )
            Logger2.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success, " +
                        "  resultData = " + resultData + " origin =" + response.message.data
            )
            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }
    }

    /**
     * Unlike the other adapters, this one checks message.code itself: 0 shows the built-in success
     * string, and any other code shows the server message as the toast. A transport failure is
     * only logged.
     */
    private class ReportCallback : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            if (response.message.code == 0) {
                ToastUtil.showToast(R.string.live_report_success)
            } else {
                ToastUtil.showToast(response.message.msg)
            }
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            LogUtils.logInfo("LiveCardViewModel", "illegalReport onMessageFail => $errorCode")
        }
    }

    /**
     * Same adapter shape, parsing message.data into DualAnchorVo for requestDualAnchorInfo.
     */
    private class DualAnchorCallback constructor(private val callback: IMessageCallback3<DualAnchorVo>?) :
        IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultData = ServiceMessenger.gsonConvert<DualAnchorVo?>(
                response.message.data, object : TypeToken<DualAnchorVo>() {}.type
            )
            Logger2.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success, " +
                        "  resultData = " + resultData + " origin =" + response.message.data
            )
            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }
    }

    /**
     * Same adapter shape; message.data is parsed as a Boolean, which likeUser only logs.
     */
    private class LikeUserCallback(private val callback: IMessageCallback3<Boolean>?) :
        IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultData = ServiceMessenger.gsonConvert<Boolean?>(
                response.message.data, object : TypeToken<Boolean>() {}.type
            )
            Logger2.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success, " +
                        "  resultData = " + resultData + " origin =" + response.message.data
            )
            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }
    }

    /**
     * Public adapter for the guide-video request, whose listener is set through the callback
     * property instead of the constructor; while callback is null, both outcomes are dropped.
     */
    class GuideVideoCallback : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        var callback: IMessageCallback3<GuideVideoBean>? = null
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            val resultData = ServiceMessenger.gsonConvert<GuideVideoBean?>(
                response.message.data, object :
                    TypeToken<GuideVideoBean?>() {}.type
            )
            Logger2.debug(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success, " +
                        "  resultData = " + resultData + " origin =" + response.message.data
            )
            callback?.onMessageSuccess(
                resultData,
                response.message.code,
                response.message.msg
            )
        }
    }

    /**
     * Starts caching both guide videos under the two keys that checkGuideVideoReady recognises.
     * model is lateinit, so it must be assigned before a success arrives or Kotlin throws
     * UninitializedPropertyAccessException. Failures and a null result do nothing.
     */
    class GuideVideoListener : IMessageCallback3<GuideVideoBean> {
        lateinit var model: LiveCardViewModel
        override fun onMessageFail(errorCode: Int, ex: Exception?) {}
        override fun onMessageSuccess(result: GuideVideoBean?, code: Int, msg: String) {
            result?.let {
                model.cacheVideo(it.firstVideo, "key_guide_video_url")
                model.cacheVideo(it.secondVideo, "key_guide_video_url_2")
            }
        }
    }
}
