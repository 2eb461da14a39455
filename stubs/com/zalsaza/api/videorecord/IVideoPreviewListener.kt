// Stand-in for the zalsaza media SDK's preview listener (com.zalsaza.api.videorecord), which can't be
// had: told when a session's preview has started.
package com.zalsaza.api.videorecord

interface IVideoPreviewListener {
    fun onStart()
}
