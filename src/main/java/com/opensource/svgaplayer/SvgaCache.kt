/*
 * Keeps per-key drawing resources in string-keyed maps: bitmaps, text layouts, texts, paints and
 * draw callbacks. Only putLayout raises the dirty flag, and putBitmap stores without touching it.
 */
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.text.StaticLayout
import android.text.TextPaint
import java.util.HashMap
import kotlin.concurrent.thread

class SvgaCache {
    /**
     * Set to true only by putLayout; nothing in this class clears it.
     */
    var dirty = false
    val flags = HashMap<String, Boolean>()
    val bitmaps = HashMap<String, Bitmap>()
    val layouts = HashMap<String, StaticLayout>()
    val texts = HashMap<String, String>()
    val textPaints = HashMap<String, TextPaint>()
    val drawers = HashMap<String, ((Canvas, Int) -> Boolean)>()


    fun putBitmap(bitmap: Bitmap, forKey: String) {
        this.bitmaps.put(forKey, bitmap)
    }

    fun loadImage(url: String, forKey: String) {
        val handler = Handler()
        thread {
        }
    }

    fun putLayout(layoutText: StaticLayout, forKey: String) {
        this.dirty = true
        this.layouts.put(forKey, layoutText)
    }
}
