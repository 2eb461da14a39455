// Stand-in for the zalsaza media SDK's filter parameter keys (com.zalsaza.gpuimagefilter.utils),
// which can't be had.
package com.zalsaza.gpuimagefilter.utils

object FilterKeys {
    const val KEY_FILTER_MESSAGE = "filter_message"
}
