/*
 * Implements the guest client service. It hands out fragment classes and fragment factories for
 * the card, match, nearby, anchor list and invite screens, starts activities, and forwards
 * feedback and event reports to other services looked up through AxisHub. Server requests go out
 * through ServiceMessenger.sendMapWithCallback with two callback layers: an IMessageCallback2
 * adapter parses the response data JSON with Gson into a typed value, then passes it with the
 * response code and msg to an IMessageCallback3 that acts on it. A JSON syntax error is logged and
 * delivered as a null result on the success path, not as a failure. Guide video URLs are stored in
 * MmkvPreferences only after VideoCache finishes downloading them, and a VideoCacheEvent is posted
 * on the RxBus at that point.
 */
package com.dorvarex.guestclient

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.feedback.CustomFeedbackData
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.exo.IVideoCacheListener
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.bean.GuideVideoBean
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.framework.platform.PlatformUtils
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.DownTimeDispatcher
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.bean.MatchResultBean
import com.dorvarex.guestclient.evaluteanchor.EvaluateAnchorCache
import com.dorvarex.guestclient.evaluteanchor.EvaluateAnchorDialog
import com.dorvarex.guestclient.live.AnchorListActivity
import com.dorvarex.guestclient.live.AnchorListFragment
import com.dorvarex.guestclient.live.CallRecordActivity
import com.dorvarex.guestclient.live.CardUserFragment
import com.dorvarex.guestclient.live.LiveRoomInviteFragment
import com.dorvarex.guestclient.live.LoveLightenInviteFragment
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.dialog.RecommendHostDialog
import com.dorvarex.guestclient.match.MatchSearchFragment
import com.dorvarex.guestclient.match.MatchUserFragment
import com.dorvarex.guestclient.match.nearby.NearByFragment
import com.dorvarex.guestclient.utils.MatchTypeHelper
import com.dorvarex.guestclient.utils.WhatsAppHelper
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel
import com.dorvarex.live.api.ILiveService
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

/**
 * Registers this class as the IGuestClientService implementation, so callers reach it through that
 * interface.
 */
@ServiceRegister(serviceInterface = IGuestClientService::class)
class GuestClientServiceImpl : IGuestClientService {

    private companion object {
        /**
         * Preference keys for the URLs of the first and second guide videos that finished caching.
         * VideoCacheCallback.cacheComplete writes them, and cacheVideoUrl clears one when a
         * different URL arrives.
         */
        const val SP_KEY_URL_GUIDE = "key_guide_video_url"
        const val SP_KEY_URL_GUIDE_2 = "key_guide_video_url_2"

        const val TAG = "GuestClientServiceImpl"
    }

    /**
     * These getters return classes rather than instances, so the caller creates the fragment. Each
     * always returns a non-null class despite the nullable type.
     */
    override val cardUserFragmentCls: Class<*>? get() {
        return CardUserFragment::class.java
    }

    override val matchUserFragmentCls: Class<*>? get() {
        return MatchUserFragment::class.java
    }

    override val nearByFragmentCls: Class<*>? get() {
        return NearByFragment::class.java
    }

    override val anchorListFragmentCls: Class<*>? get() {
        return AnchorListFragment::class.java
    }

    /**
     * Only a CardUserFragment reacts, passing the focus flag to setVideoPlaying. Any other
     * fragment, or null, is ignored.
     */
    override fun setLiveFragmentFocusChanged(fragment: Fragment?, hasFocus: Boolean) {
        if (fragment is CardUserFragment){
            fragment.setVideoPlaying(hasFocus)
        }
    }

    override fun launchCallMeFeedBack(activity: Activity) {
        // If no IFeedbackLogService is registered, the safe call makes this do nothing.
        AxisHub.getService(IFeedbackLogService::class.java)?.toFeedback(activity, 0)
    }

    /**
     * Starts caching a guide video unless the exact URL is already stored under key. A null or
     * empty url returns at once, and a matching URL is only logged. Example: stored "a", new "b":
     * the key is cleared, the download of "b" starts, and "b" is stored only when cacheComplete
     * fires.
     */
    private fun cacheVideoUrl(url: String?, key: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val cachedUrl = MmkvPreferences.getInstance().getString(key, null)
        if (TextUtils.equals(url, cachedUrl)) {
            Logger2.verbose(TAG, "url:$url")
        } else {
            // Clearing the key before the download means a download that never completes leaves no
            // URL stored, so a later call with the same URL starts the download again instead of
            // seeing it as cached.
            MmkvPreferences.getInstance().putString(key, null)
            VideoCache.preCache(AppConfig2.getAppContext(), cachedUrl)
            VideoCache.cacheWithListener(
                AppConfig2.getAppContext(),
                url,
                VideoCacheCallback(key, url)
            )
        }
    }

    /**
     * Commits url under key only when the download completes, then posts VideoCacheEvent(true,
     * url). cacheError does nothing, so after an error the key stays cleared.
     */
    class VideoCacheCallback(private val key: String, private val url: String?) :
        IVideoCacheListener {
        override fun cacheComplete() {
            MmkvPreferences.getInstance().putString(key, url)
            Logger2.verbose(TAG, "url:$url")
            RxBus.getInstance().post(VideoCacheEvent(true, url))
        }

        override fun cacheError() {

        }
    }

    /**
     * Adapts a raw PbResponse to a typed callback: the data string is parsed as GuideVideoBean,
     * and a transport failure forwards only the result code and exception.
     */
    class GuideVideoCallback(private val callback: IMessageCallback3<GuideVideoBean?>?) :
        IMessageCallback2<CommonPbConfig.PbResponse> {
        override fun get(): CommonPbConfig.PbResponse = CommonPbConfig.PbResponse()
        override fun onMessageFail(errorResult: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorResult.resultCode, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.PbResponse>) {
            val responseMessage = response.message
            val json = responseMessage.data
            val type = object : TypeToken<GuideVideoBean>() {}.type
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + GuideVideoBean::class.java.simpleName)
            // Only JsonSyntaxException is caught. The resulting null still goes to
            // onMessageSuccess with the server's code and msg, so the receiver must handle null
            // data on success.
            val resultData: GuideVideoBean? = try {
                Gson().fromJson<GuideVideoBean>(json, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            Logger2.info(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + responseMessage.data
            )
            callback?.onMessageSuccess(resultData, responseMessage.code, responseMessage.msg)
        }

    }

    /**
     * Caches the first and second guide videos under their own keys. Each is skipped on its own if
     * its URL is empty, and null data or a failure changes nothing.
     */
    class GuideVideoSaveCallback(private val guestClient: GuestClientServiceImpl) :
        IMessageCallback3<GuideVideoBean?> {

        override fun onMessageSuccess(data: GuideVideoBean?, code: Int, msg: String) {
            if (data != null) {
                guestClient.cacheVideoUrl(data.firstVideo, SP_KEY_URL_GUIDE)
                guestClient.cacheVideoUrl(data.secondVideo, SP_KEY_URL_GUIDE_2)
            }
        }

        override fun onMessageFail(code: Int, exception: Exception?) {

        }

    }

    override fun startAnchorListActivity(activity: Activity) {
        AnchorListActivity.start(activity)
    }

    override fun launchCallRecordList(context: Context) {
        CallRecordActivity.start(context)
    }

    /**
     * Reports one statistics event chosen from the sync flag and from, then enters the live room.
     * The fourth argument to enterLiveRoomWithUid is 3 for from 5 and 1 for any other value.
     */
    override fun startInviteLiveRoomActivity(
        context: Any,
        uid: Long,
        nickName: String?,
        from: Int,
        startForResult: Boolean
    ) {
        // With sync enabled, from 1 to 4 each report an event and any other value reports none;
        // only from 1 attaches uid under key1. Example: from 5 reports nothing here but still
        // enters the room.
        if (AppConfig2.isSyncEnabled()){
            when(from){
                1 -> {
                    AxisHub.getService(IEventReporter::class.java)?.reportEvent(
                        "10402",
                        "0001",
                        hashMapOf(
                            "key1" to uid)
                    )
                }
                2 -> {
                    AxisHub.getService(IEventReporter::class.java)?.reportEvent(
                        "10712",
                        "0001"
                    )
                }
                3, 4 -> {
                    AxisHub.getService(IEventReporter::class.java)?.reportEvent(
                        "10704",
                        "0001"
                    )
                }
            }

        }else{
            // With sync disabled, every from value other than 2 reports the same event, including
            // 5 and unknown values.
            if (from == 2){
                AxisHub.getService(IEventReporter::class.java)?.reportEvent(
                    "20032",
                    "0001"
                )
            }else{
                AxisHub.getService(IEventReporter::class.java)?.reportEvent(
                    "20401",
                    "0001"
                )
            }

        }
        // context is typed Any. A non-Context argument skips entering the room, but the event
        // above has already been reported.
        if (context is Context){
            AxisHub.getService(ILiveService::class.java)?.enterLiveRoomWithUid(
                context,
                uid,
                from,
                if (from == 5)
                    3
                else
                    1,
                startForResult
            )
        }
    }

    /**
     * Maps feedback status to FeedbackListener. Progress updates are dropped, and onFailure is
     * called without the fail reason.
     */
    class FeedbackCallbackAdapter(
        private val listener: FeedbackListener?
    ) : CustomFeedbackData.FeedbackStatusListener {
        override fun onProgressChange(progress: Int) {

        }

        override fun onComplete() {
            listener?.onComplete()
        }

        override fun onFailure(failReason: CustomFeedbackData.FeedbackStatusListener.FailReason) {
            listener?.onFailure()
        }

    }

    /**
     * Builds feedback with a fixed app id, the current uid and msg. The hdid is null when no
     * IHiido service is registered, the app version is empty and the carrier is "0". The listener
     * hears about completion or failure only through the adapter, so it is never called if no
     * IFeedbackLogService is found.
     */
    override fun reportFeedBack(msg: String, feedbackStatusListener: FeedbackListener?) {
        val data = CustomFeedbackData.Builder(
            "chatlive-android",
            AuthState.getUid(),
            "$msg"
        )
            .setHdid(AxisHub.getService(IHiido::class.java)?.hdid)
            .setAppVer("")
            .setCarrierId("0")
            .setStatusListener(FeedbackCallbackAdapter(feedbackStatusListener))
            .build()
        AxisHub.getService(IFeedbackLogService::class.java)?.feedback(data!!)
    }

    /**
     * Same parse-then-forward pattern for a single Int. Example: data "3" yields 3, while data
     * "abc" throws JsonSyntaxException and yields null.
     */
    class IntegerCallback(private val callback: IMessageCallback3<Int?>?) : IMessageCallback2<CommonPbConfig.PbResponse> {
        override fun get(): CommonPbConfig.PbResponse = CommonPbConfig.PbResponse()
        override fun onMessageFail(errorResult: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorResult.resultCode, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.PbResponse>) {
            val responseMessage = response.message
            val json = responseMessage.data
            val type = object : TypeToken<Int>() {}.type
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + Int::class.javaObjectType.simpleName)
            val resultData: Int? = try {
                Gson().fromJson<Int>(json, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            Logger2.info(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + responseMessage.data
            )
            callback?.onMessageSuccess(resultData, responseMessage.code, responseMessage.msg)
        }

    }

    /**
     * Parses the data as a JSON array of Int. rechargeDiscountInit uses it with
     * DiscountListCallback.
     */
    class ListCallback(private val callback: IMessageCallback3<List<Int>?>?) :
        IMessageCallback2<CommonPbConfig.PbResponse> {
        override fun get(): CommonPbConfig.PbResponse = CommonPbConfig.PbResponse()
        override fun onMessageFail(errorResult: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorResult.resultCode, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.PbResponse>) {
            val responseMessage = response.message
            val json = responseMessage.data
            val type = object : TypeToken<List<Int>>() {}.type
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + List::class.java.simpleName)
            val resultData: List<Int>? = try {
                Gson().fromJson<List<Int>>(json, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            Logger2.info(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + responseMessage.data
            )
            callback?.onMessageSuccess(resultData, responseMessage.code, responseMessage.msg)
        }

    }

    /**
     * Calls DownTimeDispatcher.registerSelf only for a non-empty list. A null list, including one
     * from a parse error, an empty list or a failure only logs.
     */
    class DiscountListCallback : IMessageCallback3<List<Int>?> {

        override fun onMessageSuccess(data: List<Int>?, code: Int, msg: String) {
            Logger2.debug("GuestClientServiceImpl", "rechargeDiscountInit onMessageSuccess ${data?.size}")
            if (!data.isNullOrEmpty()) {
                DownTimeDispatcher.registerSelf()
            }
        }

        override fun onMessageFail(code: Int, exception: Exception?) {
            Logger2.debug("GuestClientServiceImpl", "rechargeDiscountInit onMessageFail $code")
        }

    }

    /**
     * Parses the data as an ArrayList of AnchorBean. queryRecommendAnchors uses it to feed
     * RecommendDialogCallback.
     */
    class AnchorListCallback(private val callback: IMessageCallback3<ArrayList<AnchorBean>?>?) :
        IMessageCallback2<CommonPbConfig.PbResponse> {
        override fun get(): CommonPbConfig.PbResponse = CommonPbConfig.PbResponse()
        override fun onMessageFail(errorResult: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorResult.resultCode, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.PbResponse>) {
            val responseMessage = response.message
            val json = responseMessage.data
            val type = object : TypeToken<ArrayList<AnchorBean>>() {}.type
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + ArrayList::class.java.simpleName)
            val resultData: ArrayList<AnchorBean>? = try {
                Gson().fromJson<ArrayList<AnchorBean>>(json, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            Logger2.info(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + resultData + " origin =" + responseMessage.data
            )
            callback?.onMessageSuccess(resultData, responseMessage.code, responseMessage.msg)
        }

    }

    /**
     * Calls rechargeDiscountInit again only when the response code is 0. The data value is never
     * read, and failures are ignored.
     */
    class RechargeRetryCallback(private val guestClient: GuestClientServiceImpl) :
        IMessageCallback3<Int?> {

        override fun onMessageSuccess(data: Int?, code: Int, msg: String) {
            if (code == 0) {
                guestClient.rechargeDiscountInit()
            }
        }

        override fun onMessageFail(code: Int, exception: Exception?) {

        }

    }

    /**
     * Sends an empty parameter map. The reply passes through ListCallback into
     * DiscountListCallback, which decides whether DownTimeDispatcher registers.
     */
    override fun rechargeDiscountInit() {
        ServiceMessenger.sendMapWithCallback(
            "callme_user",
            "getUserFirstChargeGoldId",
            hashMapOf<String, Any>(),
            ListCallback(DiscountListCallback())
        )
    }

    override fun createLiveRoomInviteFragment(inviteUid: Long, invitedFrom: Int): Fragment =
        LiveRoomInviteFragment.newInstance(inviteUid, invitedFrom)

    override fun isHomeFirstTabFlow(): Boolean =
        AppConfig2.isFullyReady()

    override fun createLoveLightenInviteFragment(inviteUid: Long): Fragment =
        LoveLightenInviteFragment.newInstance(inviteUid)

    override fun createLiveRoomMatchFragment(matchInfoBean: MatchInfoBean): Fragment =
        MatchSearchFragment.newInstance(matchInfoBean)

    /**
     * The view model is scoped to the activity, so every fragment there that gets
     * LiveCardViewModel from the same activity sees this refreshEvent change.
     */
    override fun doubleClickBack2Top(activity: FragmentActivity) {
        ViewModelProviders.of(activity).get(LiveCardViewModel::class.java).refreshEvent.value =
            true
    }

    //recommend
    override fun checkShowRecommendDialog(activity: FragmentActivity, anchorUid: Long) {
        // Only sends the query. Whether the dialog appears is decided later, in
        // RecommendDialogCallback, when the reply arrives.
        Logger2.info(TAG, "checkShowRecommendDialog anchorUid = $anchorUid")
        queryRecommendAnchors(anchorUid, RecommendDialogCallback(activity, anchorUid))
    }

    /**
     * Shows RecommendHostDialog with the first two anchors of the reply. Fewer than two anchors, a
     * null list or a dead activity shows nothing, and anchors after the second are ignored. The
     * liveness check matters because the reply arrives after the request, when the activity may
     * already be gone.
     */
    class RecommendDialogCallback(
        private val activity: FragmentActivity,
        private val anchorUid: Long
    ) : IMessageCallback3<ArrayList<AnchorBean>?> {
        override fun onMessageSuccess(response: ArrayList<AnchorBean>?, code: Int, msg: String) {
            Logger2.info(
                TAG,
                "checkShowRecommendDialog queryPopupAnchor onMessageSuccess size" + " response = ${response?.size}"
            )
            if (response != null && response.size >= 2 && PlatformUtils.isActivityAlive(activity)) {
                val dialog: Dialog = RecommendHostDialog(
                    activity,
                    anchorUid,
                    response[0],
                    response[1]
                )
                DialogUtils.show(dialog)
            }
        }

        override fun onMessageFail(code: Int, exception: Exception?) {
            Logger2.info(
                TAG,
                "checkShowRecommendDialog queryPopupAnchor onFail errorCode = $code,ex = ${exception?.message}"
            )
        }

    }

    /**
     * Sends anchorUid to queryPopupAnchor, and AnchorListCallback turns the reply data into the
     * list that callback receives.
     */
    private fun queryRecommendAnchors(
        anchorUid: Long,
        callback: IMessageCallback3<ArrayList<AnchorBean>?>
    ) {
        ServiceMessenger.sendMapWithCallback(
            "callme_api",
            "queryPopupAnchor",
            hashMapOf("anchorUid" to anchorUid),
            AnchorListCallback(callback)
        )
    }

    /**
     * Converts a MatchResultBean into the MatchInfoBean handed to onSuccess. A null bean,
     * including one from a parse error, still calls onSuccess with null info and the server code,
     * so onFailure runs only on a transport failure.
     */
    class StartMatchCallback(
        private val onSuccess: (info: MatchInfoBean?, code: Int) -> Unit,
        private val onFailure: (code: Int) -> Unit
    ) : IMessageCallback3<MatchResultBean?> {

        override fun onMessageSuccess(response: MatchResultBean?, code: Int, msg: String) {
            convertMatchResult(response, code, msg)
        }

        private fun convertMatchResult(response: MatchResultBean?, code: Int, msg: String) {
            // inviteUid falls back to 0 when userInfoVO or its uid is null; sid and url are copied
            // as they are.
            val matchInfo: MatchInfoBean? = if (response != null) {
                MatchInfoBean(
                    matchId = try {
                        response.id
                    } catch (e: Exception) {
                        0L
                    },
                    sid = response.sid,
                    inviteUid = response.userInfoVO?.uid ?: 0L,
                    video_url = response.url
                )
            } else {
                null
            }
            onSuccess.invoke(matchInfo, code)
        }

        override fun onMessageFail(code: Int, exception: Exception?) {
            onFailure.invoke(code)
        }

    }

    /**
     * Parses the data as MatchResultBean and forwards it with the response code and msg. Transport
     * failures pass only the result code and exception.
     */
    class MatchResultCallback(private val callback: IMessageCallback3<MatchResultBean?>?) :
        IMessageCallback2<CommonPbConfig.PbResponse> {
        override fun get(): CommonPbConfig.PbResponse = CommonPbConfig.PbResponse()
        override fun onMessageFail(errorResult: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorResult.resultCode, e)
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.PbResponse>) {
            val responseMessage = response.message
            val json = responseMessage.data
            val type = object : TypeToken<MatchResultBean>() {}.type
            Logger2.debug("ServiceWorker", "gsonConvert type R is " + MatchResultBean::class.java.simpleName)
            val matchResultBean: MatchResultBean? = try {
                Gson().fromJson<MatchResultBean>(json, type)
            } catch (e: JsonSyntaxException) {
                Logger2.error("ServiceWorker", " gsonConvert  error, source json --> $json")
                e.printStackTrace()
                null
            }
            Logger2.info(
                "ServiceWorker",
                "IMessageCallback2 resultJson to gson success,   resultData = " + matchResultBean + " origin =" + responseMessage.data
            )
            callback?.onMessageSuccess(matchResultBean, responseMessage.code, responseMessage.msg)
        }

    }

    /**
     * The match request's result arrives later, through MatchResultCallback and
     * StartMatchCallback, on the caller's onSuccess or onFailure.
     */
    override fun startMatchUser(
        onSuccess: (info: MatchInfoBean?, code: Int) -> Unit,
        onFailure: (code: Int) -> Unit
    ) {
        // id is the current match type's id, or 0 when there is no current match type.
        val id = MatchTypeHelper.getCurrentMatchType(AppConfig2.getAppContext())?.run {
            this.id
        } ?: 0
        // Example: a stored index of 1 sends matchType 1. A stored index of 7 with a current type
        // id of 2 sends 2, and with no current type it sends 0.
        var matchType = MatchTypeHelper.getMatchTypeUpdateIndex(AppConfig2.getAppContext())
        // fall back to the current match type when the stored index is out of range
        if (matchType !in 0..2) {
            matchType = id
        }
        val pm = hashMapOf(
            "matchType" to matchType
        )
        Logger2.debug(
            TAG,
            " startMatchUser matchId = $id  perfectMatchId = $matchType "
        )
        ServiceMessenger.sendMapWithCallback(
            "callme_api",
            "startUserMatch",
            pm,
            MatchResultCallback(StartMatchCallback(onSuccess, onFailure))
        )
    }

    override fun contactUsByWhatsApp(context: Context, whatsAppAccount: String) {
        WhatsAppHelper.openWhatsApp(context, whatsAppAccount)
    }

    /**
     * Derived the same way as id in startMatchUser: the current match type's id, or 0 when there
     * is none.
     */
    override val matchModeType: Int get() {
        return MatchTypeHelper.getCurrentMatchType(AppConfig2.getAppContext())?.run {
            this.id
        } ?: 0
    }

    override fun requestEvaluateAnchorData() {
        EvaluateAnchorCache.fetchEvaluateData()
    }

    /**
     * Shows the dialog only while EvaluateAnchorCache.getEvaluateVo() is non-null; otherwise the
     * call does nothing. requestEvaluateAnchorData is the method in this class that asks the cache
     * to fetch that data.
     */
    override fun checkShowEvaluateAnchorDialog(
        manager: FragmentManager, id: Int, anchorUid: Long
    ) {
        if (EvaluateAnchorCache.getEvaluateVo() != null) {
            Logger2.info(
                TAG,
                "EvaluateHelper.getAnchorEvaluateVo() != null checkShowEvaluateAnchorDialog"
            )
            EvaluateAnchorDialog.newInstance(anchorUid)
                .show(manager,id)
        }
    }


}
