/*
 * A screen that hosts AnchorAnchorListFragment in a container, under a title bar whose back button
 * finishes the activity. It also reports an event each time it is created.
 */
package com.dorvarex.guestclient.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.AppResources
import tv.athena.core.axis.AxisHub

class AnchorAnchorListActivity : BaseActivity() {

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, AnchorAnchorListActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(AppResources.LayoutRes2.activity_anchor_anchor_list)
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            setupFragment()
        }
        setupTitleBar()

        // Runs on every onCreate, including recreation, and is skipped when no IEventReporter
        // service is registered.
        AxisHub.getService(IEventReporter::class.java)?.reportEvent(
            "20409",
            "0002",
            null
        )
    }

    private fun setupFragment() {
        supportFragmentManager.beginTransaction().add(
            AppResources.IdRes2.fl_container,
            AnchorAnchorListFragment.newInstance()
        ).commitAllowingStateLoss()
    }

    private fun setupTitleBar() {
        val commonTitle = findViewById<CommonTitleView>(AppResources.IdRes2.common_title)
        commonTitle.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                finish()
            }
        })
    }
}
