// Stand-in for the zalsaza media SDK's snapshot listener (com.zalsaza.api.videorecord), which can't be
// had: told where a preview snapshot was written.
package com.zalsaza.api.videorecord

interface IPreviewSnapshotListener {
    fun onScreenSnapshot(type: Int, path: String?)
}
