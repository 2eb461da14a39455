package tv.athena.service.api

/**
 * A reply of the service channel: the decoded message, the transport's result code and its
 * description, the request context and the reply headers.
 */
class ResponseMessage<T>(
    val message: T,
    val resultCode: Int = 0,
    val resultDesc: String = "",
    val context: String = "",
    val header: Map<String, String> = emptyMap()
) {
    val body: T
        get() = message

    val response: T
        get() = message

    fun body(): T = message

    val code: Int
        get() = resultCode

    val reason: String
        get() = resultDesc

    override fun toString(): String = "ResponseMessage(resultCode=$resultCode, context=$context, message=$message)"
}
