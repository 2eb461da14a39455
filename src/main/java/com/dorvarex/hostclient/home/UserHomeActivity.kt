/*
 * Builds the user home screen as a five-tab host whose tab order depends on
 * AppConfig2.isFullyReady(), and routes Facebook, Google and launch-URI deep links into it.
 * Callers enter through startHome, which copies the caller's extras and data and adds a tab tag.
 * initTabHost reads that tag to pick the starting tab, and onNewIntent reads it again when the
 * activity is reused. Every tab change restyles the tab bar and icons, then initFloatingWindow
 * sets tab-change enabling, floating-window visibility and the promotion banner. The activity is
 * the FbDeepLinkParser listener from initTabHost until onDestroy.
 */
package com.dorvarex.hostclient.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TabWidget
import androidx.lifecycle.Observer
import com.facebook.applinks.AppLinkData
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.DownTimeDispatcher
import com.dorvarex.callme.framework.util.ThrottleGate
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.hostclient.AppResources
import com.dorvarex.hostclient.base.deeplink.CurrentActivityHolder
import com.dorvarex.hostclient.base.deeplink.FbDeepLinkParser
import com.dorvarex.hostclient.base.deeplink.GoogleDeeplinkWorker
import com.dorvarex.hostclient.base.deeplink.IFbDeepLinkListener
import com.dorvarex.hostclient.view.HomeFragmentTabHost
import com.im.api.IIMUI
import tv.athena.core.axis.Axis

class UserHomeActivity : HomeActivity(), IFbDeepLinkListener {
    companion object {
        /**
         * Computed once, when the companion object is first used. Every position-based lookup
         * (getTabNames, tab host indices, icon loops, click reporting) relies on this order, so
         * the addTab order in initTabHost must match it. For example, when fully ready "goddess"
         * is index 0, otherwise "matching" is.
         */
        private val tabIds = if (AppConfig2.isFullyReady()) {
            arrayOf("goddess", "livecard", "matching", "nearby", "message")
        } else {
            arrayOf("matching", "livecard", "goddess", "nearby", "message")
        }

        /**
         * tabTag should be one of the tab ids. The empty default matches none, so initTabHost's
         * indexOf gives -1 and it falls back to the first tab.
         */
        fun startHome(context: Context, intent: Intent?, tabTag: String = "", newTask: Boolean = false) {
            val user = Intent(context, UserHomeActivity::class.java)
            intent?.let {
                user.putExtras(it)
                user.data = intent.data
            }
            user.putExtra("KEY_TAB_INDEX", tabTag)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as an application or service context.
            if (newTask || context !is Activity) {
                user.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(user)
        }

        /**
         * Returns the same array as tabIds; the click listener and icon loops index into it by tab
         * position.
         */
        val TAB_IDS_HIGH
            get() = tabIds
    }

    override fun getTabNames() = tabIds

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads any Facebook app link data carried by the launch intent; when there is none, the
        // null-safe chain passes a null target uri along.
        val appLinkData = AppLinkData.createFromAlApplinkData(intent)
        Logger2.log("UserHomeActivity", "onCreate ${appLinkData?.targetUri}")
        if (FbDeepLinkParser.isDeepLinkScheme(appLinkData?.targetUri)) {
            FbDeepLinkParser.handleUri(this, appLinkData?.targetUri)
        }
    }

    /**
     * Once the home is ready, reports the page view and asks the IM UI service, if registered, to
     * load the like-me unread count.
     */
    override fun onHomeReady() {
        homeViewModel.reportPage("user_home", true)
        Axis.getService(IIMUI::class.java)?.loadLikeMeUnreadNum(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Runs only when the new intent carries a tab tag. An unknown tag such as "foo" gives
        // indexOf -1, which is clamped to 0, so the first tab is selected.
        intent?.getStringExtra("KEY_TAB_INDEX")?.let { tab ->
            mTabIndex = getTabNames().indexOf(tab)
            if (mTabIndex < 0) mTabIndex = 0
            mTabHost.currentTab = mTabIndex
        }
        Logger2.log("UserHomeActivity", "onNewIntent")
        val tag = intent?.getStringExtra("deep_link_tag")
        // A null or unrecognised deep_link_tag takes the else branch, which forwards
        // extra_launch_uri even when that extra is absent.
        when (tag) {
            "google" -> {
                val isDeal = GoogleDeeplinkWorker.performDeeplink(this)
                Logger2.log("UserHomeActivity", "onNewIntent GOOGLE_TAG deal $isDeal")
                // clear runs only when performDeeplink reports the link as handled, so an
                // unhandled Google link is not cleared here.
                if (isDeal) {
                    GoogleDeeplinkWorker.clear()
                }
            }
            "facebook" -> {
                // The !! cannot fail here: the tag matched "facebook", which means it was read
                // from a non-null intent.
                val mUri = intent!!.getParcelableExtra<Uri>("facebook_deep_link_tab_uri")
                Logger2.log("UserHomeActivity", "onNewIntent FACEBOOK_TAG $mUri")
                FbDeepLinkParser.handleDeepLinkTab(mUri)
            }
            else -> {
                val uri = intent?.extras?.getString("extra_launch_uri")
                Logger2.log("UserHomeActivity", "onNewIntent  else")
                FbDeepLinkParser.handleUriString(this, uri)
            }
        }
    }

    override fun observeBanner() {
        super.observeBanner()
        // The observer is registered before fetchDeferredAppLink is called, and every uri the view
        // model posts goes to the same parser entry point as the launch app link.
        homeViewModel.deepLinkUri.observe(this, Observer<Uri> { fbDeepLinkData ->
            Logger2.log("UserHomeActivity", "fbDeepLinkData")
            FbDeepLinkParser.handleUri(this, fbDeepLinkData)
        })
        homeViewModel.fetchDeferredAppLink()
    }

    override fun initTabHost() {
        super.initTabHost()
        // A missing extra gives indexOf(null) = -1, so the first tab is used, as in onNewIntent.
        mTabIndex = getTabNames().indexOf(intent.getStringExtra("KEY_TAB_INDEX"))
        if (mTabIndex < 0) mTabIndex = 0
        // The two branches add tabs in exactly the order of the two tabIds arrays, keeping tab
        // host indices aligned with tabIds indices.
        if (tabIds[0] == "goddess") {
            mTabHost.addTab(
                mTabHost.newTabSpec("goddess")
                    .setIndicator(addTabView(AppResources.drawable.user_home_ic_tab_goddess1)),
                Axis.getService(IGuestClientService::class.java)?.anchorListFragmentCls!!,
                intent.extras
            )
            mTabHost.addTab(
                mTabHost.newTabSpec("livecard")
                    .setIndicator(addTabView(AppResources.drawable.user_home_ic_tab_live_card1)),
                Axis.getService(IGuestClientService::class.java)?.cardUserFragmentCls!!,
                intent.extras
            )
            mTabHost.addTab(
                mTabHost.newTabSpec("matching")
                    .setIndicator(addTabView(AppResources.drawable.user_home_ic_tab_match1)),
                Axis.getService(IGuestClientService::class.java)?.matchUserFragmentCls!!,
                intent.extras
            )
        } else {
            mTabHost.addTab(
                mTabHost.newTabSpec("matching")
                    .setIndicator(addTabView(AppResources.drawable.user_home_ic_tab_match1)),
                Axis.getService(IGuestClientService::class.java)?.matchUserFragmentCls!!,
                intent.extras
            )
            mTabHost.addTab(
                mTabHost.newTabSpec("livecard")
                    .setIndicator(addTabView(AppResources.drawable.user_home_ic_tab_live_card1)),
                Axis.getService(IGuestClientService::class.java)?.cardUserFragmentCls!!,
                intent.extras
            )
            mTabHost.addTab(
                mTabHost.newTabSpec("goddess")
                    .setIndicator(addTabView(AppResources.drawable.user_home_ic_tab_goddess1)),
                Axis.getService(IGuestClientService::class.java)?.anchorListFragmentCls!!,
                intent.extras
            )
        }
        mTabHost.addTab(
            mTabHost.newTabSpec("nearby")
                .setIndicator(addTabView(AppResources.drawable.user_home_ic_tab_near_by1)),
            Axis.getService(IGuestClientService::class.java)?.nearByFragmentCls!!,
            intent.extras
        )
        mTabHost.addTab(
            mTabHost.newTabSpec("message")
                .setIndicator(addTabView(AppResources.drawable.user_home_ic_tab_msg1)),
            Axis.getService(IIMUI::class.java)!!.getMainFragmentCls(),
            intent.extras
        )
        // The tab is selected before onTabChanged is called, because onTabChanged reads
        // mTabHost.currentTab rather than its argument.
        mTabHost.currentTab = mTabIndex
        onTabChanged(tabIds[mTabHost.currentTab])
        mTabHost.setOnTabClickListener(object : HomeFragmentTabHost.OnTabClickListener {
            override fun onTabClick(host: HomeFragmentTabHost, view: View, index: Int) {
                super.onTabClick(host, view, index)
                // Maps the clicked position back to a tab id through TAB_IDS_HIGH, so each event
                // id follows the tab and not its position.
                when (TAB_IDS_HIGH[index]) {
                    "matching" -> Axis.getService(IEventReporter::class.java)?.reportEvent("10501", "0001")
                    "goddess" -> Axis.getService(IEventReporter::class.java)?.reportEvent("10502", "0001")
                    "message" -> Axis.getService(IEventReporter::class.java)?.reportEvent("10503", "0001")
                    "livecard" -> Axis.getService(IEventReporter::class.java)?.reportEvent("10505", "0001")
                    "nearby" -> Axis.getService(IEventReporter::class.java)?.reportEvent("10506", "0001")
                }
                // When the current tab is "goddess" and ThrottleGate.isThrottled() returns true,
                // the tap is treated as a double click and the guest service scrolls that list
                // back to the top.
                if (mTabHost.currentTab == TAB_IDS_HIGH.indexOf("goddess") && ThrottleGate.isThrottled()) {
                    Logger2.log("DoubleClick", "double click GODDESS")
                    Axis.getService(IGuestClientService::class.java)?.doubleClickBack2Top(this@UserHomeActivity)
                }
            }
        })

        // Registered here and cleared in onDestroy, so handleFbDeepLink can be reached only
        // between those two points.
        FbDeepLinkParser.setListener(this)

        initFloatingWindow()
    }

    override fun onTabChanged(tabId: String?) {
        // The tabId argument is ignored. The style comes from the current tab, and the loop
        // assumes mTabItemViews is indexed in TAB_IDS_HIGH order.
        val count = mTabItemViews.count()
        when (tabIds[mTabHost.currentTab]) {
            "matching", "nearby", "livecard" -> {
                // On matching, nearby and livecard, the bar is transparent and every tab uses its
                // variant-1 icon.
                findViewById<TabWidget>(android.R.id.tabs).setBackgroundColor(Color.TRANSPARENT)
                for (i in 0 until count) {
                    when (TAB_IDS_HIGH[i]) {
                        "matching" -> mTabItemViews[i].iconRes = AppResources.drawable.user_home_ic_tab_match1
                        "goddess" -> mTabItemViews[i].iconRes = AppResources.drawable.user_home_ic_tab_goddess1
                        "message" -> mTabItemViews[i].iconRes = AppResources.drawable.user_home_ic_tab_msg1
                        "nearby" -> mTabItemViews[i].iconRes = AppResources.drawable.user_home_ic_tab_near_by1
                        "livecard" -> mTabItemViews[i].iconRes = AppResources.drawable.user_home_ic_tab_live_card1
                    }
                }
            }
            else -> {
                // On goddess and message, the bar is white and every tab uses its variant-2 icon.
                findViewById<TabWidget>(android.R.id.tabs).setBackgroundColor(Color.WHITE)
                for (i in 0 until count) {
                    when (TAB_IDS_HIGH[i]) {
                        "matching" -> mTabItemViews[i].iconRes = AppResources.drawable.user_home_ic_tab_match2
                        "goddess" -> mTabItemViews[i].iconRes = AppResources.drawable.user_home_ic_tab_goddess2
                        "message" -> mTabItemViews[i].iconRes = AppResources.drawable.user_home_ic_tab_msg2
                        "nearby" -> mTabItemViews[i].iconRes = AppResources.drawable.user_home_ic_tab_near_by2
                        "livecard" -> mTabItemViews[i].iconRes = AppResources.drawable.user_home_ic_tab_live_card2
                    }
                }
            }
        }
        initFloatingWindow()
    }

    /**
     * Passes true for message, nearby, matching and livecard, so only the goddess tab passes
     * false.
     */
    override fun onBannerPicked() {
        setTabBarVisible(
            tabIds[mTabHost.currentTab] == "message"
                    || tabIds[mTabHost.currentTab] == "nearby"
                    || tabIds[mTabHost.currentTab] == "matching"
                    || tabIds[mTabHost.currentTab] == "livecard"
        )
    }

    private fun initFloatingWindow() {
        // Tab changing is enabled only while matching or message is current. onBannerPicked then
        // runs on every tab change.
        updateFloatingWindow(
            tabIds[mTabHost.currentTab] == "matching"
                    || tabIds[mTabHost.currentTab] == "message"
        )
        onBannerPicked()
    }

    override fun isFloatingWindowEnabled() = true

    private fun updateFloatingWindow(isTabChangeEnabled: Boolean) {
        setTabChangeEnabled(isTabChangeEnabled)
        // The window shows only when both the base class's shouldShowFloatingWindow() and
        // DownTimeDispatcher's isShowing are true. Event 13001 is reported each time this path
        // runs, not once.
        if (shouldShowFloatingWindow() && DownTimeDispatcher.instance.isShowing) {
            floatingWindow?.show()
            Axis.getService(IEventReporter::class.java)?.reportEvent("13001", "0002", null)
        } else {
            floatingWindow?.hide()
        }
    }

    /**
     * true dismisses the promotion banner and false restores it, so with onBannerPicked the banner
     * is restored only on the goddess tab.
     */
    private fun setTabBarVisible(isVisible: Boolean) {
        if (isVisible) {
            getPromotionBannerView()?.dismiss()
        } else {
            getPromotionBannerView()?.restore()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the Google deep link check repeats each time the activity
        // returns to the foreground.
        subscribeEvents()
    }

    private fun subscribeEvents() {
        // Skips the Google deferred link entirely once AppConfig2.isReady is true. That is a
        // different check from isFullyReady, which chooses the tab order.
        if (AppConfig2.isReady) return
        GoogleDeeplinkWorker.deferOrPerform(
            this,
            object : GoogleDeeplinkWorker.GoogleDeepLinkListener {
                override fun performGoogleDeepLink() {
                    // When this activity is visible, the link is performed and cleared. When it is
                    // not visible and CurrentActivityHolder has no activity, the link is performed
                    // without clearing. Otherwise nothing happens.
                    if (isActivityVisible()) {
                        GoogleDeeplinkWorker.performDeeplink(this@UserHomeActivity)
                        GoogleDeeplinkWorker.clear()
                    } else if (!CurrentActivityHolder.hasActivity()) {
                        GoogleDeeplinkWorker.performDeeplink(this@UserHomeActivity)
                    }
                }
            })
    }

    override fun handleFbDeepLink(uri: Uri, extendParam: HashMap<String, Any>?) {
        Logger2.log("UserHomeActivity", "handleFbDeepLink ${uri.getQueryParameter("action")} isActivityVisible = ${isActivityVisible()}")
        // Dispatches on the uri's action query parameter; a missing or unlisted action does
        // nothing.
        when (uri.getQueryParameter("action")) {
            "home/mainTab" -> {
                FbDeepLinkParser.handleDeepLinkTab(uri)
            }
            "im/chat" -> {
                FbDeepLinkParser.handleChatLink(this, uri, extendParam)
            }
            "personal/personalDetail" -> {
                FbDeepLinkParser.handlePersonalLink(this, uri, extendParam)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        FbDeepLinkParser.clearListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only request code 5821 returning result code 5822 is handled. The uid falls back to
            // 0 when data is null or the extra is absent, and it is still passed to
            // checkShowRecommendDialog.
            5821 -> {
                if (resultCode == 5822) {
                    val uid = data?.getLongExtra("key_recommend_anchor_uid", 0) ?: 0L
                    Axis.getService(IGuestClientService::class.java)?.checkShowRecommendDialog(this, uid)
                }
            }
        }
    }

}
