/*
 * onCreate sets the home layout, gets a HomeViewModel, sets up the tab host with this activity as
 * its tab-change listener, starts observing the banners and loading the "home" ones, and only then
 * calls onHomeReady. Subclasses can therefore use mTabHost and homeViewModel there, and they
 * supply onTabChanged themselves. Tab indicators are kept in mTabItemViews in the order addTabView
 * is called, and that order is the index used by setTabColor and selectTab. The activity also
 * records whether it is between onResume and onPause, and it clears the disposables it was handed
 * when it is destroyed.
 */
package com.dorvarex.hostclient.home

import android.content.Context
import android.os.Bundle
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import android.widget.TabHost
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorvarex.callme.framework.widget.FloatingWindow
import com.dorvarex.callme.update.IUpdateService
import com.dorvarex.hostclient.AppResources
import com.dorvarex.hostclient.model.HomeViewModel
import com.dorvarex.hostclient.view.HomeFragmentTabHost
import com.dorvarex.hostclient.view.PromotionFloat
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import tv.athena.core.axis.AxisHub

/**
 * Base of the user and anchor homes: lays out the tab host, lets the subclass add its tabs, then
 * tells it the home is ready.
 */
abstract class HomeActivity : FragmentActivity(), TabHost.OnTabChangeListener {

    /** One tab's indicator: the tab's icon over its title, if it has one. */
    class TabItemView(context: Context) : TextView(context) {
        /**
         * A value of 0 clears the icon, because setCompoundDrawablesWithIntrinsicBounds treats 0
         * as no drawable.
         */
        var iconRes: Int = 0
            set(value) {
                field = value
                setCompoundDrawablesWithIntrinsicBounds(0, value, 0, 0)
            }

        init {
            gravity = Gravity.CENTER
            setNormalTextColor()
        }

        /**
         * selectTab turns a title black and this turns it back to gray. Nothing here resets the
         * other tabs when one is selected, so callers switch the colors themselves.
         */
        fun setNormalTextColor() {
            setTextColor(Color.GRAY)
        }
    }

    /**
     * homeViewModel is assigned in onCreate before onHomeReady runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var homeViewModel: HomeViewModel
    /**
     * An override of initTabHost must still assign mTabHost and call setup. onCreate calls
     * setOnTabChangedListener on it right afterwards, and the banner observer reads its tabs.
     */
    lateinit var mTabHost: HomeFragmentTabHost
    var mTabIndex = 0
    val mTabItemViews = ArrayList<TabItemView>()
    var floatingWindow: FloatingWindow? = null
    private var promotionBannerView: PromotionFloat? = null
    /**
     * This is only read by shouldShowFloatingWindow. It does not block tab switching itself.
     */
    private var tabChangeEnabled = true
    private var visible = false
    private val disposables = CompositeDisposable()

    abstract fun getTabNames(): Array<String>

    abstract fun onHomeReady()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.layout.home_activity)
        homeViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
            .get(HomeViewModel::class.java)
        // initTabHost runs before observeBanner because the banner observer passes mTabHost.tabs
        // to PromotionFloat.
        initTabHost()
        mTabHost.setOnTabChangedListener(this)
        observeBanner()
        // The load starts after the observer is attached, so a result set by this call is
        // delivered to it.
        homeViewModel.loadBanners("home", true)
        onHomeReady()
        // Each home start asks the update server whether a newer release is out.
        AxisHub.getService(IUpdateService::class.java)?.checkUpdateAuto(this)
    }

    open fun initTabHost() {
        mTabHost = findViewById(android.R.id.tabhost)
        mTabHost.setup(this, supportFragmentManager, AppResources.id.realtabcontent)
    }

    open fun observeBanner() {
        homeViewModel.banners.observe(this, Observer { promotion ->
            promotionBannerView = PromotionFloat().apply { show(this@HomeActivity, promotion, mTabHost.tabs) }
            onBannerPicked()
        })
    }

    open fun onBannerPicked() {}

    open fun isFloatingWindowEnabled() = false

    /**
     * Both conditions must hold. For example, a subclass returning true is still refused after
     * setTabChangeEnabled(false).
     */
    fun shouldShowFloatingWindow() = isFloatingWindowEnabled() && tabChangeEnabled

    fun setTabChangeEnabled(enabled: Boolean) {
        tabChangeEnabled = enabled
    }

    fun getPromotionBannerView() = promotionBannerView

    /**
     * The view is appended to mTabItemViews, so its index is the number of earlier addTabView
     * calls. Adding it to a TabSpec is left to the caller.
     */
    fun addTabView(iconRes: Int): TabItemView {
        val view = TabItemView(this)
        view.iconRes = iconRes
        mTabItemViews.add(view)
        return view
    }

    fun addTabView(iconRes: Int, titleRes: Int): TabItemView = addTabView(iconRes).apply { setText(titleRes) }

    fun setTabColor(index: Int, color: Int) {
        // An index at or beyond the number of added tabs throws IndexOutOfBoundsException.
        mTabItemViews[index].setTextColor(color)
    }

    /** Highlights the title of the tab at index. */
    fun selectTab(index: Int) {
        setTabColor(index, Color.BLACK)
    }

    /**
     * This is true only between onResume and onPause.
     */
    fun isActivityVisible() = visible

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onResume() {
        super.onResume()
        visible = true
    }

    override fun onPause() {
        super.onPause()
        visible = false
    }

    override fun onDestroy() {
        // clear disposes every added disposable but leaves the container usable. This happens
        // before the framework's own teardown.
        disposables.clear()
        super.onDestroy()
    }
}
