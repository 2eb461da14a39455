package tv.athena.live.api.wath.bean

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.wath.MediaProtocol

/** One way to play a stream: who publishes it, in which room, and the addresses to play it from. */
data class LineStreamInfo(
    val serviceProvider: Int,
    val bzSid: String?,
    val bzUid: Long,
    val mediaStreamId: String?,
    val mediaStreamUid: String?,
    val uids: List<Long>,
    val mediaType: Int,
    val protocol: MediaProtocol,
    val streamUrls: List<String>,
    val quality: String,
    val width: Int,
    val height: Int,
    val bitRate: Int,
    val frameRate: Int,
    val extend: String,
    val extStreamInfo: List<LpfLiveroomtemplateV2.ExtStreamInfo>?
)
