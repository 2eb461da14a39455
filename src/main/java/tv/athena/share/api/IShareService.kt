package tv.athena.share.api

/**
 * Sharing to other apps; its settings are applied once at start.
 */
interface IShareService {
    fun config(): ShareConfig?
}
