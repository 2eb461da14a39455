/*
 * A download backend queues DownloadRequest objects and removes them again by url.
 */
package com.dorvarex.callme.videobeauty.download.supplier

import com.dorvarex.callme.videobeauty.download.DownloadRequest

/** Carries out downloads. */
interface IDownloadSupplier {
    fun enqueue(request: DownloadRequest)
    fun remove(url: String)
}
