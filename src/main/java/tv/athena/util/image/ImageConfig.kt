package tv.athena.util.image

/**
 * How YYImageUtils.compressImage writes a picture.
 */
class ImageConfig(val format: Format) {
    enum class Format { ORIGINAL, PNG, JPEG }
}
