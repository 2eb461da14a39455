/*
 * Reads a picture's size and EXIF orientation, and rewrites a picture file in place. compressImage
 * decodes the whole file, turns it upright through getExifRotation when asked, and picks the
 * output format from ImageConfig. It then writes back over the same path, so the original bytes
 * are replaced.
 */
package tv.athena.util.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import androidx.exifinterface.media.ExifInterface
import java.io.FileOutputStream

/**
 * Reads and rewrites picture files.
 */
object YYImageUtils {

    /** The picture's width and height, read without decoding it. */
    @JvmStatic
    fun getImageSize(path: String): Rect {
        // inJustDecodeBounds fills only outWidth and outHeight, without allocating pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        // A file that cannot be decoded leaves the sizes at -1, which maxOf turns into an empty
        // 0×0 rect.
        return Rect(0, 0, maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }

    /** The rotation (0, 90, 180, 270) the picture's EXIF asks for. */
    @JvmStatic
    fun getExifRotation(path: String): Int = try {
        // Flipped and transposed orientations give 0, as do a missing tag and an unreadable file.
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        0
    }

    /** Rewrites the picture in the config's format at this quality, turned upright first when autoRotate. */
    @JvmStatic
    fun compressImage(path: String, autoRotate: Boolean, config: ImageConfig, quality: Int): Boolean {
        // An undecodable file returns false and leaves the file untouched.
        var bitmap = BitmapFactory.decodeFile(path) ?: return false
        val degrees = if (autoRotate) getExifRotation(path) else 0
        if (degrees != 0) {
            // For example, ROTATE_90 on a 400×300 picture gives a 300×400 bitmap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
        }
        val format = when (config.format) {
            ImageConfig.Format.PNG -> Bitmap.CompressFormat.PNG
            ImageConfig.Format.JPEG -> Bitmap.CompressFormat.JPEG
            // ORIGINAL keeps PNG only for a name ending in .png, in any case; every other name,
            // such as .webp, is written as JPEG.
            ImageConfig.Format.ORIGINAL -> if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        }
        // For PNG, quality is ignored, since PNG is lossless.
        return FileOutputStream(path).use { bitmap.compress(format, quality, it) }
    }
}
