// Stand-in for the athena revenue middle layer (billing, not rebuilt here): the pay failures the
// app tells apart.
package tv.athena.live.api.revenue.pay

enum class PayStatus(val code: Int, val message: String) {
    NOT_SUPPORT(-1001, "pay method not supported on this device")
}
