// Stand-in for SVGAPlayer's SVGAVideoEntity (not served): a parsed animation; here its file name.
package com.opensource.svgaplayer

class SVGAVideoEntity(val name: String) {
    /** The animation's movie (its view box among its params): no file is read here, so none. */
    val movieItem: MovieEntity? = null
}

class MovieEntity(val params: MovieParams?)

class MovieParams(val viewBoxWidth: Float?, val viewBoxHeight: Float?)
