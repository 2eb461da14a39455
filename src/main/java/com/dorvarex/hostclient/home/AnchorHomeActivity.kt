/*
 * Hosts the anchor's four-tab home screen and a folded match bar that floats over it. Tabs are
 * built from fragment classes fetched through AxisHub services, and their indicators are restyled
 * on each change depending on whether the matching tab is current. The bar is shown when the
 * activity is launched or brought back with the reorder extra set. It is hidden on live-room
 * resume or destroy events from RxBus. If it is still showing when the whole app goes to the
 * background, it is hidden and the live room is finished.
 */
package com.dorvarex.hostclient.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TabWidget
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.hostmatch.IHostMatchService
import com.dorvarex.callme.hostmatch.ILiveRoomFoldBarStatus
import com.dorvarex.callme.onlineuser.api.IOnlineUserService
import com.dorvarex.callme.personal.api.IMyPersonService
import com.dorvarex.datinglive.home.live.IMatchFoldFloatingBar
import com.dorvarex.datinglive.home.live.MatchFoldFloatingBar
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.hostclient.R
import com.dorvarex.hostclient.view.HomeFragmentTabHost
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.LiveRoomEvent
import com.im.api.IIMUI
import io.reactivex.functions.Consumer
import tv.athena.core.axis.AxisHub

/**
 * 主播首页
 */
class AnchorHomeActivity : HomeActivity(), LifecycleObserver, ILiveRoomFoldBarStatus {
    /**
     * Order must match the addTab order in initTabHost, since tab indices from the host and the
     * click listener are mapped back to tags through this array.
     */
    private val tabTags = arrayOf("matching", "online", "message", "mine")
    /**
     * Lateinit, assigned in onCreate; the lifecycle callbacks and handleIntent read it, so they
     * assume onCreate has run.
     */
    private lateinit var mMatchFoldFloatingBar: IMatchFoldFloatingBar

    override fun getTabNames(): Array<String> {
        return tabTags
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before handleIntent so that a launch with the reorder extra can show the bar
        // straight away.
        initMatchFloatingBar()
        handleIntent(intent)
        initLoading()
        // Observes the whole process, not just this activity, so appOnResume and appOnPause fire
        // when the app as a whole enters or leaves the foreground; removed again in onDestroy.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun initLoading() {
        // Any LiveRoomEvent posted on the default RxBus reaches handleEvent; only ON_RESUME and
        // ON_DESTROY hide the bar, and other events are ignored.
        addDisposable(RxBus.getDefault().register(LiveRoomEvent::class.java).subscribe(object : Consumer<LiveRoomEvent> {
            override fun accept(o: LiveRoomEvent) {
                handleEvent(o)
            }

            private fun handleEvent(event: LiveRoomEvent) {
                if (event.event == Lifecycle.Event.ON_RESUME
                        || event.event == Lifecycle.Event.ON_DESTROY) {
                    mMatchFoldFloatingBar.hide()
                }
            }
        }))
    }

    private fun initMatchFloatingBar() {
        // The callback given to the bar calls subscribeEvents, which asks the live-room service,
        // if registered, to finish the live room with true.
        mMatchFoldFloatingBar = MatchFoldFloatingBar.create(this) { this@AnchorHomeActivity.run { subscribeEvents() } }
    }

    private fun subscribeEvents() {
        AxisHub.getService(ILiveRoomExposed::class.java)?.finishLiveRoom(true)
    }

    override fun onHomeReady() {
        homeViewModel.reportPage("anchor_home", true)
    }

    override fun initTabHost() {
        super.initTabHost()
        // Each service is fetched with !!, so a missing registration throws here while the tabs
        // are built.
        mTabHost.addTab(mTabHost.newTabSpec("matching").setIndicator(addTabView(R.drawable.anchor_home_ic_tab_match1,
                R.string.home_tab_title_matching)), AxisHub.getService(IHostMatchService::class.java)!!.hostMatchCls(), intent.extras)
        mTabHost.addTab(mTabHost.newTabSpec("online").setIndicator(addTabView(R.drawable.anchor_home_ic_tab_online1,
                R.string.home_tab_title_online)), AxisHub.getService(IHostClientService::class.java)!!.onlineUserCls(), intent.extras)
        mTabHost.addTab(mTabHost.newTabSpec("message").setIndicator(addTabView(R.drawable.anchor_home_ic_tab_msg1,
                R.string.home_tab_title_message)), AxisHub.getService(IIMUI::class.java)!!.getHostMainFragmentCls(), intent.extras)
        // Only the mine tab adds info_is_anchor=true to the extras; if the intent carries no
        // extras, null is passed and the flag is not set.
        mTabHost.addTab(mTabHost.newTabSpec("mine").setIndicator(addTabView(R.drawable.anchor_home_ic_tab_me1,
                R.string.home_tab_title_me)), AxisHub.getService(IMyPersonService::class.java)!!.getMyFragmentCls(),
                intent.extras?.apply { putBoolean("info_is_anchor", true) }
        )
        // mTabIndex picks the starting tab, and onTabChanged is called by hand so the initial
        // styling is applied.
        mTabHost.currentTab = mTabIndex
        onTabChanged(tabTags[mTabHost.currentTab])

        //初始化Tab的点击事件
        mTabHost.setOnTabClickListener (object : HomeFragmentTabHost.OnTabClickListener {
            override fun onTabClick(tabHost: HomeFragmentTabHost, view: View, index: Int) {
                super.onTabClick(tabHost, view, index)
                val currTab = tabTags[index]
                // Only the online tab reacts to clicks here, asking the online-user service to
                // refresh its list.
                when(currTab) {
                    "online" -> { //在线用户Tab点击，刷新列表
                        AxisHub.getService(IOnlineUserService::class.java)!!.refreshOnlineUserList()
                    }
                }
            }
        })
    }

    /**
     * The tabId argument is ignored and the styling is decided from mTabHost.currentTab. With
     * matching current, the bar turns transparent and every tab gets its variant-1 icon with
     * colour 0xB2FFFFFF, which is white at alpha 178 of 255 (about 70%). Otherwise the bar is
     * white, icons switch to variant 2, text resets to normal, and selectTab then marks the
     * current one.
     */
    override fun onTabChanged(tabId: String?) {
        val count = mTabItemViews.size
        val currTabId = tabTags[mTabHost.currentTab]
        if (currTabId == "matching") {
            findViewById<TabWidget>(android.R.id.tabs).setBackgroundColor(Color.TRANSPARENT)
            (0 until count).forEach { i ->
                when (tabTags[i]) {
                    "matching" -> {
                        mTabItemViews[i].iconRes = R.drawable.anchor_home_ic_tab_match1
                        setTabColor(i, (0xB2FFFFFF).toInt())
                    }
                    "mine" -> {
                        mTabItemViews[i].iconRes = R.drawable.anchor_home_ic_tab_me1
                        setTabColor(i, (0xB2FFFFFF).toInt())
                    }
                    "online" -> {
                        mTabItemViews[i].iconRes = R.drawable.anchor_home_ic_tab_online1
                        setTabColor(i, (0xB2FFFFFF).toInt())
                    }
                    "message" -> {
                        mTabItemViews[i].iconRes = R.drawable.anchor_home_ic_tab_msg1
                        setTabColor(i, (0xB2FFFFFF).toInt())
                    }
                }
            }
        } else {
            findViewById<TabWidget>(android.R.id.tabs).setBackgroundColor(Color.WHITE)
            (0 until count).forEach { i ->
                when (tabTags[i]) {
                    "matching" -> mTabItemViews[i].iconRes = R.drawable.anchor_home_ic_tab_match2
                    "mine" -> mTabItemViews[i].iconRes = R.drawable.anchor_home_ic_tab_me2
                    "online" -> mTabItemViews[i].iconRes = R.drawable.anchor_home_ic_tab_online2
                    "message" -> mTabItemViews[i].iconRes = R.drawable.anchor_home_ic_tab_msg2
                }
                mTabItemViews[i].setNormalTextColor()
            }
            selectTab(mTabHost.currentTab)
        }
    }

    override fun onResume() {
        super.onResume()
        // Dismisses the promotion banner if the base class returns one, then forwards resume to
        // the bar.
        getPromotionBannerView()?.dismiss()
        mMatchFoldFloatingBar.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMatchFoldFloatingBar.onPause()
    }

    override fun onNewIntent(intent: Intent?) {
        // Reads the new intent passed in rather than getIntent(), so a reorder to front with the
        // extra set shows the bar again.
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent or a missing extra counts as false.
        val isShowBar = intent?.getBooleanExtra(Companion.REORDER_TO_FRONT_ARG, false) ?: false
        Logger2.info("AnchorHomeActivity", " onNewIntent  intent = $intent" + "  is reoder to front = $isShowBar")
        if (isShowBar) {
            // Zero means no enter animation; the exit animation plays for the screen being left.
            overridePendingTransition(0, R.anim.live_room_activity_exit_anim)
            mMatchFoldFloatingBar.show()
        }
    }

    override fun isFoldBarActive(): Boolean {
        return mMatchFoldFloatingBar.isShowing()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun appOnResume() {
        Logger2.info("AnchorHomeActivity", " appOnResume ")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun appOnPause() {
        Logger2.info("AnchorHomeActivity", " appOnPause ")
        // Runs when the whole app goes to the background: a showing bar is hidden and the live
        // room is finished through subscribeEvents.
        if (mMatchFoldFloatingBar.isShowing()) {
            mMatchFoldFloatingBar.hide()
            subscribeEvents()
        }
    }

    override fun onDestroy() {
        // Unregisters from the process lifecycle first so appOnPause cannot reach the bar after
        // destroy() has been called on it.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        mMatchFoldFloatingBar.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (mMatchFoldFloatingBar.isShowing()) {
            // While the bar is showing, back sends the whole task to the background instead of
            // finishing this activity.
            moveTaskToBack(true)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val REORDER_TO_FRONT_ARG = "reorder_to_front_arg"

        fun launch(activity: Activity, reorderToFront: Boolean) {
            val intent = Intent(activity, AnchorHomeActivity::class.java)
            // REORDER_TO_FRONT brings an existing instance forward, in which case the extra
            // arrives through onNewIntent rather than onCreate.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra(REORDER_TO_FRONT_ARG, reorderToFront)
            activity.startActivity(intent)
        }
    }

}
