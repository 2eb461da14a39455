package tv.athena.live.component.business.activitybar.repository

import com.yy.liveplatform.proto.nano.LpfActivity.IfActivityWindowPresentResp
import tv.athena.service.api.IMessageCallback

/** The activity server's requests of the activity bar. */
interface IActivityBarService {
    /** Asks whether the room has an activity window to show, and its page. */
    fun queryActWindow(sid: Long?, isLivingAnchor: Boolean, callback: IMessageCallback<IfActivityWindowPresentResp>)
}
