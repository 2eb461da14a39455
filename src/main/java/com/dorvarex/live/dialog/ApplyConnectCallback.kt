/*
 * Logs the answer to an applyConnect request under the apply dialog's tag: the response code when
 * data loads, or the error code and description when none is available. Nothing else is done with
 * either.
 */
package com.dorvarex.live.dialog

import com.dorvarex.callme.framework.log.Logger2
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback

/** The answer to a link-mic application sent from the apply dialog: logged. */
class ApplyConnectCallback : IDataCallback<LpfLiveinterconnect.ApplyConnectResp> {
    override fun onDataLoaded(result: LpfLiveinterconnect.ApplyConnectResp) {
        Logger2.info("ApplyConnectReqDialogFragment", "applyConnect succeeded: ${result.code}")
    }

    override fun onDataNotAvailable(errorCode: Int, desc: String) {
        Logger2.info("ApplyConnectReqDialogFragment", "applyConnect failed: $errorCode $desc")
    }
}
