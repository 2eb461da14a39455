/*
 * Shows one page of an emoji grid inside a pager. The factory stores a page index in the
 * arguments, and onCreateView returns a bare RecyclerView. initEmojiList then takes that page's 32
 * entries from the full emoji list, lays them out eight per row and forwards taps to the parent
 * fragment. onCreateView must run before initEmojiList, because initEmojiList configures
 * mRecyclerView.
 */
package com.dorvarex.live.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.commonadapter.ItemSpacingDecoration
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.live.R
import com.dorvarex.live.admin.adapter.EmojiListItemAdapter
import tv.athena.util.common.SizeUtils

class EmojiViewPagerItemFragment : BaseFragment() {

    companion object Factory {
        /**
         * Any caller that builds the fragment without this factory leaves the arguments null, so
         * the fragment falls back to page 0.
         */
        fun createInstance(position : Int) : EmojiViewPagerItemFragment {
            return EmojiViewPagerItemFragment().apply {
                arguments = Bundle().apply { putInt("position_arg", position)}
            }
        }
    }

    private lateinit var mRecyclerView : RecyclerView
    private lateinit var mAdapter : EmojiListItemAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The RecyclerView is the whole view of the fragment, with no layout file.
        mRecyclerView = RecyclerView(inflater.context)
        mRecyclerView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return mRecyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEmojiList()
    }

    private fun initEmojiList() {
        // A missing "position_arg" also gives 0, so every fallback shows the first page.
        val postion = arguments?.getInt("position_arg") ?: 0
        val dataList = EmojiLoader.getEmojiList(requireContext())
        // 每页 32 个表情
        mAdapter = EmojiListItemAdapter(requireContext(), dataList.subList(postion * 32, (postion + 1) * 32))
        mAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // If getItem throws or returns null, the callback still fires, with an empty
                // string.
                var name = ""
                try {
                    name = mAdapter.getItem(position) ?: ""
                } catch (ex: Exception) {
                }

                (parentFragment as? EmojiItemClickedCallback)?.onEmojiItemClicked(name)
            }

            // Returning false leaves long presses unconsumed.
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        // Eight columns turn a 32-item page into four full rows.
        mRecyclerView.layoutManager = GridLayoutManager(requireContext(), 8)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addItemDecoration(ItemSpacingDecoration(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f), SizeUtils.dp2px(8f), mRecyclerView.resources.getDimensionPixelSize(R.dimen.remoji_list_item_width), 0, 0, 0,0))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface EmojiItemClickedCallback {
        fun onEmojiItemClicked(emojiContent:String)
    }
}
