package com.dorvarex.callme.laboratory

import android.content.Context

/**
 * Debug settings kept by the laboratory screen, and the way to open it.
 */
interface ILaboratoryService {
    fun isHttpTestEnvOpen(context: Context): Boolean
    fun isWebViewDebugOpen(context: Context): Boolean
    fun actionStart(context: Context)
}
