/*
 * Told how a share attempt ended, for the product used; a failure carries a reason.
 */
package tv.athena.share.api

interface IShareListener {
    fun onShareSuccess(sharePlatform: ShareProduct)
    fun onShareFail(sharePlatform: ShareProduct, shareFailResult: ShareFailResult)
}

/** Why a share failed. */
class ShareFailResult(val reason: String)
