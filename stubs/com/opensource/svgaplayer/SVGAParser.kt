// Stand-in for SVGAPlayer's SVGAParser (not served): the parser of SVGA animation files. Here it
// only checks that the named asset is there and hands back an entity naming it, on the main thread.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper

class SVGAParser(private val context: Context) {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    fun parse(assetsName: String, callback: ParseCompletion) {
        val found = try {
            context.assets.open(assetsName).close()
            true
        } catch (e: Exception) {
            false
        }
        Handler(Looper.getMainLooper()).post {
            if (found) callback.onComplete(SVGAVideoEntity(assetsName)) else callback.onError()
        }
    }
}
