/*
 * Shows a promotion image in a floating window, placed with bottom gravity and a 200 dp offset,
 * over a FragmentActivity's tab pages. show builds the window with this object as its listener,
 * keeps the activity and promotion, and watches the activity's fragments. When a fragment that is
 * not one of the tabs gets its view, the window is hidden. onInit loads the promotion picture and
 * onClick routes its link and reports an event. dismiss reports and hides, and restore shows the
 * window again.
 */
package com.dorvarex.hostclient.view

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.bean.Promotion
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.widget.FloatingWindow
import com.dorvarex.callme.operation.IOperationApi
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.hostclient.AppResources
import tv.athena.core.axis.AxisHub
import java.util.ArrayList

/**
 * 首页底部tab的浮层中部的运营活动浮层规则
 */
class PromotionFloat : FloatingWindow.OnListener {

    private var imageView: ImageView? = null
    private var promotion: Promotion? = null
    private var activity: Activity? = null
    /**
     * Null until show runs, so dismiss and restore do nothing before then.
     */
    private var floatingWindow: FloatingWindow? = null

    fun show(
        activity: FragmentActivity,
        promotion: Promotion,
        tabs: ArrayList<HomeFragmentTabHost.TabInfo>
    ) {
        this.activity = activity
        floatingWindow = FloatingWindow.Builder(activity)
            .setLayoutRes(AppResources.layout.widget_float_promotion_layout)
            .setPosition(Gravity.BOTTOM, 0, DisplayUtils.dpToPx(200f))
            .setListener(this)
            .setFocusable(true)
            .build()
        this.promotion = promotion
        // The false flag limits the callbacks to fragments held directly by the activity's
        // supportFragmentManager, not their children.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState)
                // Compares the new fragment with each tab's fragment. A result of -1 means a
                // non-tab page; this only hides the window, and restore is needed to bring it
                // back.
                val tabFragmentIndex = tabs.map { it.fragment }.indexOf(f)
                if (tabFragmentIndex == -1) {
                    // a non-tab page is shown: hide the float
                    floatingWindow?.hide()
                }
            }

            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                super.onFragmentViewDestroyed(fm, f)
                val tabFragmentIndex = tabs.map { it.fragment }.indexOf(f)
            }
        }, false)
    }

    fun dismiss() {
        val eventReporter = AxisHub.getService(IEventReporter::class.java)
        // The event is skipped if AxisHub returns no reporter, but the window is still hidden.
        eventReporter?.reportEvent("20507", "0002", null)
        floatingWindow?.hide()
    }

    fun restore() {
        floatingWindow?.show()
    }

    override fun onInit(view: View) {
        // Uses the promotion stored by show to choose the picture loaded into imv_promotion.
        imageView = view.findViewById(AppResources.id.imv_promotion)
        ImageLoader2.load(imageView, promotion?.picUrl)
    }

    override fun onClick(floatingWindow: FloatingWindow) {
        Logger2.info("bannerlist", "execute : ${promotion?.link}")
        val eventReporter = AxisHub.getService(IEventReporter::class.java)
        val service = AxisHub.getService(IOperationApi::class.java)
        // Routes the promotion link with the activity kept by show; if the service is missing,
        // nothing is routed but the event is still reported.
        service?.route(promotion?.link, activity)
        eventReporter?.reportEvent("30223", "0001")
    }

    companion object
}
