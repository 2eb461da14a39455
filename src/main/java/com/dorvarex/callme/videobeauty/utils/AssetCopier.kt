package com.dorvarex.callme.videobeauty.utils

import android.content.Context
import java.io.File

/**
 * Copies an asset folder's files into a folder on storage.
 */
object AssetCopier {

    fun copyAssets(context: Context, assetDir: String, destDir: String?) {
        val dest = File(destDir!!).apply { mkdirs() }
        context.assets.list(assetDir)?.forEach { name ->
            context.assets.open("$assetDir/$name").use { input ->
                File(dest, name).outputStream().use { input.copyTo(it) }
            }
        }
    }
}
