/*
 * Shows a three-column grid of gifts and, when one is tapped, sends an "ask_gift" request about it
 * to the user given by setUser. Once the view is created, the dialog observes the activity-scoped
 * gift list, filters it, hands the result to the adapter, and then asks the view model to load all
 * gifts. A tap checks the network, sends the request with the gift as JSON and reports a
 * statistics event. Either reply closes the dialog, with a failure toast or a custom success
 * toast. setUser must be called before any tap.
 */
package com.selnovel.live.gift.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.R
import com.selnovel.live.gift.adapter.AskGiftAdapter
import com.selnovel.live.gift.bean.User
import com.selnovel.live.gift.page.GiftNormalFragment
import com.selnovel.live.gift.viewmodel.AskGiftViewModel
import com.selnovel.live.gift.viewmodel.GiftBarViewModel
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.google.gson.Gson
import com.google.protobuf.nano.MessageNano
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil

class AskGiftDialog : BaseDialog() {

    private var giftBarViewModel: GiftBarViewModel? = null
    private var askGiftViewModel: AskGiftViewModel? = null
    private lateinit var askGiftAdapter: AskGiftAdapter
    private var user: User? = null
    /**
     * Starts empty and is given to the adapter as its first data; the observer later replaces it
     * through setData.
     */
    private  val gifts: ArrayList<GiftInfo> = ArrayList()

    fun setUser(user: User) {
        this.user = user
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog: Dialog? = getDialog()
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.layout_ask_gift, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer registered here uses askGiftAdapter, which setupViews assigns next.
        // LiveData delivers only once the dialog is started, so the adapter exists by the first
        // callback.
        initViewModels()
        setupViews()
        giftBarViewModel?.loadAllGift(false)
    }

    private fun initViewModels() {
        // Taken from the activity, so it is shared with other screens of the same activity.
        giftBarViewModel = ViewModelProviders.of(activity!!).get(GiftBarViewModel::class.java)
        giftBarViewModel?.allGiftLiveData?.observe(this, object: Observer<LoadAllGiftResult> {
            override fun onChanged(o: LoadAllGiftResult?) {
                var result: LoadAllGiftResult?
                if (o is LoadAllGiftResult) {
                    result = o
                } else {
                    result = null
                }
                // A null result leaves the current grid unchanged.
                result?.let {
                    askGiftAdapter.setData(
                        filterUsableGifts(
                            it.giftList
                        )
                    )
                }
            }
        })
        askGiftViewModel = ViewModelProviders.of(activity!!).get(AskGiftViewModel::class.java);
    }

    /**
     * Keeps, in their original order, gifts that are usable, visible and have at least one pricing
     * entry, where the first entry is null or has a userTypeLimit other than -1. For example, a
     * gift whose first price has userTypeLimit -1 is dropped, and so is one with an empty pricing
     * list. Every gift with a non-null expand is logged at error level, whether it is kept or not.
     */
    private fun filterUsableGifts(list: List<GiftInfo>): List<GiftInfo> {
        val giftList: ArrayList<GiftInfo> = ArrayList<GiftInfo>()
        for (giftInfo: GiftInfo in list) {
            if ( giftInfo != null && giftInfo.expand != null) {
                Logger2.error(GiftNormalFragment.getTag(), giftInfo.expand!!.toString())
            }
            if (giftInfo.usable && giftInfo.visible && giftInfo.pricingList.size > 0) {
                if (giftInfo.pricingList[0] == null || giftInfo.pricingList[0].userTypeLimit != -1) {
                    giftList.add(giftInfo)
                }
            }
        }
        return giftList
    }

    private fun setupViews() {
        askGiftAdapter = AskGiftAdapter(context!!, gifts)
        askGiftAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ) {
                // Reads from the adapter's own data, which holds the filtered list, so the
                // position matches the shown item.
                var giftInfo: GiftInfo = askGiftAdapter.datas[position]
                // Without a network, only a toast is shown; no request is sent and no event is
                // reported.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(R.string.gift_network_error_tip)
                    return
                }
                sendAskRequest(giftInfo)
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }

        })

        view?.findViewById<AppCompatImageView>(R.id.close)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<RecyclerView>(R.id.gift_recycler)?.let {
            it.adapter = askGiftAdapter
            val gridLayoutManager = GridLayoutManager(it.context, 3)
            it.layoutManager = gridLayoutManager
        }

    }

    private fun sendAskRequest(giftInfo: GiftInfo) {
        // The whole GiftInfo is serialised to JSON and sent as "extend"; user must already have
        // been set by setUser.
        val extend = Gson().toJson(giftInfo)
        val params = hashMapOf("targetUid" to user!!.uid, "type" to "ask_gift", "extend" to extend)
        ServiceMessenger.sendMapWithCallback(
            "callme_common",
            "unicastRequest",
            params,
            object : IMessageCallback2<MessageNano> {
                // Supplies an empty CommonPbResponse, the type the success branch casts the reply
                // message to.
                override fun get(): MessageNano {
                    return CommonPbConfig.CommonPbResponse();
                }

                // Failure and success both dismiss the dialog; they differ only in the log line
                // and the toast.
                override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                    Logger2.info("AskGiftDialog", "AskGift onMessageFail :" + ex?.message);
                    ToastUtil.showToast(R.string.gift_ask_fail)
                    dismiss()
                }

                override fun onMessageSuccess(response: ResponseMessage<MessageNano>) {
                    var response: CommonPbConfig.CommonPbResponse? = response.message as CommonPbConfig.CommonPbResponse?
                    Logger2.info("AskGiftDialog", "AskGift :: response = " + response);
                    showSuccessToast()
                    dismiss()
                }

            })
        // Reported right after the request is sent, without waiting for its reply, with the gift's
        // propsId as key1.
        var eventReporter: IEventReporter? = AxisHub.getService(IEventReporter::class.java)
        eventReporter?.reportEvent(
            "20002",
            "0001",
            hashMapOf("key1" to giftInfo.propsId.toString())
        )
    }

    private fun showSuccessToast() {
        // Skipped when the dialog has no context, as when the reply arrives after it was detached.
        context?.let {
            val layoutInflater: LayoutInflater = LayoutInflater.from(it)
            val view: View? = layoutInflater.inflate(R.layout.gift_ask_success_layout, null)
            val toast = Toast(it)
            toast.setView(view)
            // 17 is Gravity.CENTER and duration 1 is Toast.LENGTH_LONG, so the custom view shows
            // centred for the long duration.
            toast.setGravity(17, 0, 0)
            toast.setDuration(1)
            toast.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getDialogName(): String {
        return "AskGiftDialog"
    }

    @RequiresApi(3)
    override fun onPause() {
        super.onPause()
        // A zero animation resource removes the window's animation style from this pause on.
        dialog?.window?.setWindowAnimations(0)
    }

    companion object

}
