package com.dorvarex.callme.hostmatch

import android.content.Context

/** Exports a recorded video to a file fit for upload. */
interface IExportService {
    /** Gets the exporter ready; false when it can't run. */
    fun start(context: Context): Boolean

    fun export(params: ExportParams)
}
