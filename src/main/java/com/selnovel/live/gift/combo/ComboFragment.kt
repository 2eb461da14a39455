/*
 * Shows a combo button after the user's own gift broadcast and resends that gift on each tap. The
 * fragment inflates its layout and binds ComboView with itself as the listener. It then gets a
 * fragment-scoped ComboViewModel and hands it the data given earlier through setCommonData. When
 * comboVisibleData emits, the view is shown and its countdown starts. Taps call sendGift unless
 * the network is down, and the end of the countdown hides the view again. Codes from errorCodeData
 * become toasts, except -3 and -5.
 */
package com.selnovel.live.gift.combo

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.GiftEnvConfig
import com.selnovel.live.gift.bean.GiftMessage
import com.selnovel.live.gift.bean.ValuePairBuilder
import com.selnovel.live.gift.combo.widget.ComboView
import com.dorvarex.callme.framework.log.Logger2
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftComboInfo

import tv.athena.core.axis.AxisHub
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.util.AppContext
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil

class ComboFragment : Fragment(), ComboView.OnclickListener{

    /**
     * This only reaches the view model if it is set before onViewCreated runs. Setting it later
     * does not change the view model that already exists.
     */
    private var commonData: ValuePairBuilder? = null

    private var viewModel: ComboViewModel? = null
    private var comboView: ComboView? = null

    fun setCommonData(mCommonData: ValuePairBuilder) {
        this.commonData = mCommonData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(GiftResources.layout.layout_combo_component,null,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound before the view model is observed, so the observer callbacks find
        // comboView already set.
        bindViews(view)
        setupViewModel()
    }

    override fun onClick() {
        // An offline tap hides the combo and shows a toast instead of sending. The view stays
        // hidden until comboVisibleData emits again.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            comboView?.visibility = View.GONE
            ToastUtil.show(getString(GiftResources.string.network_error))
            return
        }
        viewModel?.sendGift()
    }

    override fun onCountDownFinished() {
        comboView?.visibility = View.GONE
        // broadcastEvent is the latest broadcast the view model received, whoever sent it. Without
        // one, nothing else happens here.
        val event: GiftBroadcastInfoEvent = viewModel?.broadcastEvent ?: return
        var info: GiftBroInfo? = event.getmBroInfo()
        var comboInfo: GiftComboInfo? = info?.giftComboInfo
        // A missing info, combo info or hit count counts as 0. So the message below is only built
        // for a combo of at least two hits.
        val realTotalHits: Long = comboInfo?.comboHits ?: 0
        if (realTotalHits > 1 && info != null) {
            var giftMessage = GiftMessage()
            giftMessage.isEnabled = true
            giftMessage.senderId = realTotalHits
            giftMessage.count = info.usedChannel
            giftMessage.scene = info.count
            giftMessage.senderUid = info.senderuid
            giftMessage.content = info.sendernickname
            giftMessage.statusCode = info.propsId
            giftMessage.durationMs = info.recveruid
            giftMessage.title = info.recvernickname
            giftMessage.extraText = info.expend
            var giftInfo = info?.giftInfo
            if (giftInfo != null) {
                // A non-empty staticIcon in the gift's desc JSON wins. Otherwise urlPrefix is
                // joined with giftInfo.staticIcon, so "p/" and "a.png" give "p/a.png".
                val staticIcon = giftInfo.desc.optString("staticIcon", "")
                if (TextUtils.isEmpty(staticIcon)) {
                    giftMessage.name = giftInfo.urlPrefix + giftInfo.staticIcon
                } else {
                    giftMessage.name = staticIcon
                }
                giftMessage.iconUrl = giftInfo.name
                giftMessage.extraJson = giftInfo.desc
            }
            Logger2.error("ComboFragment","combo self end")
        }
    }

    private fun bindViews(view: View) {
        comboView = view.findViewById(GiftResources.id.comboview)
        comboView?.setListener(this)
    }

    private fun setupViewModel() {
        // The view model is scoped to this fragment, so the same ComboViewModel survives
        // configuration changes while the fragment lives.
        var provider = ViewModelProviders.of(this)
        viewModel = provider?.get(ComboViewModel::class.java)
        if (commonData != null) {
            viewModel?.setCommonData(commonData!!)
        }
        // Any non-null value, true or false, shows the view and restarts its countdown. Observing
        // with viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel?.comboVisibleData?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                comboView?.visibility = View.VISIBLE
                comboView?.startCountDown()
            }
        })
        viewModel?.errorCodeData?.observe(viewLifecycleOwner, Observer { it ->
            if (it != null) {
                var errorCode = it
                // Code -3 reads the pending SendGiftParam's props id and count but shows no toast.
                // Code -5 is silent, and every other code is mapped to a message.
                if (errorCode == -3) {
                    //支付币余额不足的情况下
                    var param = viewModel?.sendGiftParam
                    if (param != null) {
                        var gift = queryGiftPrice(param.propsId)
                        var receiverTotalCount = param.count
                    }
                } else if (errorCode != -5) {
                    var errorMsg: String? = queryErrorMessage(errorCode)
                    if (errorMsg != null) {
                        ToastUtil.show(errorMsg)
                    }
                }
            }
        })
    }

    /**
     * Looks the gift up by id under GiftEnvConfig.appId and returns the currencyAmount of its
     * first pricing entry. It returns 0 when the service, the gift or the entry is null.
     */
    private fun queryGiftPrice(propsId: Int): Long {
        var giftService = AxisHub.getService(IRevenueService::class.java)?.middleRevenue?.giftService
        var findGiftById = giftService?.findGiftById(propsId, GiftEnvConfig.appId)
        var giftInfo = findGiftById?.pricingList?.get(0)
        return giftInfo?.currencyAmount ?: 0
    }

    private fun queryErrorMessage(errorCode: Int): String {
        // Each listed negative or network code maps to its own string. Any other code, such as 5,
        // falls back to gift_send_fail.
        when (errorCode) {
            -2 -> {
                return resolveString(GiftResources.string.gift_non_existent_business)
            }
            -1 -> {
                return resolveString(GiftResources.string.gift_illegal_account)
            }
            -3 -> {
                return resolveString(GiftResources.string.gift_insufficient_balance)
            }
            -4 -> {
                return resolveString(GiftResources.string.gift_item_placed)
            }
            -66 -> {
                return resolveString(GiftResources.string.gift_give_self)
            }
            110003, 200408 -> {
                return resolveString(GiftResources.string.gift_network_error_tip)
            }
            else -> {
                return resolveString(GiftResources.string.gift_send_fail)
            }
        }
    }

    /**
     * Uses the application context, so string lookups don't depend on the fragment being attached.
     */
    private fun resolveString(resId: Int): String {
        return AppContext.getContext().getString(resId)
    }

    companion object {


    }
}
