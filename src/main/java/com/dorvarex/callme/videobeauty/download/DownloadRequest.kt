package com.dorvarex.callme.videobeauty.download

/** A file to fetch from url into savePath/fileName, with the listener that hears how it goes. */
class DownloadRequest(val url: String?, val savePath: String?, val fileName: String?, val listener: DownloadListener2?)
