/*
 * Hosts either the anchor application form or the review screen in the window's content view,
 * chosen by an intent flag. When the screen is opened from login and only its own fragment is
 * showing, a back press shows an exit toast and only a second press within two seconds closes it.
 * In every other case back behaves normally.
 */
package com.dorvarex.callme.personal.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.ApplyAnchorFragment
import com.dorvarex.callme.personal.fragment.ReviewAnchorFragment

class ApplyAnchorActivity : BaseActivity() {

    /**
     * Time in milliseconds of the back press that last showed the exit toast; the starting 0 makes
     * the first press always count as a first click.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Set once in onCreate from the intent and read by onBackPressed.
     */
    private var fromLogin = false

    companion object Launcher {
        fun start(context: Context, toApplyAnchor: Boolean, isLogin: Boolean, needReset: Boolean) {
            val intent = Intent(context, ApplyAnchorActivity::class.java)
            intent.putExtra("isToApplyAnchor", toApplyAnchor)
            intent.putExtra("isFromLogin", isLogin)
            if (needReset) {
                // Assigning flags replaces any flags set earlier, so NEW_TASK is added afterwards,
                // and only when the context is not an Activity.
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val hasInfo = false
        Logger2.log("ApplyAnchorActivity", "hasAnchor info: $hasInfo")
        fromLogin = intent.getBooleanExtra("isFromLogin", false)

        // A missing flag counts as false and leads to the review screen.
        if (intent.getBooleanExtra("isToApplyAnchor", false)) {
            supportFragmentManager.beginTransaction()
                .add(
                    android.R.id.content,
                    ApplyAnchorFragment.Factory.newInstance(fromLogin),
                    "ApplyAnchorFragment"
                )
                .commit()
        } else {
            supportFragmentManager.beginTransaction()
                .add(
                    android.R.id.content,
                    ReviewAnchorFragment.newInstance(fromLogin),
                    "ReviewAnchorFragment"
                )
                .commit()
        }
    }

    override fun onBackPressed() {
        if (fromLogin) {
            // More than one fragment means something was added on top of the first one, so the
            // default handling takes over.
            if (supportFragmentManager.fragments.size > 1) {
                super.onBackPressed()
            } else {
                // a second back press within 2 seconds closes the screen
                val currentTime = System.currentTimeMillis()
                // Example: a press at 10000 stores 10000. A press at 11500 differs by 1500 and
                // finishes. A press at 12500 differs by 2500, so it toasts again and restarts the
                // two-second window.
                if (currentTime - lastBackPressTime > 2000) {
                    Logger2.log("ApplyAnchorActivity", "first click")
                    tv.athena.util.toast.ToastUtil.show(R.string.exit_app_or_not)
                    lastBackPressTime = currentTime
                } else {
                    Logger2.log("ApplyAnchorActivity", "second click")
                    finish()
                }
            }
        } else {
            super.onBackPressed()
        }
    }
}
