package com.im.api.model

import tv.athena.annotation.ProguardKeepClass

/**
 * The body of a video message: the video's url and its cover's.
 */
@ProguardKeepClass
class VideoMsgContentBean {
    var video_url: String? = null
    var cover_url: String? = null
    var cover_thumbnail_url: String? = null
}
