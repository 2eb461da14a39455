// Stand-in for the zalsaza media SDK's camera data types (com.zalsaza.api.videorecord), which can't be
// had: which camera a session uses.
package com.zalsaza.api.videorecord

class CameraDataUtils {
    enum class CameraFacing { FacingUnknown, FacingFront, FacingBack }
}
