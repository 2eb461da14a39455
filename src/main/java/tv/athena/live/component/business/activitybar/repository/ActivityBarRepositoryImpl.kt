/*
 * Asks the lpfActivity server's ifActivityWindowPresent function, through ServiceUtils, whether a
 * room shows an activity window; the reply goes to the given callback.
 */
package tv.athena.live.component.business.activitybar.repository

import com.yy.liveplatform.proto.nano.LpfActivity.IfActivityWindowPresentReq
import com.yy.liveplatform.proto.nano.LpfActivity.IfActivityWindowPresentResp
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.IMessageCallback

class ActivityBarRepositoryImpl : IActivityBarService {

    override fun queryActWindow(sid: Long?, isLivingAnchor: Boolean, callback: IMessageCallback<IfActivityWindowPresentResp>) {
        ServiceUtils.send(ServiceUtils.ServiceRequest().apply {
            serverName = "lpfActivity"
            functionName = "ifActivityWindowPresent"
            reqParam = IfActivityWindowPresentReq().apply {
                // A null sid is sent as 0, so the request is still built and sent.
                this.sid = sid ?: 0L
                this.isLivingAnchor = isLivingAnchor
            }
        }, callback)
    }
}
