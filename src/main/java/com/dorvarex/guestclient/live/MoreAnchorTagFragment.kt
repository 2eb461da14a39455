/*
 * Shows a grid of anchor tags, three per row, and reports the user's choices through the
 * activity-scoped LiveCardViewModel rather than callbacks. The selected position and the tag list
 * come from the arguments written by newInstance. Tapping a tag posts the tag and its position to
 * tagSelectLiveData, and the close icon posts true to likeLiveData.
 */
package com.dorvarex.guestclient.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorTagBean
import com.dorvarex.guestclient.live.adapter.MoreAnchorTagAdapter
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel

class MoreAnchorTagFragment : BaseFragment(), OnItemClickListener {

    private var tagAdapter: MoreAnchorTagAdapter? = null
    private var viewModel: LiveCardViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more_anchor_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // instead of reaching views beneath the fragment.
        requireView().findViewById<ConstraintLayout>(R.id.cl_tag_root).setOnClickListener {}
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Closing is only signalled through the shared view model; nothing here removes the
            // fragment.
            viewModel?.likeLiveData?.value = true
        }
        // -1 is used both when the key is absent and when there are no arguments at all.
        val selectPosition = arguments?.getInt("key_select_position", -1) ?: -1
        val tagData = arguments?.getParcelableArrayList<AnchorTagBean>("key_tag_data")
        tagAdapter = MoreAnchorTagAdapter(selectPosition)
        tagAdapter?.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_anchor_tag).adapter = tagAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_anchor_tag).layoutManager = GridLayoutManager(context, 3)
        // The list is copied into a MutableList<Any> for the adapter; a missing list passes null
        // instead.
        tagAdapter?.setNewInstance(tagData?.toMutableList<Any>())
        // activity!! throws if the fragment is detached; the view model is fetched last, and the
        // listeners above use safe calls on it.
        viewModel = ViewModelProviders.of(activity!!).get(LiveCardViewModel::class.java)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // An item that is not an AnchorTagBean becomes null, but the pair is still posted with its
        // position.
        val item = adapter.getItem(position) as? AnchorTagBean
        viewModel?.tagSelectLiveData?.value = item to position
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The keys written here must match the ones read in onViewCreated.
         */
        fun newInstance(selectPosition: Int, tagData: ArrayList<AnchorTagBean>): MoreAnchorTagFragment {
            return MoreAnchorTagFragment().apply {
                arguments = Bundle().apply {
                    putInt("key_select_position", selectPosition)
                    putParcelableArrayList("key_tag_data", tagData)
                }
            }
        }
    }
}
