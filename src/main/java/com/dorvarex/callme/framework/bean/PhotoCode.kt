package com.dorvarex.callme.framework.bean

import java.io.Serializable

/**
 * Codes of the photo picker (IPhotoPickService).
 */
class PhotoCode {

    /**
     * How the picker treats the photo: [value] is the picker screen's style, 2 picks a single photo
     * as it is, 4 edits it (crops it) first.
     */
    class Style(val value: Int) : Serializable {
        companion object {
            @JvmStatic
            fun defaultStyle() = Style(2)

            @JvmStatic
            fun cropStyle() = Style(4)
        }
    }
}
