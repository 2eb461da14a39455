package tv.athena.live.api

/**
 * The answer of a live platform request: the data when it came, else the error code and its
 * description.
 */
interface IDataCallback<T> {
    fun onDataLoaded(result: T)

    fun onDataNotAvailable(errorCode: Int, desc: String)
}
