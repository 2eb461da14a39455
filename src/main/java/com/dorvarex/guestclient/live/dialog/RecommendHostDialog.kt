/*
 * Dialog presenting two recommended hosts in a two-column grid, each with its own call button.
 * onCreate builds the list, binds the buttons and sends two reports: a viewPopupAnchor request
 * carrying both host uids through ServiceMessenger, and an IEventReporter event keyed by
 * anchorUid. Tapping a grid item opens that host's personal page and leaves the dialog open. The
 * close and call buttons each report an event and then dismiss through DialogUtils.
 */
package com.dorvarex.guestclient.live.dialog

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.commonresource.dialog.ITouchOutsideListener
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.AppResources
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.guestclient.live.adapter.AnchorBean
import com.dorvarex.guestclient.live.adapter.AnchorListAdapter
import com.dorvarex.guestclient.live.adapter.IAnchorClickListener
import com.google.gson.Gson
import com.google.gson.JsonIOException

import tv.athena.core.axis.AxisHub
import com.dorvarex.guestclient.utils.DensityUtils

/**
 * 推荐两个主播的弹框。
 * @property anchorBean1 AnchorBean 第一个展示的主播
 * @property anchorBean2 AnchorBean 第二个展示的主播
 */
class RecommendHostDialog(context: Context, private val anchorUid: Long,
                          private val anchorBean1: AnchorBean, private val anchorBean2: AnchorBean
) : BaseDialog(
    context,
    AppResources.Style.DialogStyleWithDim
) {
    /**
     * This hook does nothing; all view setup runs from onCreate instead.
     */
    override fun initViews() {

    }

    override fun getLayoutId(): Int {
        return AppResources.LayoutRes2.dialog_recommend_host
    }

    override fun setWindowLayout() {
        window?.let {
            val layoutParam = it.attributes
            layoutParam?.gravity = Gravity.CENTER
            it.attributes = layoutParam
        }
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // When invoked on an outside touch, the listener dismisses through DialogUtils rather than
        // calling dismiss() directly.
        touchOutsideListener = object : ITouchOutsideListener {
            override fun touchOutsideCancel() {
                DialogUtils.dismissDialog(this@RecommendHostDialog)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        bindClickListeners()
        reportViewAnchor()
        AxisHub.serviceHolder.getService(IEventReporter::class.java)?.reportEvent(
            "12010", "0002",
            mapOf("key1" to anchorUid)
        )
    }

    /**
     * Created in initView, so it is null until onCreate has run.
     */
    private var adapter: AnchorListAdapter? = null
    private fun initView() {
        val listener = object : IAnchorClickListener {
            override fun clickAnchor(position: Int, bean: AnchorBean) {
                // Opening the personal page does not dismiss this dialog.
                AxisHub.serviceHolder.getService(IPersonalPageService::class.java)?.toPersonalPage(context, bean.uid)
                AxisHub.serviceHolder.getService(IEventReporter::class.java)?.reportEvent(
                    "12012", "0001",
                    mapOf("key1" to bean.uid)
                )
            }

            override fun clickBlank() {
            }

        }
        adapter = AnchorListAdapter(context, listener)
        findViewById<RecyclerView>(AppResources.IdRes2.recommend_host_rcv_anchor)?.run {
            // The qualified reference is needed because, inside run, the name adapter refers to
            // the RecyclerView's own property.
            adapter = this@RecommendHostDialog.adapter
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Despite the name, this is the adapter position. Even positions (left column)
                    // get 6dp on the right and odd positions (right column) get 6dp on the left,
                    // which gives a 12dp gap between columns with flush outer edges. A view
                    // without a position returns -1, which takes the odd branch because -1 % 2 is
                    // -1.
                    val itemType = parent.getChildAdapterPosition(view)
                    if (itemType % 2 == 0) {
                        outRect.right = DensityUtils.dp2px(6f)
                        outRect.left = 0
                    } else {
                        outRect.left = DensityUtils.dp2px(6f)
                        outRect.right = 0
                    }
                }
            })
        }
        // Always exactly two items: position 0 is anchorBean1 and position 1 is anchorBean2.
        adapter?.setAnchors(arrayListOf(anchorBean1, anchorBean2))
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(AppResources.IdRes2.recommend_host_iv_close)?.run {
            setOnClickListener { v: View ->
                AxisHub.serviceHolder.getService(IEventReporter::class.java)?.reportEvent(
                    "12013", "0001",
                    null
                )
                DialogUtils.dismissDialog(this@RecommendHostDialog)
            }
        }
        findViewById<TextView>(AppResources.IdRes2.recommend_host_tv_call1)?.run {
            setOnClickListener { v: View ->
                AxisHub.serviceHolder.getService(IGuestClientService::class.java)?.startInviteLiveRoomActivity(
                    this@RecommendHostDialog.context,
                    anchorBean1.uid, anchorBean1.nickname, 6
                )
                AxisHub.serviceHolder.getService(IEventReporter::class.java)?.reportEvent(
                    "12011", "0001",
                    mapOf("key1" to anchorBean1.uid)
                )
                DialogUtils.dismissDialog(this@RecommendHostDialog)
            }
        }
        findViewById<TextView>(AppResources.IdRes2.recommend_host_tv_call2)?.run {
            setOnClickListener { v: View ->
                AxisHub.serviceHolder.getService(IGuestClientService::class.java)?.startInviteLiveRoomActivity(
                    this@RecommendHostDialog.context,
                    anchorBean2.uid, anchorBean2.nickname, 6
                )
                AxisHub.serviceHolder.getService(IEventReporter::class.java)?.reportEvent(
                    "12011", "0001",
                    mapOf("key1" to anchorBean2.uid)
                )
                DialogUtils.dismissDialog(this@RecommendHostDialog)
            }
        }
    }

    fun reportViewAnchor() {
        // A Set drops a duplicate. If both beans share uid 101, the body is {"anchorUids":[101]};
        // otherwise it is, for example, {"anchorUids":[101,202]}, in insertion order.
        val map = mapOf("anchorUids" to setOf(anchorBean1.uid, anchorBean2.uid))
        val callback : IMessageCallback3<Any> = ReportViewAnchorCallback()
        val header : Map<String, String> = hashMapOf()
        val json = if (!map.isNullOrEmpty()) {
            try {
                Gson().toJson(map)
            } catch (ex: JsonIOException) {
                Logger2.error(
                    "ServiceWorker",
                    " parse map --> $map  to json string failed !!  msg --> ${ex.message}"
                )
                ex.printStackTrace()
                "{}"
            }
        } else "{}"
        // The reply is parsed by ViewAnchorMessageCallback and handed on to
        // ReportViewAnchorCallback, which only logs it.
        ServiceMessenger.sendMessage(
            "callme_api",
            "viewPopupAnchor",
            json,
            ViewAnchorMessageCallback(callback),
            "",
            header,
            true
        )
    }

    companion object
}
