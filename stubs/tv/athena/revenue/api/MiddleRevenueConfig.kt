// Stand-in for the athena revenue middle layer (billing, not rebuilt here): the settings the
// revenue SDK is started with.
package tv.athena.revenue.api

class MiddleRevenueConfig(
    val appId: Int,
    val useChannel: Int,
    val hdid: String?,
    val currencyType: Int,
    val country: String?,
    val ipCountry: String?,
    val serverName: String?,
    val functionName: String?,
    val filterServerName: List<String>?,
    val reportConfig: MiddleReportConfig?,
    /** The app's version the SDK reports with its requests. */
    val version: String? = null
)
