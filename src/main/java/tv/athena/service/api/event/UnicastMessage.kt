package tv.athena.service.api.event

/**
 * A message the servers push to this user alone, posted on Sly by the service channel: the
 * service and function that sent it, and its payload.
 */
class UnicastMessage(
    val serviceName: String,
    val funcName: String,
    val data: ByteArray,
    val uid: Long = 0L,
    val context: String = ""
) {
    val serverName: String
        get() = serviceName

    val functionName: String
        get() = funcName

    val payload: ByteArray
        get() = data

    override fun toString(): String = "UnicastMessage(serviceName=$serviceName, funcName=$funcName, uid=$uid, size=${data.size})"
}
