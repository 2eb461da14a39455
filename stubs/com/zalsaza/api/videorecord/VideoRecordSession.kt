// Stand-in for the zalsaza media SDK's video recording session (com.zalsaza.api.videorecord),
// a camera and renderer that can't be had: only the type the beauty service is handed.
package com.zalsaza.api.videorecord

open class VideoRecordSession
