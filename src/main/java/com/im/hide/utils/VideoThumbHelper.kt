/*
 * Turns a video URL or path into the path of a local JPEG of one frame, cached in the app cache
 * directory under the MD5 hex of the URL, so repeated calls for the same URL reuse one file. When
 * extraction yields no frame, or an Exception is caught, it returns the input URL instead. Callers
 * therefore always get back a string they can treat as an image source.
 */
package com.im.hide.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.dorvarex.callme.framework.log.Logger2
import java.io.File
import java.io.FileOutputStream
import okio.ByteString

object VideoThumbHelper {

    fun createVideoThumbnail(context: Context, videoUrl: String): String {
        try {
            val cacheRoot = File(context.cacheDir.path)
            val thumbfile = File(cacheRoot, ByteString.encodeUtf8(videoUrl).md5().hex() + ".jpg")
            // Set to 1 only when this call created the empty file, so a failed extraction deletes
            // only a file it made itself.
            var newFlag = 0
            if (!thumbfile.exists()) {
                thumbfile.parentFile.mkdirs()
                thumbfile.createNewFile()
                newFlag = 1
            } else {
                // A zero-length file counts as not cached, for example one left by an earlier
                // failed write, so extraction is tried again and writes into it.
                if (thumbfile.length() > 0) {
                    return thumbfile.absolutePath
                }
            }
            val mmr = MediaMetadataRetriever()
            val frame = try {
                mmr.setDataSource(videoUrl, LinkedHashMap<String, String?>())
                mmr.frameAtTime
            } finally {
                mmr.release()
            }
            if (frame != null) {
                val fos = FileOutputStream(thumbfile)
                // Quality 100 is the highest JPEG quality, and the stream is flushed and closed
                // before the path is returned.
                frame.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                Logger2.debug("VideoThumbHelper", "createVideoFrameFromUrl success")
                Logger2.debug("VideoThumbHelper", "createVideoFrameFromUrl: " + thumbfile.absolutePath)
                return thumbfile.absolutePath
            } else if (newFlag != 0) {
                thumbfile.delete()
            }
            Logger2.debug("VideoThumbHelper", "create file fail")
            Logger2.debug("VideoThumbHelper", "return $videoUrl")
            return videoUrl
        } catch (e: Exception) {
            e.printStackTrace()
            return videoUrl
        }

    }
}
