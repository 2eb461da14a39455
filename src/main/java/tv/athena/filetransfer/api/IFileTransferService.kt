package tv.athena.filetransfer.api

/**
 * Downloads files in the background.
 */
interface IFileTransferService {
    fun downloadFile(request: FileDownloadRequest, callback: IFileTransferCallback?)
    /** Stops the download of this url. */
    fun cancel(url: String)
}
