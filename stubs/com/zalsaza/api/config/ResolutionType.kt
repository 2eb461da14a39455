// Stand-in for the zalsaza media SDK's capture resolutions (com.zalsaza.api.config), which can't be had.
package com.zalsaza.api.config

enum class ResolutionType(val width: Int, val height: Int) {
    R384X640(384, 640),
    R540P(540, 960)
}
