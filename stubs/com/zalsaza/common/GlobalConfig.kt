// Stand-in for the zalsaza media SDK's global settings (com.zalsaza.common), which can't be had: the
// encoder settings the app sets.
package com.zalsaza.common

class GlobalConfig private constructor() {
    class EncodeConfig {
        var bitrate = 0
        var maxBitrate = 0
        var gopSize = 0
        var fps = 0
    }

    private val encodeConfig = EncodeConfig()

    fun getEncodeConfig(): EncodeConfig = encodeConfig

    companion object {
        private val instance = GlobalConfig()

        @JvmStatic
        fun getInstance(): GlobalConfig = instance
    }
}
