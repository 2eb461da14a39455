/*
 * Shows a paged list of online users inside a DatingStateLayout, which provides pull to refresh,
 * load more and the loading, empty and error views. Each request goes through
 * OnlineUserViewModel.queryOnlineUsers with the lastId cursor and the page tag. Each result
 * observed from onlinePageLiveData goes to showList, and its lastId becomes the cursor for the
 * next load more. Refresh and retry clear lastId so the next request starts from the first page. A
 * matching unicast broadcast stores a user count on the layoutOnline banner and shows it; the next
 * non-null page result toasts that count and hides the banner.
 */
package com.dorvarex.hostclient.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.entity.ListUserBean
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.commonresource.widget.RecycleViewDivider
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.widget.DatingStateLayout
import com.dorvarex.callme.framework.widget.EmptyDataView
import com.dorvarex.callme.onlineuser.OnlineUserTool
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.hostclient.AppResources
import com.dorvarex.hostclient.adapter.OnlineUserAdapter
import com.dorvarex.hostclient.model.OnlineUserViewModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.im.api.IIMUI
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.event.UnicastMessage
import tv.athena.util.NetworkUtil
import tv.athena.util.toast.ToastUtil

class OnlineUserFragment : BaseFragment() {
    /**
     * Paging cursor: null or empty asks for the first page, and hasNextPage reads a non-empty
     * value as "this request appends to the list".
     */
    private var lastId: String? = null
    private val userList = arrayListOf<ListUserBean>()
    private lateinit var onlineUserViewModel: OnlineUserViewModel

    private var rootView: View? = null
    private var pageTag: String? = null
    private var onlineAdapter: OnlineUserAdapter? = null

    companion object Factory {
        /**
         * The tag stored under "TAG_PAGE" is read back in initViewModel; it is sent with every
         * query and must equal the name registerUnicast derives for a broadcast to be shown here.
         */
        fun newInstance(pageTag: String): OnlineUserFragment {
            val bundle = Bundle()
            bundle.putString("TAG_PAGE", pageTag)
            val homeOnlineUserFragment = OnlineUserFragment()
            homeOnlineUserFragment.arguments = bundle
            return homeOnlineUserFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(AppResources.layout.fragment_online_user, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initListeners()
        initViewModel()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        if (isAdded && !isDetached) {
            onlineAdapter = OnlineUserAdapter()
            // A tap on a ListUserBean row opens a chat with that user's uid; if the IIMUI service
            // is not registered, nothing happens.
            onlineAdapter?.setOnItemClickListener { adapter, view, position ->
                var dataItem = adapter.getItem(position)
                if (dataItem is ListUserBean) {
                    var service = AxisHub.serviceHolder.getService(IIMUI::class.java)
                    service?.applyChatActivityBuilder(context,dataItem.uid)?.start()
                }

            }
            requireView().findViewById<RecyclerView>(AppResources.id.recycler_view).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(AppResources.id.recycler_view).adapter = onlineAdapter
            // The .toInt() turns the ARGB Long literal into the Int colour value.
            requireView().findViewById<RecyclerView>(AppResources.id.recycler_view).addItemDecoration(RecycleViewDivider(context, 0,
                DisplayUtils.dpToPx(0.3f), 0xFFEAECF6.toInt(), DisplayUtils.dpToPx(20f), DisplayUtils.dpToPx(20f)))
            requireView().findViewById<DatingStateLayout>(AppResources.id.dating_refresh_layout)
                .setEmptyTextAndImage(
                    getString(AppResources.string.str_lack_of_content),
                    context?.getDrawable(AppResources.drawable.ic_state_layout_common_lack_content)
                )
            requireView().findViewById<ConstraintLayout>(AppResources.id.layoutOnline).apply {
                setOnClickListener {
                    // autoRefresh triggers the refresh listener from initListeners, which clears
                    // lastId and asks for the first page.
                    AxisHub.serviceHolder.getService(IEventReporter::class.java)?.report("20033", "0001")
                    view?.findViewById<DatingStateLayout>(AppResources.id.dating_refresh_layout)?.autoRefresh()
                }
            }
            // The adapter was just created and is empty, so applyState shows the loading view
            // rather than the content.
            applyState(EmptyDataView.Model.LOADING)
        }
    }

    private fun initViewModel() {
        // The view model is scoped to this fragment, and the observer stops receiving results when
        // the fragment's lifecycle ends.
        onlineUserViewModel = ViewModelProviders.of(this).get(OnlineUserViewModel::class.java).apply {
            onlinePageLiveData.observe(this@OnlineUserFragment, Observer {
                if (isDetached || !isAdded) {
                    return@Observer
                }
                // A null result stands for a failed request; showList then chooses between keeping
                // the rows and showing an error view.
                if (it == null) {
                    showList(null)
                } else {
                    showList(it.onlineList)
                    // lastId is updated only after showList, so showList still sees the cursor of
                    // the request this page answers.
                    lastId = it.lastId
                    // The tag is set only by registerUnicast, so the toast appears once per
                    // broadcast; clearing the tag and hiding the banner stops later pages from
                    // toasting again.
                    var onlineUsers: Int? = requireView().findViewById<ConstraintLayout>(AppResources.id.layoutOnline)
                        .getTag("onlineUserCount".hashCode()) as? Int
                    if (onlineUsers != null) {
                        var tipStr = getString(AppResources.string.online_tab_refresh_tip,onlineUsers)
                        ToastUtil.show(tipStr)
                        requireView().findViewById<ConstraintLayout>(AppResources.id.layoutOnline).setTag("onlineUserCount".hashCode(), null)
                        requireView().findViewById<ConstraintLayout>(AppResources.id.layoutOnline).visibility = View.GONE
                    }
                }

            })
        }
        // pageTag must be read before requestPage so that the first query carries it.
        pageTag = arguments?.getString("TAG_PAGE")

        requestPage()
    }

    override fun onVisible() {
        // The page in view takes the online tab's taps (OnlineUserTool), each a pull to refresh.
        OnlineUserTool.setRefreshListener(object : OnlineUserTool.IRefreshListener {
            override fun needRefresh() {
                // view is null once the fragment's view is gone, and the tap is then ignored.
                view?.findViewById<DatingStateLayout>(AppResources.id.dating_refresh_layout)?.autoRefresh()
            }
        })
    }

    private fun initListeners() {
        requireDatingStateLayout.apply {
            setEnableLoadMore(true)
            setOnRefreshListener {
                // Re-enabled here because an empty appended page turns load more off in showList.
                requireDatingStateLayout.setEnableLoadMore(true)
                lastId = null
                requestPage()
            }
            setOnLoadMoreListener {
                requestPage()
            }
            setRetryListener {
                // Retry shows the loading view and restarts from the first page, like a refresh.
                applyState(EmptyDataView.Model.LOADING)
                lastId = null
                requestPage()
            }
        }
    }


    /**
     * Example: with lastId "x" and an empty list, load more stops; with lastId null and three
     * users, the adapter is replaced and content is shown. Each path ends with finishRefresh.
     */
    private fun showList(list: List<ListUserBean>?) {
        if (list == null) {
            // Rows already shown are kept after a failure; only the load-more spinner is stopped.
            if (hasAdapterData()) {
                requireDatingStateLayout.finishLoadMore()
            } else if (!NetworkUtil.isNetworkConnected(context)) {
                applyState(EmptyDataView.Model.NETWORK_ERROR)
            } else {
                applyState(EmptyDataView.Model.REQUEST_ERROR)
            }
        } else if (list.isEmpty()) {
            // An empty appended page means the list has ended, so load more stays off until the
            // next refresh or retry.
            if (hasNextPage()) {
                requireDatingStateLayout.apply {
                    finishLoadMore()
                    setEnableLoadMore(false)
                }
            } else {
                applyState(EmptyDataView.Model.NO_DATA)
            }
        } else {
            if (hasNextPage()) {
                onlineAdapter?.addData(list)
                requireDatingStateLayout.finishLoadMore()
            } else {
                // A first-page result replaces all rows, so a refresh drops rows that earlier
                // pages loaded.
                onlineAdapter?.setNewData(list.toMutableList())
            }
            requireDatingStateLayout.showContentView()
        }
        requireDatingStateLayout.finishRefresh()
    }


    private fun hasNextPage(): Boolean {
        // TextUtils.isEmpty is true for both null and "".
        return !TextUtils.isEmpty(lastId)
    }

    private fun hasAdapterData(): Boolean {
        return onlineAdapter?.run { itemCount > 0 } ?: false
    }

    private fun applyState(model: EmptyDataView.Model) {
        // Once the adapter holds any rows, every state request resolves to the content view, so a
        // failed later page never hides the list.
        if (!hasAdapterData()) {
            when (model) {
                    EmptyDataView.Model.LOADING -> requireDatingStateLayout.showLoadingView(1000L)
                    EmptyDataView.Model.NO_DATA -> requireDatingStateLayout.showCommonEmptyView()
                    else -> requireDatingStateLayout.showErrorView()
            }
        } else {
            requireDatingStateLayout.showContentView()
        }
    }

    private fun requestPage() {
        onlineUserViewModel.queryOnlineUsers(lastId, pageTag)
    }

    /**
     * The layout is looked up on each access; requireView throws if the fragment has no view.
     */
    private val requireDatingStateLayout: DatingStateLayout
        get() {
            return requireView().findViewById<DatingStateLayout>(AppResources.id.dating_refresh_layout)
        }

    @MessageBinding
    fun registerUnicast(event: UnicastMessage) {
        // Only two function names map to a page tag; any other function in this service returns
        // early.
        if (event.serviceName == "svc_callme_cast") {
            val mName: String = when(event.funcName) {
                "userAllOnlineEvent" -> {
                    "TAG_PAGE_ALL_ONLINE"
                }
                "userPaidOnlineEvent" -> {
                    "TAG_PAGE_PAID_ONLINE"
                }
                else -> {
                    return
                }
            }
            // Only the fragment whose tag matches and which is visible reacts to the broadcast.
            if (mName == pageTag && isFragmentVisible()) {
                val payLoad = event.payload
                val message = Broadcast.BroadcastMessage.parseFrom(payLoad)
                val content = message.content
                val jsonObject = JsonParser().parse(content)
                if (jsonObject is JsonObject) {
                    // The content must be a JSON object with an integer "onlineUserCount" field.
                    val onlineUsers = jsonObject["onlineUserCount"].asInt
                    // The text is capped but the tag keeps the raw number: 150 displays "99+"
                    // while 150 is stored for the later toast; 42 displays "42".
                    var count = if (onlineUsers > 99)"99+" else "$onlineUsers"
                    requireView().findViewById<ConstraintLayout>(AppResources.id.layoutOnline).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(AppResources.id.tvOnlineTip).text = getString(AppResources.string.online_tab_news_tip,count)
                    requireView().findViewById<ConstraintLayout>(AppResources.id.layoutOnline)
                        .setTag("onlineUserCount".hashCode(), onlineUsers)
                    Logger2.debug("OnlineUserFragment", "registerUnicast,tabTag=$mName,onlineUserCount=$onlineUsers")
                }
            }

        }
    }
}
