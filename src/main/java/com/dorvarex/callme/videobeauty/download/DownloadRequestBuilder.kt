/*
 * Builds a DownloadRequest step by step. Start with url(), then set dir, fileName and listener in
 * any order, since each setter returns the builder, and finish with build().
 */
package com.dorvarex.callme.videobeauty.download

class DownloadRequestBuilder private constructor(private val url: String?) {
    private var dir: String? = null
    private var fileName: String? = null
    private var listener: DownloadListener2? = null

    fun dir(dir: String?) = apply { this.dir = dir }

    fun fileName(fileName: String?) = apply { this.fileName = fileName }

    fun listener(listener: DownloadListener2?) = apply { this.listener = listener }

    /**
     * dir becomes the request's savePath. Any field that was never set stays null in the request.
     */
    fun build() = DownloadRequest(url, dir, fileName, listener)

    companion object {
        fun url(url: String?) = DownloadRequestBuilder(url)
    }
}
