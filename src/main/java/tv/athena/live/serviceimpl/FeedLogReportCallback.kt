/*
 * Turns the FeedLogReportResp request result into IDataCallback calls. The retry base class gets a
 * fresh empty response from get(), and each outcome, success or failure, ends in one call to
 * callback.
 */
package tv.athena.live.serviceimpl

import com.yy.liveplatform.proto.nano.LpfNotice
import tv.athena.live.api.IDataCallback
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

public class FeedLogReportCallback constructor(private val callback: IDataCallback<LpfNotice.FeedLogReportResp>) : ServiceUtils.RetryCallback<LpfNotice.FeedLogReportResp>() {

    public override fun get(): LpfNotice.FeedLogReportResp = newResponse()

    public fun newResponse(): LpfNotice.FeedLogReportResp = LpfNotice.FeedLogReportResp()

    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
        Logger2.info(
            "LpfNoticeServiceImpl",
            "feedLogReportReq onMessageFail " + errorCode + " , " + ex?.message
        )
        // A transport failure passes on the failure's own code and description; ex is only logged.
        callback.onDataNotAvailable(errorCode.code, errorCode.description)
    }

    override fun onMessageSuccess(response: ResponseMessage<LpfNotice.FeedLogReportResp>) {
        Logger2.info("LpfNoticeServiceImpl", "feedLogReportReq " + response.message.code)
        // Only code 0 counts as success. Any other code reaches onDataNotAvailable with that code
        // and a fixed message; for example, code 5 gives (5, "get not report").
        if (response.message.code == 0) {
            callback.onDataLoaded(response.message)
        } else {
            callback.onDataNotAvailable(
                response.message.code,
                "get not report"
            )
        }
    }
}
