// Stand-in for the zalsaza media toolbox's camera preview format (com.zalsaza.toolbox.camera.core),
// which can't be had: a frame's size, its camera and that camera's orientation.
package com.zalsaza.toolbox.camera.core

class CameraFrame(val width: Int, val height: Int) {
    /** The camera sensor's orientation in degrees. */
    @JvmField
    var orientation: Int = 0

    var isFrontCamera: Boolean = true
}
