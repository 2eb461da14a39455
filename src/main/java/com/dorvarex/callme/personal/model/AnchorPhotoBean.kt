package com.dorvarex.callme.personal.model

/**
 * One item of a photo list: the url shown (a video's frame for a video), the media's own url,
 * whether it is a video, and its list type.
 */
class AnchorPhotoBean {
    var photoUrl: String? = null
    var httpUrl: String? = null
    var isVideo: Boolean = false
    var photoType: Int = 0
}
