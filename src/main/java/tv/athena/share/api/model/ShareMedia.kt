package tv.athena.share.api.model

import android.net.Uri

/**
 * What is shared beside the text.
 */
abstract class ShareMedia

/** A picture or file shared by its uri. */
class UriShareMedia(val uri: Uri) : ShareMedia()

/** The text of a share (title and content) and its media. */
class ShareMediaContent(val title: String, val content: String, val media: ShareMedia?)
