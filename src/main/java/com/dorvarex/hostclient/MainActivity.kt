/*
 * Lists live rooms in a two-column grid fed by RoomListViewModel. It loads once on create and
 * again on each swipe refresh. A successful response replaces the adapter data, and both success
 * and failure stop the refresh spinner. The header avatar comes from ILoginService when the user
 * is logged in and is reloaded when MainActivity$$SlyBinder delivers a LoginSuccessEvent.
 * Write-storage permission is requested on create, and refusing it finishes the activity.
 */
package com.dorvarex.hostclient

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.platform.BaseAdapter
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.api.IMyPersonService
import com.dorvarex.hostclient.model.RoomListViewModel
import com.dorvarex.live.api.ILiveService
import com.ysbing.ypermission.PermissionManager
import com.yy.liveplatform.proto.nano.LpfLiveinfo

import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AuthApi
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.core.axis.AxisService
import tv.athena.klog.api.LogWrapper
import tv.athena.widget.image.CircleImageView

class MainActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private var viewModel: RoomListViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_list)
        initViews()
        requestStoragePermission()
    }

    private fun initViews() {
        // Scoped to this activity, so the same RoomListViewModel is returned across configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(RoomListViewModel::class.java)
        findViewById<RecyclerView>(R.id.rv_room_list).layoutManager = GridLayoutManager(this, 2)
        val adapter = RoomListAdapter(this)
        findViewById<RecyclerView>(R.id.rv_room_list).adapter = adapter
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)


        // A null response is ignored. Otherwise each LiveInfo is logged, and a copy of the array
        // is handed to the adapter as a list.
        viewModel?.observeRoomList(this, Observer { response ->
            response?.apply {
                liveInfos.indices.forEach { index: Int ->
                    LogWrapper.debug("MainActivity", "liveinfo ${liveInfos[index]}")
                }
                adapter.setData(liveInfos.toList())
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            }
        })
        viewModel?.observeFailure(this, Observer { failureResult ->
            failureResult?.let {
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            }
        })
        // onRefresh repeats this exact call, so a swipe refresh asks for the same request again.
        viewModel?.loadRoomList(0, 30)

        findViewById<TextView>(R.id.startlive).setOnClickListener {
            startLive()
        }

        // Opens the personal page through IMyPersonService. Nothing happens if AxisService has no
        // implementation.
        findViewById<CircleImageView>(R.id.user_header).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val myService = AxisService.get(IMyPersonService::class.java)
                myService?.toMy(this@MainActivity)
            }
        })

        findViewById<View>(R.id.applyConnect).setOnClickListener {
            val liveService = AxisService.get(ILiveService::class.java)
            // Shown with the fixed fragment tag "applyConnectTAG" on the support fragment manager.
            liveService?.showApplyConnectDialog(supportFragmentManager, "applyConnectTAG")
        }

        loadUserAvatar()
    }

    override fun onRefresh() {
        viewModel?.loadRoomList(0, 30)
    }

    /**
     * Only a denial has an effect: it is logged and the activity closes.
     */
    private fun requestStoragePermission() {
        PermissionManager.requestPermission(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object : PermissionManager.PermissionsListener() {
                    override fun onPermissionGranted() {
                        LogWrapper.debug(TAG, "hasPermission() has READ_EXTERNAL_STORAGE")
                    }

                    override fun onPermissionDenied(
                            noPermissionsList: List<PermissionManager.NoPermission>
                    ) {
                        super.onPermissionDenied(noPermissionsList)
                        LogWrapper.error(TAG, "noPermission()")
                        // Closes the room list, so the screen cannot be used without this
                        // permission.
                        finish()
                    }
                })
    }

    private fun loadUserAvatar() {
        // When the user is not logged in, nothing loads here. The avatar waits for
        // onLoginSuccessEvent, which calls this method again.
        if (AuthApi.isLogined()) {
            val loginService = AxisService.get(ILoginService::class.java)
            loginService?.getLoginUserInfo()?.observe(this, Observer {
                it?.let {
                    it?.apply {
                        ImageLoader2.loadWithPlaceholder(
                                findViewById<CircleImageView>(R.id.user_header),
                                it.avatarUrl,
                                R.drawable.default_img_avatar_bg
                        )
                    }
                }

            });

        }
    }

    /**
     * Called by MainActivity$$SlyBinder when a LoginSuccessEvent message arrives.
     */
    @MessageBinding
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        LogWrapper.debug(TAG, "onLoginSuccessEvent()")
        loadUserAvatar()
    }

    companion object {
        private const val TAG = "MainActivity"
    }

    private fun startLive() {

    }

    class RoomListAdapter(context: Context) :
            BaseAdapter<LpfLiveinfo.LiveInfo, RoomListAdapter.ViewHolder>(context) {

        /**
         * Hands the adapter's context to each ViewHolder, which uses it to enter a room from a
         * cover tap.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                : RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.item_room_list, parent, false)
            return ViewHolder(this.context, view)
        }

        class ViewHolder(
                private var context: Context,
                itemView: View
        ) : BaseAdapter.BaseViewHolder<LpfLiveinfo.LiveInfo>(itemView) {
            private val cover = itemView.findViewById<ImageView>(R.id.iv_cover)
            private val titleTv = itemView.findViewById<TextView>(R.id.tv_live_room_title)
            private val sidTv = itemView.findViewById<TextView>(R.id.tv_sid)
            private val uidTv = itemView.findViewById<TextView>(R.id.tv_uid)

            /**
             * Fills one grid cell from a LiveInfo. The click listener is set again on each bind,
             * so a recycled holder always enters the sid of its current item.
             */
            override fun bindData(item: LpfLiveinfo.LiveInfo) {
                LogWrapper.debug(TAG, "bind item ${item}")
                cover.setOnClickListener {
                    AxisService.get(ILiveService::class.java)?.enterLiveRoom(context, item.channelLiveInfo.sid, null)
                }
                // An empty room title falls back to the owner's uid. For example, uid 42 shows
                // "标题: 42's LiveRoom".
                if (TextUtils.isEmpty(item.channelLiveInfo.title)) {
                    titleTv.text = "标题: ${item.userInfo.uid}'s LiveRoom"
                } else {
                    titleTv.text = "标题: ${item.channelLiveInfo.title}"
                }
                sidTv.text = "频道号: ${item.channelLiveInfo.sid}"
                uidTv.text = "房主: ${item.userInfo.uid}"
                // Cover priority: the uploaded cover, then the owner's avatar, then the bundled
                // default_male_icon when both URLs are empty.
                if (!TextUtils.isEmpty(item.channelLiveInfo.uploadCoverUrl)) {
                    ImageLoader2.load(cover, item.channelLiveInfo.uploadCoverUrl)
                } else if (!TextUtils.isEmpty(item.userInfo.avatarUrl)) {
                    ImageLoader2.load(cover, item.userInfo.avatarUrl)
                } else {
                    ImageLoader2.loadResource(cover, R.drawable.default_male_icon)
                }
            }

        }
    }
}
