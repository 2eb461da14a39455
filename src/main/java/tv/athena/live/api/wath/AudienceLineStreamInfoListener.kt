package tv.athena.live.api.wath

import tv.athena.live.api.wath.bean.LineStreamInfo

/** Takes the lambda to run when the room's audience (CDN) lines change. */
interface AudienceLineStreamInfoListener {
    fun onLineStreamChange(action: (lineStreams: List<LineStreamInfo>) -> Unit)
}
