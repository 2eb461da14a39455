/*
 * Adapts a DownloadRequest to the file transfer service found in AxisHub: its url, save path and
 * file name become a FileDownloadRequest, and transfer callbacks are relayed to the request's
 * listener. remove cancels a transfer by its url.
 */
package com.dorvarex.callme.videobeauty.download.supplier

import com.dorvarex.callme.videobeauty.download.DownloadRequest
import tv.athena.core.axis.AxisHub
import tv.athena.filetransfer.api.FileDownloadRequest
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService

class FileTransferDownloadSupplier : IDownloadSupplier {

    /**
     * Looked up once when the supplier is created; if no service is registered, enqueue does
     * nothing.
     */
    private var fileTransferService = AxisHub.instance.getAxis(IFileTransferService::class.java)

    override fun enqueue(request: DownloadRequest) {
        // url, savePath and fileName must all be non-null; a null one throws before anything is
        // queued.
        val fileTransferRequest = FileDownloadRequest(request.url!!, request.savePath!!, request.fileName!!, false)

        fileTransferService?.downloadFile(fileTransferRequest, object : IFileTransferCallback {
            override fun onCanceled() {
                request.listener?.onCanceled(request)
            }

            override fun onFailure(s: String) {
                // Listeners get a fixed reason string rather than the service's message s.
                request.listener?.onFailure(request, "unknow")
            }

            // Pause events are not passed to the listener.
            override fun onPaused() {}

            override fun onProgressChange(progress: Int) {
                request.listener?.onProgressChanged(request, progress)

            }

            override fun onComplete(s: String) {
                request.listener?.onCompleted(request)
            }
        })
    }

    override fun remove(url: String) {
        fileTransferService!!.cancel(url)
    }


}
