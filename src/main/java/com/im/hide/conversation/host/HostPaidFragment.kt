package com.im.hide.conversation.host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.widget.DatingStateLayout
import com.im.api.IIMUI
import com.im.hide.R
import tv.athena.core.axis.AxisHub

/**
 * The anchor's paid chats: the paid part of the activity's conversation list.
 */
class HostPaidFragment : BaseFragment() {

    companion object {
        fun newInstance() = HostPaidFragment()
    }

    private val adapter = HostConversationListAdapter(1)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_host_conversation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.content_rcv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HostPaidFragment.adapter
        }
        val stateLayout = view.findViewById<DatingStateLayout>(R.id.content_xrv)
        stateLayout.setEnableLoadMore(false)
        stateLayout.setEnableRefresh(false)
        stateLayout.setEmptyTextAndImage(getString(R.string.im_conversation_list_empty), null)
        stateLayout.showLoadingView(0L)

        val viewModel = ViewModelProviders.of(requireActivity()).get(HostConversationViewModel::class.java)
        viewModel.paidItemsLiveData.observe(viewLifecycleOwner, Observer { list ->
            adapter.setNewData(list?.toMutableList())
            if (list.isNullOrEmpty()) stateLayout.showCommonEmptyView() else stateLayout.showContentView()
        })
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            AxisHub.getService(IIMUI::class.java)?.applyChatActivityBuilder(context, item.id)?.start()
            viewModel.markAsRead(item)
        }
    }
}
