// Stand-in for the zalsaza media SDK's recorder exception (com.zalsaza.mediarecord), which can't be had.
package com.zalsaza.mediarecord

class VideoRecordException(message: String?) : Exception(message)
