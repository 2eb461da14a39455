package com.dorvarex.callme.personal.model

import tv.athena.annotation.ProguardKeepClass

/**
 * The id the server gave an added photo or video.
 */
@ProguardKeepClass
class UpdatePhotoBean {
    var id: String = ""
}
