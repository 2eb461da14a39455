package com.dorvarex.callme.videobeauty.download

import com.dorvarex.callme.videobeauty.download.supplier.FileTransferDownloadSupplier
import com.dorvarex.callme.videobeauty.download.supplier.IDownloadSupplier

/** Hands the effect downloads to the supplier, the app's file transfer service. */
class DownloadManager private constructor(private val supplier: IDownloadSupplier) {

    fun enqueue(request: DownloadRequest) = supplier.enqueue(request)

    fun remove(url: String) = supplier.remove(url)

    companion object {
        private val manager by lazy { DownloadManager(FileTransferDownloadSupplier()) }

        fun getInstance() = manager
    }
}
