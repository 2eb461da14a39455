package com.dorvarex.live.video

import android.view.View
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.statistic.IEventReporter
import tv.athena.core.axis.AxisHub

/**
 * @Description 设置点击skip或继续匹配按钮行为
 */
class SkipButtonClickListener(val runnable: SkipButtonRunnable) : View.OnClickListener {

    override fun onClick(view: View) {
        Logger2.warn("AboveVideoButtonsFragment", " clicked skip btn, start match again ")

        // Matching restarts through startMatchTask rather than directly. The click is reported
        // whether or not the task runs.
        AboveVideoButtonsFragment.getLiveViewModel(runnable.fragment).startMatchTask(SkipMatchLambda(this))
        val reporter = AxisHub.getService(IEventReporter::class.java)
        reporter?.reportEvent("10129", "0001", null)
    }
}
