package tv.athena.service.api.event

/**
 * A message the servers push to every subscriber of a group, posted on Sly by the service
 * channel: the group (by type and id, or by its string id), the service and function that sent
 * it, and its payload.
 */
class BroadcastMessage(
    val groupType: Long,
    val groupId: Long,
    val strGroupId: String,
    val serviceName: String,
    val funcName: String,
    val data: ByteArray,
    val context: String = ""
) {
    val payload: ByteArray
        get() = data

    override fun toString(): String =
        "BroadcastMessage(group=$groupType/$groupId$strGroupId, serviceName=$serviceName, funcName=$funcName, size=${data.size})"
}
