// Stand-in for the zalsaza media SDK's take listener (com.zalsaza.api.videorecord), which can't be
// had: told when a take starts, how far it got and when it stopped.
package com.zalsaza.api.videorecord

interface IVideoRecordListener {
    fun onStart(state: Boolean)
    fun onProgress(progress: Float)
    fun onStop(finish: Boolean)
}
