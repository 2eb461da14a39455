package com.im.api.model

import tv.athena.annotation.ProguardKeepClass

/**
 * The body of an image message: its size, its url and its thumbnail's.
 */
@ProguardKeepClass
data class ImgMsgContentBean(val width: Int, val height: Int, val url: String?, val thumbnailUrl: String?)
