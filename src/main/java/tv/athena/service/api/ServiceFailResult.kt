package tv.athena.service.api

/**
 * Why a request of the service channel failed: the result code and its description.
 */
class ServiceFailResult(val resultCode: Int, val description: String) {
    val code: Int
        get() = resultCode

    val message: String
        get() = description

    val reason: String
        get() = description

    fun code(): Int = resultCode

    fun description(): String = description

    override fun toString(): String = "ServiceFailResult(resultCode=$resultCode, description=$description)"
}
