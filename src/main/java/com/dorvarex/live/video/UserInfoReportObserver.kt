package com.dorvarex.live.video

import androidx.lifecycle.Observer
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.LiveViewModel
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.core.axis.AxisHub

/**
 * @Description 用户信息改变后上报用户事件观察者
 */
class UserInfoReportObserver(private val model: LiveViewModel) : Observer<LpfUser.UserInfo> {
    override fun onChanged(it: LpfUser.UserInfo?) {
        reportUserEvent(it)
    }

    /**
     * Reports only for non-null info while isModeThree holds and sync is disabled. With no
     * reporter service, nothing is sent.
     */
    fun reportUserEvent(it: LpfUser.UserInfo?) {
        if (it != null && model.isModeThree && !AppConfig2.isSyncEnabled()) {
            val reporter = AxisHub.getService(IEventReporter::class.java)
            reporter?.reportEvent("20009", "0003", mapOf("key1" to it.uid))
        }
    }
}
