// Stand-in for SVGAPlayer's SVGADynamicEntity (not served): the texts and images that replace an
// animation's layers, by layer key. Nothing draws them here; they are only kept.
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.text.StaticLayout

class SVGADynamicEntity {
    val dynamicStaticLayoutText = HashMap<String, StaticLayout>()
    val dynamicImage = HashMap<String, Bitmap>()
    val dynamicImageUrl = HashMap<String, String>()

    fun setDynamicText(layoutText: StaticLayout, forKey: String) {
        dynamicStaticLayoutText[forKey] = layoutText
    }

    fun setDynamicImage(bitmap: Bitmap, forKey: String) {
        dynamicImage[forKey] = bitmap
    }

    fun setDynamicImage(url: String, forKey: String) {
        dynamicImageUrl[forKey] = url
    }
}
