/*
 * Collected appId and headers reach ServiceClient only on apply(); route args are ignored.
 */
package tv.athena.service.api

/**
 * Stand-in for the athena service SDK's service: its configuration goes to ServiceClient.
 */
class SvcService : ISvcService {
    override fun config(): ISvcConfig = object : ISvcConfig {
        private var appId = 0L
        private val headers = HashMap<String, String>()

        override fun setAppId(appId: Long): ISvcConfig = apply { this.appId = appId }

        override fun setDefaultHeaders(headers: Map<String, String>): ISvcConfig = apply { this.headers.putAll(headers) }

        override fun setDefaultRouteArgs(routeArgs: Map<String, String>): ISvcConfig = this

        override fun apply() = ServiceClient.configure(appId, headers)
    }
}
