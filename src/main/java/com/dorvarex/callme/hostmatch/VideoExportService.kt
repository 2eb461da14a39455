package com.dorvarex.callme.hostmatch

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import tv.athena.annotation.ServiceRegister
import java.io.File
import java.util.concurrent.Executors

/**
 * Exports a recorded take for upload: the video is written to the export destination on a worker
 * thread, and the export's start, progress and end (or error) are told on the main thread.
 */
@ServiceRegister(serviceInterface = IExportService::class)
class VideoExportService : IExportService {

    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    override fun start(context: Context) = true

    override fun export(params: ExportParams) {
        val callback = params.getCallback()
        main.post { callback?.onStatus(ICallback.STATUS_START, Bundle()) }
        worker.execute {
            val done = try {
                File(params.getSrc()!!).copyTo(File(params.getDst()!!), overwrite = true)
                true
            } catch (e: Exception) {
                false
            }
            main.post {
                if (done) callback?.onProgress(100)
                callback?.onStatus(if (done) ICallback.STATUS_FINISH else ICallback.STATUS_ERROR, Bundle())
            }
        }
    }
}
