// Stand-in for the zalsaza media SDK's audio level listener (com.zalsaza.api.videorecord), which
// can't be had.
package com.zalsaza.api.videorecord

interface IAudioRecordListener {
    fun onVolume(volume: Int, sessionId: Int)
}
