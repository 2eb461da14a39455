package tv.athena.service.api

/**
 * Outcome of subscribing to or unsubscribing from broadcast groups.
 */
interface ISubscribeGroupTypeCallback {
    fun onSuccess(context: String, resultCode: Int)

    fun onFail(failResult: ServiceFailResult, e: Exception)
}
