package tv.athena.live.api.wath

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2

/** A mic position's stream and what changed on it. */
class MicInfoV2(val info: LpfLiveroomtemplateV2.LiveInterconnectStreamInfo, val status: MicStatusV2)
