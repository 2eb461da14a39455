package com.dorvarex.callme.videobeauty.download

/** Hears one download; each callback does nothing unless overridden. */
abstract class DownloadListener2 {
    open fun onCompleted(request: DownloadRequest) {}
    open fun onFailure(request: DownloadRequest, msg: String) {}
    open fun onCanceled(request: DownloadRequest) {}
    open fun onProgressChanged(request: DownloadRequest, progress: Int) {}
}
