/*
 * Shows a bottom sheet with two horizontal rows of avatar images that scroll by themselves, plus a
 * button leading to the user home. newInstance stores the two address lists in the arguments, and
 * onCreate reads them back. onViewCreated builds both rows, substitutes bundled asset images for
 * any list that is null or empty, hands the lists to the adapters and starts the scrolling. Window
 * background, gravity, animation and size are set across onCreateDialog, onCreateView and onStart,
 * and events are reported as the dialog and its view are created.
 */
package com.dorvarex.guestclient.match

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.widget.ScrollSpeedLinearLayoutManger
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.AppResources
import tv.athena.core.axis.Axis

internal class MatchChatGoddessDialog : BaseDialog() {

    companion object {
        const val KEY_ANCHOR_LIST_1 = "KEY_ANCHOR_LIST_1"
        const val KEY_ANCHOR_LIST_2 = "KEY_ANCHOR_LIST_2"

        /**
         * A null list is not stored, so getStringArrayList in onCreate returns null for it and
         * onViewCreated falls back to asset images.
         */
        fun newInstance(
            anchorList1: ArrayList<String>?,
            anchorList2: ArrayList<String>?
        ): MatchChatGoddessDialog {
            return MatchChatGoddessDialog().apply {
                this.arguments = Bundle().apply {
                    anchorList1?.run { putStringArrayList(KEY_ANCHOR_LIST_1, this) }
                    anchorList2?.run { putStringArrayList(KEY_ANCHOR_LIST_2, this) }
                }
            }
        }
    }

    private var anchorList1: ArrayList<String>? = null
    private var anchorList2: ArrayList<String>? = null
    private var adapter1: AddFriendListAdapter? = null
    private var adapter2: AddFriendListAdapter? = null
    private var viewModel: MatchSearchViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        anchorList1 = arguments?.getStringArrayList(KEY_ANCHOR_LIST_1)
        anchorList2 = arguments?.getStringArrayList(KEY_ANCHOR_LIST_2)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Axis.getService(IEventReporter::class.java)
            ?.reportEvent("10623", "0002", null)
        val createdDialog = super.onCreateDialog(savedInstanceState)
        // Sets the window animation style. onCreateView later calls setWindowAnimations with
        // another style on the same window, and that call runs after this one.
        createdDialog.window?.attributes?.windowAnimations =
            AppResources.StyleRes.commonresource_BottomDialogAnimation
        return createdDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(AppResources.StyleRes.goddess_dialog_bottom_anim)
        }
        activity?.let { viewModel = ViewModelProviders.of(it).get(MatchSearchViewModel::class.java) }
        // Reported each time a view is created for the dialog, separate from the event sent in
        // onCreateDialog.
        Axis.getService(IEventReporter::class.java)
            ?.reportEvent("10613", "0002", null)
        return inflater.inflate(AppResources.LayoutRes2.dialog_goddness_list, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Runs after super.onStart has shown the dialog, so the window takes the full width
            // and only the height of its content.
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /*********************************初始化RecyclerView************************************/
        initRecyclerViews()
        //为空时：第一行使用本地美女头像
        if (anchorList1.isNullOrEmpty()) {
            // Ten asset paths, img_0 to img_9 in order. The second row uses img_10 to img_19, so
            // the two rows differ.
            anchorList1 = ArrayList<String>().apply {
                for (i in 0 until 10) {
                    this.add("file:///android_asset/images/img_${i}.webp")
                }
            }
        }
        //为空时：第二行使用本地美女头像
        if (anchorList2.isNullOrEmpty()) {
            anchorList2 = ArrayList<String>().apply {
                for (i in 10 until 20) {
                    this.add("file:///android_asset/images/img_${i}.webp")
                }
            }
        }

        // The adapters were already attached in initRecyclerViews, so once the lists are set,
        // notifyDataSetChanged makes both rows bind from them.
        adapter1?.setItems(anchorList1)
        adapter2?.setItems(anchorList2)
        //通知更新
        adapter1?.notifyDataSetChanged()
        adapter2?.notifyDataSetChanged()

        requireView().findViewById<RecyclerView>(AppResources.IdRes2.recyclerView1)
            ?.apply {
                // Targets a position at the far end of the Int.MAX_VALUE item count, so the row
                // keeps moving toward it at the speed set on its layout manager.
                smoothScrollToPosition(Int.MAX_VALUE)
            }

        requireView().findViewById<RecyclerView>(AppResources.IdRes2.recyclerView2)
            ?.apply {
                smoothScrollToPosition(Int.MAX_VALUE)
            }
    }

    /**
     * Must run from onViewCreated or later, because requireView() throws until onCreateView has
     * returned a view. It creates both adapters with no items yet and attaches each to its row.
     */
    private fun initRecyclerViews() {
        //初始化适配器
        adapter1 = AddFriendListAdapter()
        adapter2 = AddFriendListAdapter()

        //创建第一个RecyclerView的ScrollSpeedLinearLayoutManger实例，并设置滚动速度为100
        requireView().findViewById<RecyclerView>(AppResources.IdRes2.recyclerView1)
            .apply {
                val layoutManager1 = ScrollSpeedLinearLayoutManger(context, LinearLayoutManager.HORIZONTAL, false)
                //设置滚动速度
                layoutManager1.setScrollSpeed(100f)
                //设置横向滚动
                this.layoutManager = layoutManager1
                //绑定适配器
                this.adapter = adapter1
            }

        //创建第二RecyclerView的ScrollSpeedLinearLayoutManger实例，并设置滚动速度为100
        requireView().findViewById<RecyclerView>(AppResources.IdRes2.recyclerView2)
            .apply {
                // Differs from row one only in its third constructor argument, which is true here
                // and false there.
                val layoutManager2 = ScrollSpeedLinearLayoutManger(context, LinearLayoutManager.HORIZONTAL, true)
                //设置滚动速度
                layoutManager2.setScrollSpeed(100f)
                //设置横向滚动
                this.layoutManager = layoutManager2
                //绑定适配器
                this.adapter = adapter2
            }

        requireView().findViewById<TextView>(AppResources.IdRes2.goView)
            .also {
                it?.setOnClickListener(GoViewClickListener)
            }
    }

    override fun getLogTag(): String {
        return "MatchChatGoddessDialog"
    }
}
