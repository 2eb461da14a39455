// Stand-in for SVGAPlayer's SVGAVideoEntity (not served): a parsed animation; here its file name.
package com.opensource.svgaplayer

class SVGAVideoEntity(val name: String)
