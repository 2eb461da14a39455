package com.dorvarex.live.video

import android.view.View
import android.widget.TextView
import com.dorvarex.live.R

/**
 * @Description show skip button and set its click listener
 */
class SkipButtonRunnable(val fragment: AboveVideoButtonsFragment) : Runnable {
    /**
     * Shows the skip button and attaches a new click listener on every run. The listener reaches
     * the fragment through this runnable.
     */
    override fun run() {
        val skipBtn = fragment.`_$_findCachedViewById`(R.id.skip_bt) as TextView
        skipBtn.setVisibility(View.VISIBLE)
        (fragment.`_$_findCachedViewById`(R.id.skip_bt) as TextView).setOnClickListener(SkipButtonClickListener(this))
    }
}
