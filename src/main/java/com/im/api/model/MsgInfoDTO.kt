package com.im.api.model

import tv.athena.annotation.ProguardKeepClass

/**
 * One message of a group or single private send: its JSON body, its type (0 text, 1 image,
 * 2 asked gift, 3 video), its extra and the receiver.
 */
@ProguardKeepClass
class MsgInfoDTO {
    var message: String? = null
    var type: Int = 0
    var extension: String? = null
    var uid: Long? = null
}
