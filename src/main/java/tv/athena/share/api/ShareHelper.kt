/*
 * Builds one ACTION_SEND intent aimed at the product's package, starts it from the activity, and
 * reports the result to the optional listener.
 */
package tv.athena.share.api

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.UriShareMedia

/**
 * Shares a text, and its media, through the product's app.
 */
object ShareHelper {

    @JvmStatic
    fun share(activity: Activity, product: ShareProduct, content: ShareMediaContent, listener: IShareListener?) {
        val intent = Intent(Intent.ACTION_SEND).setPackage(product.packageName)
            .putExtra(Intent.EXTRA_SUBJECT, content.title)
            .putExtra(Intent.EXTRA_TEXT, content.content)
        val media = content.media
        if (media is UriShareMedia) {
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, media.uri)
        } else {
            intent.type = "text/plain"
        }
        try {
            activity.startActivity(intent)
            // Success means only that the target activity started, not that the user finished
            // sharing.
            listener?.onShareSuccess(product)
        } catch (e: ActivityNotFoundException) {
            // A missing target app throws ActivityNotFoundException, which is reported as a
            // failure; other exceptions are not caught.
            listener?.onShareFail(product, ShareFailResult("${product.packageName} is not installed"))
        }
    }
}
