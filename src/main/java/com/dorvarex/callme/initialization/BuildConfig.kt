package com.dorvarex.callme.initialization

/**
 * Build settings of the start-up: the service app ids of the test and the product environment,
 * and the statistics code of HTTP return codes.
 */
object BuildConfig {
    const val service_appid_test = "10002"
    const val service_appid_product = "10001"
    const val http_scode = 50369
}
