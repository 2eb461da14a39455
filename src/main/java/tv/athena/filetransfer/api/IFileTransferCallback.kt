package tv.athena.filetransfer.api

/**
 * Told about a download, on the main thread; onComplete gets the file's path.
 */
interface IFileTransferCallback {
    fun onProgressChange(progress: Int)
    fun onComplete(s: String)
    fun onFailure(s: String)
    fun onCanceled()
    fun onPaused()
}
