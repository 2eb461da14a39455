/*
 * Hosts AnchorListFragment in full screen, under a header of shortcut buttons. Collapse closes the
 * page. Help, call record and gold each open another screen and then report a click event through
 * IEventReporter. Opening and closing use custom transitions.
 */
package com.dorvarex.guestclient.live

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selnovel.live.gift.WalletApi
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.AppResources
import kotlinx.android.synthetic.main.activity_anchor_list.*

class AnchorListActivity : AppCompatActivity() {

    companion object {
        /**
         * A null activity is ignored. Calling overridePendingTransition(0, 0) right after
         * startActivity removes the default opening animation.
         */
        fun start(activity: Activity?) {
            if (activity != null) {
                activity.startActivity(Intent(activity, AnchorListActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                activity.overridePendingTransition(0, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources.LayoutRes2.activity_anchor_list)
        // Portrait is requested on every API level except Build.VERSION_CODES.O (API 26), where
        // this code leaves the orientation unset.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it into fl_container by itself, so adding it again would stack a second copy.
        // commitAllowingStateLoss does not throw if the state is already saved.
        if (savedInstanceState == null) {
            val fragment = AnchorListFragment()
            supportFragmentManager.beginTransaction()
                    .add(AppResources.IdRes2.fl_container, fragment)
                    .commitAllowingStateLoss()
        }
        iv_collapse.setOnClickListener { finish() }
        iv_help.setOnClickListener { ContactUsActivity.start(this)

            // Each event report is skipped when no IEventReporter is available.
            val reporter = tv.athena.core.axis.AxisHub.getService(IEventReporter::class.java)
            reporter?.reportEvent("10018", "0001", null)
        }
        iv_call_record.setOnClickListener {
            CallRecordActivity.start(this)
            val reporter = tv.athena.core.axis.AxisHub.getService(IEventReporter::class.java)
            reporter?.reportEvent("10016", "0001", null)
        }

        iv_gold.setOnClickListener {
            tv.athena.core.axis.AxisHub.getService(WalletApi::class.java)?.toGetCoinsActivity(this,1)
            val reporter = tv.athena.core.axis.AxisHub.getService(IEventReporter::class.java)
            reporter?.reportEvent("10017", "0001", null)
        }
    }

    override fun finish() {
        super.finish()
        // Runs on every finish, including the collapse button: there is no enter animation for the
        // screen beneath, and this one leaves with dialog_fragment_exit.
        overridePendingTransition(0, AppResources.AnimRes2.dialog_fragment_exit)
    }

    // Back is ignored; the page is closed through the collapse button.
    override fun onBackPressed() {
    }
}
