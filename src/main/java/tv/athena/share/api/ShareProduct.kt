package tv.athena.share.api

/**
 * The apps the app shares to, by their package name.
 */
enum class ShareProduct(val packageName: String) {
    WHATSAPP("com.whatsapp")
}
