// Stand-in for SVGAPlayer's SVGAParser (not served): the parser of SVGA animation files. Here it
// only checks that the named asset is there and hands back an entity naming it, on the main thread.
package com.opensource.svgaplayer

import android.content.Context
import java.net.URL
import android.os.Handler
import android.os.Looper

class SVGAParser(private val context: Context) {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    /**
     * Parses the animation at url. Only the app's own assets (file:///android_asset/...) can be
     * had here; any other address answers onError.
     */
    fun parse(url: URL, callback: ParseCompletion) {
        val prefix = "/android_asset/"
        if (url.protocol == "file" && url.path.startsWith(prefix)) {
            parse(url.path.removePrefix(prefix), callback)
        } else {
            Handler(Looper.getMainLooper()).post { callback.onError() }
        }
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
