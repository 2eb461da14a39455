package tv.athena.filetransfer.api

/**
 * Downloads url into savePath/fileName; with continueBroken a partial file is resumed.
 */
class FileDownloadRequest(val url: String, val savePath: String, val fileName: String, val continueBroken: Boolean)
