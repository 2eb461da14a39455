/*
 * Implements IGiftService: it sets up the revenue SDK, loads and sends gifts, and shows gift bars,
 * dialogs and broadcast animations. Work tied to an activity goes through a GiftBarViewModel or
 * AskGiftViewModel obtained with ViewModelProviders, so repeated calls for one activity share the
 * same instance. Work with no activity, such as IM sends, gift lookups and broadcast parsing,
 * shares one GiftProxyViewModel that this object builds lazily and keeps. Two nested classes adapt
 * SDK interfaces: one turns received-gift results into PropsInfo lists, and the other forwards
 * revenue reports to HiidoSDK.
 */
package com.selnovel.live.gift.impl

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.LoadGiftCallback
import com.selnovel.live.gift.webpay.GiftBroadcastParser
import com.selnovel.live.gift.bean.GiftDialogSources
import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.selnovel.live.gift.bean.PropsInfo
import com.selnovel.live.gift.bean.User
import com.selnovel.live.gift.bean.ValuePairBuilder
import com.selnovel.live.gift.combo.ComboFragment
import com.selnovel.live.gift.dialog.RechargeCountDownDialog
import com.selnovel.live.gift.streamlight.ui.StreamLightImFragment
import com.selnovel.live.gift.streamlight.ui.StreamLightLiveFragment
import com.selnovel.live.gift.svgagift.ActivityGiftView
import com.selnovel.live.gift.svgagift.BroInfoGiftView
import com.selnovel.live.gift.viewmodel.AskGiftViewModel
import com.selnovel.live.gift.viewmodel.GiftBarViewModel
import com.selnovel.live.gift.viewmodel.GiftProxyViewModel
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.hiido.api.IHiido
import com.opensource.svgaplayer.SVGAImageView
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadReceiveGiftAmountResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadReceiveGiftAmountParam
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisHub
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.MiddleReportConfig
import tv.athena.revenue.api.MiddleRevenueConfig
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.util.NetworkUtil
import com.dorvarex.callme.framework.util.CountryUtil
import tv.athena.util.LocaleUtil
import tv.athena.util.toast.ToastUtil
import org.json.JSONException
import org.json.JSONObject

@ServiceRegister(serviceInterface = IGiftService::class)
class GiftServiceImpl : IGiftService {


    /**
     * Created on first use by ensureProxyViewModel, not through ViewModelProviders, so it lives as
     * long as this service object and is not tied to any activity; every method that reads it
     * calls ensureProxyViewModel first.
     */
    private var proxyViewModel: GiftProxyViewModel? = null

    /**
     * Builds a MiddleRevenueConfig from device, country and app values and hands it to
     * IRevenueService. A missing IHiido service gives an empty deviceId and a missing
     * IRevenueConstantHelper gives an empty service name; if IRevenueService itself is absent,
     * nothing is initialised.
     */
    override fun initRevenueSdk(context: Context) {
        //使用hiido sdk的hdid作为deviceId
        val deviceId = AxisHub.serviceHolder.getService(IHiido::class.java)?.hdid ?: ""
        val countrySP = CountryUtil.getCountryCode()
        // getIpSysCountryCode must return non-null here, because the !! in the config below throws
        // NullPointerException otherwise.
        val ipCountry = IpCountryCodeUtil.instance.getIpSysCountryCode()
        Logger2.debug(TAG, "initRevenueSdk countrySP = $ipCountry,systemCountry = ${LocaleUtil.getCountryCode()}")
        val channelId = GiftEnvConfig.appId
        val revenueHelper = AxisHub.serviceHolder.getService(IRevenueConstantHelper::class.java)
        val revenueServiceName = revenueHelper?.getRevenueServiceName() ?: ""
        val reporter = GiftReporter()
        val platformName = GiftEnvConfig.platformName
        // Reports raised by the revenue SDK go through GiftReporter, which forwards each one to
        // HiidoSDK.
        val reportConfig = MiddleReportConfig(platformName, 1.0f, reporter)
        // The 2001 value here is also passed to updateConfig in updateCountryCode and to setAppId
        // in loadReceiveGift, so those uses have to stay in step.
        val config = MiddleRevenueConfig(2001, channelId, deviceId, 2001, countrySP,
            ipCountry!!, revenueServiceName, "im", null, reportConfig)
        AxisHub.serviceHolder.getService(IRevenueService::class.java)?.initRevenue(config)
    }

    /**
     * Mounts the gift views for one activity; a view id of -1 skips that view. context must be a
     * FragmentActivity, or the cast throws ClassCastException. The channel data is stored on the
     * activity's GiftBarViewModel before any view is mounted.
     */
    override fun init(
        context: Context, data: ValuePairBuilder, svgaGiftViewId: Int,
        streamViewId: Int, lotteryViewId: Int, comboViewId: Int
    ) {
        ViewModelProviders.of(context as FragmentActivity)[GiftBarViewModel::class.java].setChannelInfo(data)
        if (svgaGiftViewId != -1) {
            showSvgaGiftView(context, svgaGiftViewId)
        }
        if (streamViewId != -1) {
            showStreamLightFragment(context, streamViewId)
        }
        if (comboViewId != -1) {
            showComboFragment(context, data, comboViewId)
        }
    }

    /**
     * The load runs on the shared proxy view model, so the result does not depend on any activity.
     */
    override fun loadAllGift(callback: IGiftRequestCallback<LoadAllGiftResult>) {
        ensureProxyViewModel()
        proxyViewModel?.loadAllGift(callback)
    }

    /**
     * A null activity returns without calling the callback, so the caller gets no answer at all.
     */
    override fun loadAllGiftLive(activity: FragmentActivity?, callback: IGiftRequestCallback<LoadAllGiftResult>) {
        if (activity != null) {
            ViewModelProviders.of(activity)[GiftBarViewModel::class.java].loadAllGift(true, callback)
        }
    }

    /**
     * Starts the same proxy load as loadAllGift, but with no callback.
     */
    override fun preLoadAllGift() {
        ensureProxyViewModel()
        proxyViewModel?.loadAllGift()
    }

    /**
     * The lookup is answered by the shared proxy view model, which is the same instance that
     * loadAllGift and preLoadAllGift load into.
     */
    override fun getGiftInfo(giftId: Int): GiftInfo? {
        ensureProxyViewModel()
        return proxyViewModel?.getGiftInfo(giftId)
    }

    override fun getGiftIcon(giftId: Int): String? {
        ensureProxyViewModel()
        return proxyViewModel?.getGiftIconUrl(giftId)
    }

    private fun ensureProxyViewModel() {
        if (proxyViewModel == null) {
            proxyViewModel = GiftProxyViewModel()
        }
    }

    /**
     * With no network the user sees a toast and the gift bar is not opened. Otherwise context must
     * be a FragmentActivity for the cast.
     */
    override fun showGiftDialog(context: Context, toUser: User) {
        if (!NetworkUtil.instance.isNetworkAvailable(context)) {
            ToastUtil.show(GiftResources.string.gift_network_error_tip)
            return
        }
        ViewModelProviders.of(context as FragmentActivity)[GiftBarViewModel::class.java].showGiftBar(context, toUser)
    }

    /**
     * context must be a FragmentActivity here too, or the cast throws.
     */
    override fun hideGift(context: Context) {
        ViewModelProviders.of(context as FragmentActivity)[GiftBarViewModel::class.java].dismissGiftBar(context)
    }

    /**
     * Sending to oneself is not blocked: the code logs it and uploads a feedback log, then the
     * send still goes ahead. With a null activity no gift is sent and callback is never invoked.
     */
    override fun sendGiftToUserLive(activity: FragmentActivity?, toUser: User, callback: IGiftRequestCallback<SendGiftResult>?, giftInfo: GiftInfo) {
        if (UidResolver.getUid() == toUser.uid) {
            Logger2.debug(TAG, "send gift to self!")
            val service = AxisHub.serviceHolder.getService(IFeedbackLogService::class.java)
            service?.feedback("反馈送礼给自己的日志")
        }
        if (activity != null) {
            ViewModelProviders.of(activity)[GiftBarViewModel::class.java].sendGift(toUser, 1, true, giftInfo, callback)
        }
    }

    /**
     * Unlike the live path, IM sends need no activity. They go through the shared proxy with the
     * channel id fixed at 10008 rather than GiftEnvConfig.appId.
     */
    override fun sendGiftToUserIm(toUser: User, callback: IGiftRequestCallback<SendGiftResult>?, giftInfo: GiftInfo?) {
        ensureProxyViewModel()
        proxyViewModel?.sendGift(toUser, giftInfo = giftInfo, callback = callback, channelId = 10008)
    }

    /**
     * A null or empty code is ignored, leaving the country in the revenue config unchanged.
     */
    override fun updateCountryCode(countryCode: String?) {
        if (!TextUtils.isEmpty(countryCode)) {
            AxisHub.serviceHolder.getService(IRevenueService::class.java)?.middleRevenue?.updateConfig(2001, countryCode)
        }
    }

    /**
     * The same uid is set as both the user and the anchor. If IRevenueService, middleRevenue or
     * giftService is null, no request is made and callback is never called. Otherwise
     * LoadReceiveGiftCallback converts the result before it reaches callback.
     */
    override fun loadReceiveGift(uid: Long, callback: LoadGiftCallback) {
        val builder = LoadReceiveGiftAmountParam.LoadAllGiftParamBuilder
            .aLoadAllGiftParam()
            .setUid(uid)
            .setAnchorUid(uid)
            .setChannelId(GiftEnvConfig.appId)
            .setAppId(2001)
        AxisHub.serviceHolder.getService(IRevenueService::class.java)?.middleRevenue?.giftService?.loadReceiveGiftAmount(builder.build(), LoadReceiveGiftCallback(callback))
    }

    /**
     * Does nothing when the fragment is null or not attached to an activity. Otherwise the dialog
     * is placed, with layoutId, in the fragment's child fragment manager.
     */
    override fun showChargeCountDownDialog(fragment: Fragment?, time: Long, layoutId: Int, isInviteMode: Boolean) {
        if (fragment == null || fragment.activity == null) {
            return
        }
        val countDownDialog = RechargeCountDownDialog.createInstance(time, isInviteMode)
        countDownDialog.showDialog(fragment.childFragmentManager, layoutId)
    }

    /**
     * A channel equal to GiftEnvConfig.appId takes the live path, with StreamLightLiveFragment and
     * BroInfoGiftView. Every other channel value takes the IM path, with StreamLightImFragment and
     * ActivityGiftView.
     */
    override fun showGiftAnim(activity: FragmentActivity, streamLightViewId: Int, svgaGiftViewId: Int,
        event: GiftBroadcastInfoEvent, channel: Int)
    {
        if (channel == GiftEnvConfig.appId) {
            showLiveGiftAnim(activity, streamLightViewId, svgaGiftViewId, event)
        } else {
            showImGiftAnim(activity, streamLightViewId, svgaGiftViewId, event)
        }
    }

    /**
     * ensureProxyViewModel runs first, so the !! below never meets null; the parser receives the
     * proxy instance along with the raw message.
     */
    override fun convertGiftMsgToGiftBroadcast(gift: String): GiftBroadcastInfoEvent {
        ensureProxyViewModel()
        Logger2.debug(TAG, "convertGiftMsgToGiftBroadcast gift = $gift")
        return GiftBroadcastParser.parseGift(gift, proxyViewModel!!)
    }

    override fun showAskGiftDialog(activity: FragmentActivity, toUser: User) {
        if (!NetworkUtil.instance.isNetworkAvailable(activity)) {
            ToastUtil.show(GiftResources.string.gift_network_error_tip)
            return
        }
        ViewModelProviders.of(activity)[AskGiftViewModel::class.java].showAskGift(activity, toUser)
    }

    override fun isNeedShowGiftImAnim(giftBroInfo: GiftBroInfo): Boolean {
        // An expend that is missing or not valid JSON gives false. A missing "from" becomes
        // an empty string.
        val extra = try {
            JSONObject(giftBroInfo.expend ?: "")
        } catch (e: JSONException) {
            return false
        }
        val from = extra.optString("from", "")
        // Membership of the "from" value in GiftDialogSources.giftDialogSources alone decides the
        // result.
        return GiftDialogSources.giftDialogSources.contains(from)
    }

    override fun isGiftEndBraodInfo(giftBroInfo: GiftBroInfo): Boolean {
        // True when the broadcast's combo info marks the combo as finished.
        return giftBroInfo.giftComboInfo.isFinishCombo
    }

    /**
     * 展示直播礼物动画
     */
    private fun showLiveGiftAnim(
        activity: FragmentActivity,
        streamViewId: Int,
        svgaGiftViewId: Int,
        event: GiftBroadcastInfoEvent
    ) {
        // The stream-light part and the SVGA part are handled independently, so one event can
        // update an existing fragment and also create a new SVGA view.
        val fm = activity.supportFragmentManager
        val originFragment = fm.findFragmentByTag(StreamLightLiveFragment.TAG)
        // The tagged fragment is reused only while it is added and not detached, and the event
        // goes to its view model. Otherwise a new fragment is shown in streamViewId, so a stale
        // fragment under the tag never receives the event.
        if (originFragment is StreamLightLiveFragment && originFragment.isAdded && !originFragment.isDetached) {
            originFragment.viewModel?.giftBroadcastInfo(event)
        } else {
            StreamLightLiveFragment().show(streamViewId, activity, event)
        }
        //处理svga动画播放
        val vg = activity.findViewById<View>(svgaGiftViewId)
        // The SVGA container is reused only when its first child is an SVGAImageView whose tag is
        // a BroInfoGiftView. In every other case, such as a missing view, an empty container or a
        // different child, a new BroInfoGiftView is shown in the container.
        if (vg is ViewGroup && vg.childCount >= 1) {
            val svga = vg.getChildAt(0)
            if (svga is SVGAImageView && svga.tag is BroInfoGiftView) {
                val view = svga.tag as BroInfoGiftView
                view.getViewModel()?.giftBroadcastInfo(event)
            } else {
                BroInfoGiftView().showGift(svgaGiftViewId, activity, event)
            }
        } else {
            BroInfoGiftView().showGift(svgaGiftViewId, activity, event)
        }
    }

    /**
     * 展示IM礼物动画
     */
    private fun showImGiftAnim(
        activity: FragmentActivity,
        streamViewId: Int,
        svgaGiftViewId: Int,
        event: GiftBroadcastInfoEvent
    ) {
        val fm = activity.supportFragmentManager
        val originFragment = fm.findFragmentByTag(StreamLightImFragment.TAG)
        // This mirrors the live path with StreamLightImFragment instead of the live fragment.
        if (originFragment is StreamLightImFragment && originFragment.isAdded && !originFragment.isDetached) {
            originFragment.viewModel?.giftBroadcastInfo(event)
        } else {
            StreamLightImFragment().show(streamViewId, activity, event)
        }
        //处理svga动画播放
        val vg = activity.findViewById<View>(svgaGiftViewId)
        if (vg is ViewGroup && vg.childCount >= 1) {
            val svga = vg.getChildAt(0)
            // A BroInfoGiftView tag does not count as a match here, so such a container gets a new
            // ActivityGiftView.
            if (svga is SVGAImageView && svga.tag is ActivityGiftView) {
                val view = svga.tag as ActivityGiftView
                view.getViewModel()?.giftBroadcastInfo(event)
            } else {
                ActivityGiftView().showGift(svgaGiftViewId, activity, event)
            }
        } else {
            ActivityGiftView().showGift(svgaGiftViewId, activity, event)
        }
    }

    /**
     * Replaces any fragment tagged "TAG_STREAM_LIGHT" with a new StreamLightLiveFragment.
     */
    private fun showStreamLightFragment(context: Context, streamLightViewId: Int) {
        val fm = getFragmentManager(context)
        val mStreamLightFragment =
            fm?.findFragmentByTag(
                "TAG_STREAM_LIGHT"
            )
        var transaction: FragmentTransaction? = null
        if (mStreamLightFragment != null) {
            Logger2.info(TAG, "remove StreamLineComponent")
            // The old fragment is removed with commitNow, so the removal is finished before the
            // new transaction starts. If that throws IllegalStateException, for example after the
            // activity has saved its state, the method returns without adding anything.
            try {
                transaction = getFragmentManager(context)?.beginTransaction()?.remove(mStreamLightFragment)
                transaction?.commitNow()
            } catch (e: IllegalStateException) {
                return
            }
        }
        val fragment = StreamLightLiveFragment()
        transaction = getFragmentManager(context)?.beginTransaction()
        // For a newly created fragment, isDetached and isAdded are both false, so the replace
        // branch is the one taken.
        if (fragment.isDetached) {
            transaction?.attach(fragment)
        } else if (!fragment.isAdded) {
            transaction?.replace(streamLightViewId, fragment, "TAG_STREAM_LIGHT")
        } else if (fragment.isHidden) {
            transaction?.show(fragment)
        }
        // commitAllowingStateLoss lets this commit go through after state saving, where commit
        // would throw. If getFragmentManager returned null, every transaction step above was
        // skipped.
        transaction?.commitAllowingStateLoss()
    }

    /**
     * Attaches a new BroInfoGiftView to the container on every call, without checking for one
     * already there.
     */
    private fun showSvgaGiftView(context: Context, svgaGiftViewId: Int) {
        val svga = BroInfoGiftView()
        svga.attachToContext(context, svgaGiftViewId)
    }

    /**
     * Uses the same remove-then-replace sequence as showStreamLightFragment, under "TAG_COMBO".
     * The channel data is set on the new ComboFragment before the transaction adds it.
     */
    private fun showComboFragment(context: Context, data: ValuePairBuilder, comboViewId: Int) {
        val fm = getFragmentManager(context)
        val mComboFragment = fm?.findFragmentByTag("TAG_COMBO")
        var transaction: FragmentTransaction? = null
        if (mComboFragment != null) {
            Logger2.info(TAG, "remove StreamLineComponent")
            try {
                transaction = getFragmentManager(context)?.beginTransaction()?.remove(mComboFragment)
                transaction?.commitNow()
            } catch (e: IllegalStateException) {
                return
            }
        }
        val fragment = ComboFragment()
        fragment.setCommonData(data)
        transaction = getFragmentManager(context)?.beginTransaction()
        if (fragment.isDetached) {
            transaction?.attach(fragment)
        } else if (!fragment.isAdded) {
            transaction?.replace(comboViewId, fragment, "TAG_COMBO")
        } else if (fragment.isHidden) {
            transaction?.show(fragment)
        }
        transaction?.commitAllowingStateLoss()
    }

    /**
     * Returns the activity's support fragment manager, or a Fragment's child manager. Any other
     * Context gives null, which turns every transaction in the callers into a no-op.
     */
    private fun getFragmentManager(context: Context): FragmentManager? {
        return if (context is FragmentActivity) {
            // 优先使用Activity中的FragmentManager
            context.supportFragmentManager
        } else if ((context as Any) is Fragment) {
            (context as Any as Fragment).childFragmentManager
        } else null
    }

    /**
     * Adapts the SDK's received-gift-amount callback to the app's LoadGiftCallback.
     */
    class LoadReceiveGiftCallback internal constructor(private val callback: LoadGiftCallback) : IGiftRequestCallback<LoadReceiveGiftAmountResult?> {
        override fun onSuccess(result: LoadReceiveGiftAmountResult?) {
            handleResult(result)
        }

        /**
         * A null result or a null giftList still calls onSuccess, with an empty list. Each SDK
         * entry becomes one PropsInfo holding count, propsId and icon URL, in the same order.
         */
        fun handleResult(result: LoadReceiveGiftAmountResult?) {
            val list = ArrayList<PropsInfo>()
            result?.giftList?.let {
                for (info in it) {
                    list.add(PropsInfo(info.count, info.propsId, info.iconUrl))
                }
            }
            callback.onSuccess(list)
        }

        /**
         * Failures pass the code and reason through unchanged.
         */
        override fun onFail(code: Int, reason: String?) {
            callback.onFail(code, reason)
        }
    }

    /**
     * Forwards each revenue report to HiidoSDK and logs it under TAG. The first reportCount logs
     * before forwarding, and the other methods log after.
     */
    class GiftReporter internal constructor(): IReporter {
        override fun reportCount(scode: Int, uri: String?, countName: String?, count: Long) {
            Logger2.debug(TAG, "reportCount1 scode = $scode,uri = $uri,countName=$countName,count = $count")
            HiidoSDK.instance().reportCount(scode, uri, countName, count)
        }

        override fun reportCount(scode: Int, uri: String?, countName: String?, count: Long, times: Int) {
            HiidoSDK.instance().reportCount(scode, uri, countName, count, times)
            Logger2.debug(TAG, "reportCount2 scode = $scode,uri = $uri,countName=$countName,count = $count,times = $times")
        }

        override fun reportReturnCode(scode: Int, uri: String?, timeConsumption: Long, returnCode: String?) {
            HiidoSDK.instance().reportReturnCode(scode, uri, timeConsumption, returnCode)
            Logger2.debug(TAG, "reportReturnCode scode = $scode,uri = $uri,timeConsumption=$timeConsumption,code = $returnCode")
        }

        /**
         * The string map is copied entry by entry into a StatisContent, because HiidoSDK's
         * reportStatisticContent takes that type rather than a map.
         */
        override fun reportStatisticContent(act: String, map: MutableMap<String, String>) {
            val content = StatisContent()
            for ((key, value) in map) {
                content.put(key, value)
            }
            HiidoSDK.instance().reportStatisticContent(act, content)
            Logger2.debug(TAG, "reportStatisticContent act = $act,map = $map")
        }

    }

    companion object {
        /**
         * Shared by the service and GiftReporter as the Logger2 tag.
         */
        private const val TAG = "GiftService"
    }
}
