// Stand-in for the zalsaza media SDK's filter constants (com.zalsaza.gpuimagefilter.utils), which
// can't be had.
package com.zalsaza.gpuimagefilter.utils

object FilterConstants {
    const val DEFAULT_FILTER_ID = -1
}
