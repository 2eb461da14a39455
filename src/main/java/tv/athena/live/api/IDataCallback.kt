package tv.athena.live.api

/**
 * The answer of a live-platform request: its data, or the error code and description.
 */
interface IDataCallback<T> {
    fun onDataLoaded(result: T)
    fun onDataNotAvailable(errorCode: Int, desc: String)
}
