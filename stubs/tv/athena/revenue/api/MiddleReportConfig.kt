// Stand-in for the athena revenue middle layer (billing, not rebuilt here): where the revenue SDK
// reports to, and how often.
package tv.athena.revenue.api

class MiddleReportConfig(val platformName: String?, val sampleRate: Float, val reporter: Any?)
