/*
 * Flattens each room info's audience lines into LineStreamInfo items, one for each stream of each
 * audience entry of each line, and keeps the latest list. setListener installs the action the
 * caller registers through onLineStreamChange. updateRoomInfo calls that action only when the list
 * changes, and reset clears both the list and the action.
 */
package tv.athena.live.component.business.wath

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.wath.AudienceLineStreamInfoListener
import tv.athena.live.api.wath.MediaProtocol
import tv.athena.live.api.wath.bean.LineStreamInfo

/**
 * The audience (CDN) lines of the room's streams, from each room info: kept for
 * getLineStreams and told to the listener when they change.
 */
class AudienceLineStreamManager {

    private var lineStreams: List<LineStreamInfo> = emptyList()
    private var action: ((List<LineStreamInfo>) -> Unit)? = null

    fun setListener(invoker: (AudienceLineStreamInfoListener.() -> Unit)?) {
        // The old action is cleared first, so a null invoker, or one that never calls
        // onLineStreamChange, leaves no listener.
        action = null
        invoker?.invoke(object : AudienceLineStreamInfoListener {
            override fun onLineStreamChange(action: (lineStreams: List<LineStreamInfo>) -> Unit) {
                this@AudienceLineStreamManager.action = action
            }
        })
        // A new listener gets the current lines at once, unless there are none.
        if (lineStreams.isNotEmpty()) action?.invoke(lineStreams)
    }

    fun updateRoomInfo(roomInfo: LpfLiveroomtemplateV2.LiveRoomInfoV2) {
        val lines = ArrayList<LineStreamInfo>()
        // Null arrays at any level are skipped. Null uid or URL lists and null strings inside
        // become empty values.
        roomInfo.audienceLineStreamInfos?.forEach { line ->
            line.audienceStreamInfos?.forEach { audience ->
                audience.streamInfos?.forEach { stream ->
                    lines.add(
                        LineStreamInfo(
                            line.serviceProvider, audience.sid.toString(), 0L, null, null,
                            audience.joinStreamUids?.toList() ?: emptyList(), stream.mediaType, MediaProtocol.CDN,
                            stream.streamUrls?.toList() ?: emptyList(), stream.streamDefinition ?: "",
                            stream.videoWidth, stream.videoHeight, stream.videoBitrate, stream.videoFrameRate,
                            line.lineId ?: "", null
                        )
                    )
                }
            }
        }
        // When the new list equals the kept one, nothing is stored and nothing is reported.
        if (lines == lineStreams) return
        lineStreams = lines
        action?.invoke(lines)
    }

    fun getLineStreams(): List<LineStreamInfo> = lineStreams

    fun reset() {
        lineStreams = emptyList()
        action = null
    }
}
