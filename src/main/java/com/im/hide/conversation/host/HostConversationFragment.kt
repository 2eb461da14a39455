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
import com.dorvarex.callme.framework.widget.dialog.CommonDialog
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.im.api.IIMUI
import com.im.hide.R
import com.im.hide.conversation.model.ConversationItem
import com.im.hide.ui.ChatActivity
import tv.athena.core.axis.AxisHub

/**
 * The anchor's conversations, a page of 50 at a time from the activity's conversation view
 * model; the reward and paid tabs show parts of the same list.
 */
class HostConversationFragment : BaseFragment() {

    companion object {
        fun newInstance() = HostConversationFragment()
    }

    private lateinit var viewModel: HostConversationViewModel
    private val adapter = HostConversationListAdapter(0)
    private var stateLayout: DatingStateLayout? = null
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_host_conversation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.content_rcv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HostConversationFragment.adapter
        }
        val stateLayout = view.findViewById<DatingStateLayout>(R.id.content_xrv)
        this.stateLayout = stateLayout
        stateLayout.setEnableLoadMore(false)
        stateLayout.setEmptyTextAndImage(getString(R.string.im_conversation_list_empty), null)
        stateLayout.showLoadingView(0L)
        stateLayout.setOnRefreshListener { load(1) }

        viewModel = ViewModelProviders.of(requireActivity()).get(HostConversationViewModel::class.java)
        viewModel.conversationListLiveData.observe(viewLifecycleOwner, Observer { list ->
            adapter.setNewData(list?.toMutableList())
            if (list.isNullOrEmpty()) stateLayout.showCommonEmptyView() else stateLayout.showContentView()
            stateLayout.finishRefresh(true)
        })
        // A page that leaves chats unloaded asks for the next one at once.
        viewModel.loadAllComplete.observe(viewLifecycleOwner, Observer { complete ->
            if (complete == false) load(page + 1)
        })

        adapter.setOnItemClickListener { _, _, position -> openConversation(adapter.getItem(position)) }
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (item.type == 0) {
                AxisHub.getService(IPersonalPageService::class.java)?.toPersonalPage(requireContext(), item.id, -1)
            } else {
                openConversation(item)
            }
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (item.type == 0) confirmDelete(item)
            true
        }
        load(1)
    }

    private fun load(page: Int) {
        this.page = page
        viewModel.loadPage(page)
    }

    private fun confirmDelete(item: ConversationItem) {
        val dialog = CommonDialog(requireActivity())
        dialog.setTitle(getString(R.string.ask_delete)).setContent(getString(R.string.delete_desc))
        dialog.setPositive(getString(R.string.cancel)).setNegative(getString(R.string.delete))
        dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
            override fun onPositiveClick() {
                dialog.dismiss()
            }

            override fun onNegativeClick() {
                viewModel.deleteConversation(item)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun openConversation(item: ConversationItem) {
        if (item.type == 0) {
            AxisHub.getService(IIMUI::class.java)?.applyChatActivityBuilder(context, item.id)?.start()
        } else if (item.type == 1 && item.id == 100001L) {
            ChatActivity.ChatActivityIntentBuilder(activity, item.id).setIdentifiable(item.identifiable).start()
        }
        viewModel.markAsRead(item)
    }
}
