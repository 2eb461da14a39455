/*
 * Presents a bottom-anchored emoji picker with eight pages built by EmojiViewPagerItemFragment and
 * a dot indicator, and sends a picked emoji into the live room as a message. Each page calls back
 * onEmojiItemClicked. That method checks connectivity, passes the emoji and optional params to the
 * SDK from the activity-scoped LiveViewModel, dismisses the dialog and reports an event. Callers
 * obtain it from create() and may chain setParams before showing it.
 */
package com.dorvarex.live.video

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.google.android.material.tabs.TabLayout

import tv.athena.core.axis.AxisHub
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil
import tv.athena.util.common.SizeUtils

/**
 * @Description 表情选择的弹框
 */
class EmojiPickDialogFragment : BaseDialog(), EmojiViewPagerItemFragment.EmojiItemClickedCallback {
    private lateinit var mLiveViewModel: LiveViewModel
    /**
     * Null until setParams is called; passed unchanged to sendMessage.
     */
    private var params: HashMap<String, String>? = null

    companion object EmojiPickFactory {
        fun create() = EmojiPickDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Setting the style before super.onCreate puts it in place before onCreateDialog builds
        // the dialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.emoji_dialog_fragment_layout, container, false)

    fun setParams(paras: HashMap<String, String>): EmojiPickDialogFragment {
        this.params = paras
        // Returns the same instance so that create().setParams(map) can be chained.
        return this@EmojiPickDialogFragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        // Fetched after the pager is set up; it is only needed when an emoji is clicked.
        mLiveViewModel = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java)
    }

    private fun setupViewPager() {
        requireView().findViewById<ViewPager>(R.id.emojiViewPager).adapter = EmojiPagerAdapter(childFragmentManager)
        // true turns on auto-refresh, so the dots are rebuilt if the adapter's pages change.
        requireView().findViewById<TabLayout>(R.id.tabDots).setupWithViewPager(
                requireView().findViewById<ViewPager>(R.id.emojiViewPager), true)
    }

    override fun onEmojiItemClicked(emojiContent: String) {
        // When offline, shows a toast, keeps the dialog open and sends nothing.
        if (!NetworkUtil.isNetworkAvailable(context!!)) {
            ToastUtil.showToastRes(R.string.home_net_work_error_1)
            return
        }
        mLiveViewModel.getLiveSdkInstance().sendMessage(100, emojiContent, params)
        dismiss()
        AxisHub.getService(IEventReporter::class.java)?.reportEvent("10102", "0001", null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.let {
            it.setWindowAnimations(R.style.DialogAnimation)
            it.setBackgroundDrawable(ContextCompat.getDrawable(context!!, R.drawable.live_room_emoji_pick_dialog_bg))

            // Clears the dim so the room behind stays undimmed.
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // Full width, 255 dp tall, anchored to the bottom of the screen.
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(255f))
        dialog.window!!.setGravity(Gravity.BOTTOM)
        // 返回键关闭弹框
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss()
                true
            } else {
                false
            }
        }
        return dialog
    }

    override fun getDialogTag() = "EmojiPickDialogFragment"

    private inner class EmojiPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * A fixed eight pages; positions 0 to 7 are passed to createInstance.
         */
        override fun getCount() = 8
        override fun getItem(pos: Int): Fragment = EmojiViewPagerItemFragment.createInstance(pos)
    }
}
