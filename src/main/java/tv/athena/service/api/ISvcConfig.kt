package tv.athena.service.api

/**
 * Configuration of the service channel: the app id, the headers and route arguments sent with
 * every request; apply() puts them in force.
 */
interface ISvcConfig {
    fun setAppId(appId: Long): ISvcConfig

    fun setDefaultHeaders(headers: Map<String, String>): ISvcConfig

    fun setDefaultRouteArgs(routeArgs: Map<String, String>): ISvcConfig

    fun apply()
}
