package tv.athena.live.api.broadcast.bean

/** A change of a live room's type; a null field is left as the room has it. */
class LiveRoomTypeParams(
    val targetLiveBzType: Int?,
    val originInterconnectBzType: Int?,
    val targetInterconnectBzType: Int?,
    val extend: String? = null
)
