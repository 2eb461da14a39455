package tv.athena.auth.api

/**
 * A further verification step: its type, the dynamic verification data and the server's text.
 */
class VerifyInfo(val type: Int, val dynVer: String, val description: String)
