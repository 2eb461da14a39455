/*
 * Shows online users in a three-column staggered grid and opens a chat when an item's child view
 * is tapped. onViewCreated builds the views, wires the listeners, attaches an activity-scoped
 * OnlineUserViewModel and starts the first load. That order matters because each later step uses
 * the adapter, status view or view model created by an earlier one. Results arrive through
 * resultLiveData, which replaces the whole list and stores the next lastId, while the load
 * callback only stops the refresh spinner and sets the status view. Pull to refresh, the
 * OnlineUserTool listener and a tap on the status view at status 2 all reset lastId and reload.
 */
package com.dorvarex.callme.onlineuser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.platform.transparentStatusBar
import com.dorvarex.callme.framework.util.DisplayUtils
import com.dorvarex.callme.onlineuser.adapter.OnlineUserListAdapter
import com.dorvarex.callme.onlineuser.callback.IOnlineUserCallback
import com.dorvarex.callme.onlineuser.model.OnlineUserInfo
import com.dorvarex.callme.onlineuser.view.MultiStatusView
import com.dorvarex.callme.onlineuser.viewmodel.OnlineUserViewModel
import com.dorvarex.callme.statistic.IEventReporter
import com.gyf.immersionbar.ImmersionBar
import com.im.api.IIMUI
import tv.athena.core.axis.AxisHub

class OnlineUserFragment : BaseImmersionFragment() {
    private lateinit var multiStatusView: MultiStatusView
    private lateinit var viewmodel: OnlineUserViewModel

    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * reassigned.
     */
    private val userList by lazy { arrayListOf<OnlineUserInfo>() }

    /**
     * RecyclerView的adapter
     */
    private lateinit var userListAdapter: OnlineUserListAdapter

    /**
     * 标志当前已加载对象的ID，用于分页加载
     */
    private var lastId = ""


    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar
            .with(this)
            .statusBarColor(R.color.black)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.online_user_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
        setupViewModel()
        loadInitialData()
    }

    /**
     * 初始化View层，包括空View、adapter、LayoutManager
     */
    private fun initViews() {
        // The status bar is made transparent, so the root view gets top padding equal to the
        // status bar height to keep content below it.
        activity?.let { activity ->
            activity.transparentStatusBar()
            view?.also {
                it.setPadding(0, DisplayUtils.getStatusBarHeightByResource(activity),0,0)
            }
        }

        userListAdapter = OnlineUserListAdapter(userList)

        multiStatusView = MultiStatusView(context!!)
        // The status view is shown as the adapter's empty view while the list has no items.
        userListAdapter.setEmptyView(multiStatusView)

        requireView().findViewById<RecyclerView>(R.id.userListRv).adapter = userListAdapter
        requireView().findViewById<RecyclerView>(R.id.userListRv).layoutManager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
    }

    private fun setupListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // An empty lastId asks for the list from the start rather than the next page.
            lastId = ""
            loadUsers()
        }

        // Lets code outside this fragment ask for a reload from the first page.
        OnlineUserTool.setRefreshListener(object : OnlineUserTool.IRefreshListener {
            override fun needRefresh() {
                lastId = ""
                loadUsers()
            }
        })

        // position indexes userList directly, which stays in step with the adapter because both
        // share one list.
        userListAdapter.setOnItemChildClickListener { _, _, position ->
            val item = userList[position]
            openChatActivity(item.uid)
        }

        multiStatusView.setOnClickListener {
            //网络重发
            if (multiStatusView.status == 2) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                lastId = ""
                loadUsers()
            }
        }
    }

    /**
     * 初始化ViewModel，使用观察模式，观察用户数据变化
     */
    private fun setupViewModel() {
        activity?.let {
            // Scoped to the activity, so other fragments of that activity get the same instance
            // and the same resultLiveData. The fragment is the lifecycle owner of the observer.
            viewmodel = ViewModelProviders.of(it).get(OnlineUserViewModel::class.java)
            viewmodel.resultLiveData?.observe(this, Observer { resp ->
                lastId = resp.lastId
                updateUserList(resp.list)
            })
        }
    }


    private fun loadInitialData() {
        // Status 1 is set before the first request; the callback later changes it to 0 or 2.
        multiStatusView.status = 1
        loadUsers()
    }

    /**
     * 通过ViewModel加载用户列表
     */
    private fun loadUsers() {
        viewmodel.queryOnlineUsers(lastId, object : IOnlineUserCallback {
            override fun getSuccess() {
                // The view may be gone by the time the callback runs, so the refresh layout lookup
                // is null-checked.
                if (view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout) != null)
                    view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                multiStatusView.status = 0
            }

            override fun getFail(message: String) {
                if (view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout) != null)
                    view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                // Status 2 is what makes a tap on the status view trigger a reload.
                multiStatusView.status = 2
            }
        })
    }

    private fun updateUserList(list: List<OnlineUserInfo>) {
        // The list is replaced rather than appended to, so the grid shows only the latest
        // response's items.
        userList.clear()
        userList.addAll(list)
        userListAdapter.notifyDataSetChanged()
    }

    private fun openChatActivity(uid: Long) {
        // Reports an event before opening chat; if the IIMUI service is missing, nothing opens.
        AxisHub.getService(IEventReporter::class.java)?.reportEvent("20301", "001",null)
        AxisHub.getService(IIMUI::class.java)?.let {
            it.applyChatActivityBuilder(context, uid)?.start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
