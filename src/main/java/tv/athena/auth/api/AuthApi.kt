package tv.athena.auth.api

/**
 * [AuthCore] under the name the login screens use.
 */
typealias AuthApi = AuthCore
