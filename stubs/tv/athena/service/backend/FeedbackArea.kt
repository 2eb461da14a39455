package tv.athena.service.backend

import com.google.protobuf.nano.MessageNano
import com.yy.liveplatform.proto.nano.LpfNotice

/**
 * The log pull of the live platform's notice server (see ServiceBackend): the server asks a user's
 * app for its log (lpfNotice feedLogUnicast, pushed by [pullLog]), and the app reports the upload
 * back (lpfNotice feedLogReport: code 0 for a pull that was asked of that user, 1 otherwise).
 */
object FeedbackArea : ServiceBackend.Area {

    const val CODE_NOT_ASKED = 1

    /** The pulls not yet answered: trace id to the user asked. */
    private val pending = HashMap<String, Long>()

    /** The pulls answered: who, which log type and trace id. */
    val reports = ArrayList<Triple<Long, Int, String>>()

    override fun register(backend: ServiceBackend) {
        backend.proto("lpfNotice", "feedLogReport", { LpfNotice.FeedLogReportReq() }) { call, req ->
            LpfNotice.FeedLogReportResp().apply {
                code = if (pending[req.traceId] == call.uid && req.uid == call.uid) {
                    pending.remove(req.traceId)
                    reports.add(Triple(req.uid, req.logType, req.traceId))
                    ServiceBackend.CODE_OK
                } else CODE_NOT_ASKED
            }
        }
    }

    /** Asks a user's app for its log of one type. */
    fun pullLog(uid: Long, logType: Int, traceId: String) {
        pending[traceId] = uid
        val unicast = LpfNotice.FeedLogUnicast().apply {
            this.uid = uid
            this.logType = logType
            this.traceId = traceId
        }
        ServiceBackend.unicast(uid, "lpfNotice", "feedLogUnicast", MessageNano.toByteArray(unicast))
    }
}
