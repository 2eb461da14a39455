// Stand-in for the zalsaza media toolbox's camera preview format (com.zalsaza.toolbox.camera.core),
// which can't be had.
package com.zalsaza.toolbox.camera.core

class CameraFrame(val width: Int, val height: Int)
