package com.dorvarex.callme.initialization

/**
 * App ids of the UDB web login: those of the login service, in the test and the product
 * environment.
 */
object AppConstants {
    const val UDB_APPID = BuildConfig.service_appid_product
    const val UDB_TEST_APPID = BuildConfig.service_appid_test
}
