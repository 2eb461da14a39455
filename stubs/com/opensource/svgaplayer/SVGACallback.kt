// Stand-in for SVGAPlayer's SVGACallback (not served): what an SVGAImageView tells of its
// animation.
package com.opensource.svgaplayer

interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
