/*
 * Builds a two-page pager screen whose tab strip and pager follow each other, labelled from the
 * common_res_tab_paid and common_res_tab_all strings. It also puts a help icon on the first tab
 * that pops a tip, and floats a window in the corner that opens group sending. Setup runs in
 * onViewCreated, and subscriptions follow. A bus CounterEvent picks the page, and any change in
 * the activity's OnlineViewModel state sends the tab strip back to tab 0. The floating window
 * follows the fragment's hidden state and is dismissed with its view.
 */
package com.dorvarex.hostclient.home

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.commonresource.dialog.TipDialog
import com.dorvarex.callme.commonresource.event.CounterEvent
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.widget.FloatingWindow
import com.dorvarex.callme.framework.widget.flycotablayout.SlidingTabLayout
import com.dorvarex.callme.framework.widget.flycotablayout.listener.OnTabSelectListener
import com.dorvarex.hostclient.AppResources
import com.dorvarex.hostclient.OnlineViewModel
import com.dorvarex.hostclient.adapter.OnlinePagerAdapter
import com.dorvarex.hostclient.adapter.OnlineTabTittleBean
import com.gyf.immersionbar.ImmersionBar
import com.im.api.IIMUI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import tv.athena.core.axis.AxisHub
import tv.athena.util.common.SizeUtils

class OnlineContainerFragment : BaseImmersionFragment() {

    private var pagerAdapter: OnlinePagerAdapter? = null
    /**
     * Made only when an activity is present, so every use goes through a safe call.
     */
    private var floatingWindow: FloatingWindow? = null

    /**
     * White status and navigation bars need dark text and icons to stay visible.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarColor(AppResources.color.white)
            .navigationBarColor(AppResources.color.white)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(AppResources.layout.fragment_online_container, container, false)

    /**
     * setupViews must run first so the pager has its adapter before a counter event or state
     * change sets its position.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        subscribeEvents()
    }

    private fun setupViews() {
        // Stops when there is no host, since getString, context!! and requireView below need an
        // attached fragment with a view.
        if (isDetached || !isAdded) {
            return
        }
        // A tap on a tab moves the pager here, and the page listener below moves the tab, so
        // either control keeps the other in step.
        requireView().findViewById<SlidingTabLayout>(AppResources.id.online_tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                requireView().findViewById<ViewPager>(AppResources.id.view_pager).currentItem = position
            }
        })
        // Index 0 is the paid title and index 1 the all title. The same array labels the tab strip
        // at setViewPager, so tab i matches page i.
        val titles = arrayOf(getString(AppResources.string.common_res_tab_paid), getString(AppResources.string.common_res_tab_all))
        pagerAdapter = OnlinePagerAdapter(context!!, childFragmentManager).apply {
            // List order sets page positions and must match the titles order above.
            val tabs = mutableListOf<OnlineTabTittleBean>().apply {
                add(OnlineTabTittleBean("secondPageId", titles[0]))
                add(OnlineTabTittleBean("firstPageId", titles[1]))
            }
            setTabs(tabs)
        }
        requireView().findViewById<ViewPager>(AppResources.id.view_pager).adapter = pagerAdapter
        requireView().findViewById<SlidingTabLayout>(AppResources.id.online_tab_layout).setViewPager(requireView().findViewById<ViewPager>(AppResources.id.view_pager), titles)
        requireView().findViewById<ViewPager>(AppResources.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<SlidingTabLayout>(AppResources.id.online_tab_layout).currentTab = position

            }

        })

        // Only tab 0 gets the icon. It is made visible and given a 4dp start margin from the
        // label.
        requireView().findViewById<SlidingTabLayout>(AppResources.id.online_tab_layout)?.
            getIconView(0)?.let {imageView ->
                        imageView.visibility = View.VISIBLE
                        imageView.setImageResource(AppResources.drawable.ic_paid_faq)
                        val imageViewParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
                        imageViewParams.marginStart = SizeUtils.dp2px(4f)
                        imageView.layoutParams = imageViewParams
                        imageView.setOnClickListener {
                            val locations = IntArray(2)
                            imageView.getLocationOnScreen(locations)
                            val tabX = locations[0]
                            // Centres the tip near the icon: at screen x 300 with width 40, and
                            // 64dp = 192px on a 3x screen, anchorX is 300 + 20 - 192 = 128.
                            // anchorY is the icon's bottom inside its parent, not a screen
                            // position.
                            val anchorX = tabX + imageView.width / 2 - SizeUtils.dp2px(64f)
                            val anchorY = (imageView.bottom)
                            TipDialog.show(it.context, anchorX, anchorY, resources.getString(AppResources.string.online_tab_paid_tip), 0)
                        }
        }

        // Sits at the bottom end, 58dp up. If no IIMUI service is registered, a click does
        // nothing.
        activity?.let {
            floatingWindow = FloatingWindow.Builder(it)
                .setLayoutRes(AppResources.layout.group_send_message_view)
                .setPosition(Gravity.END or Gravity.BOTTOM , 0, SizeUtils.dp2px(58f))
                .setListener(object : FloatingWindow.OnListener {
                    override fun onInit(view: View) {
                    }

                    override fun onClick(floatingWindow: FloatingWindow) {
                        AxisHub.getService(IIMUI::class.java)?.startGroupSendActivity(context)
                    }
                })
                .setFocusable(true)
                .build()
            floatingWindow?.show()
        }
    }

    /**
     * A show or hide transaction doesn't destroy the view, so the floating window is hidden or
     * shown here to match.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            floatingWindow?.hide()
        } else {
            floatingWindow?.show()
        }
    }

    private fun subscribeEvents() {
        // Delivery is moved to the main thread because the handler changes views. The returned
        // disposable goes to addDispose.
        val disposable = RxBus.getDefault().register(CounterEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<CounterEvent?> {
                override fun accept(t: CounterEvent?) {
                    // A null event falls back to page 1, the all tab, and count is used directly
                    // as the page index. Unregistering drops the sticky event once acted on.
                    requireView().findViewById<ViewPager>(AppResources.id.view_pager).currentItem = t?.count ?: 1
                    RxBus.getDefault().unregister(CounterEvent::class.java)
                }
            })
        addDispose(disposable)


        // Scoped to the activity, so other fragments of the same activity share this state. Every
        // emission, whatever its value, resets the tab.
        activity?.let { activity ->
            ViewModelProviders.of(activity).get(OnlineViewModel::class.java).stateLiveData
                .observe(this, object : Observer<Boolean?> {
                    override fun onChanged(t: Boolean?) {
                        requireView().findViewById<SlidingTabLayout>(AppResources.id.online_tab_layout).currentTab = 0
                    }
                })
        }
    }

    /**
     * Dismissed before super tears down the view. Clearing the field keeps a later onHiddenChanged
     * from showing a window that is gone.
     */
    override fun onDestroyView() {
        floatingWindow?.dismiss()
        floatingWindow = null
        super.onDestroyView()
    }

    companion object
}
