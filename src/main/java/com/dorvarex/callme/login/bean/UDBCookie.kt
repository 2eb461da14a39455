package com.dorvarex.callme.login.bean

/**
 * The osudb cookie values of the UDB web login, set on each web domain the app opens.
 */
data class UDBCookie(val osudb_uid: String?, val osudb_appid: String?, val osudb_oar: String?, val osudb_c: String?)

/**
 * The answer of the UDB web login: rescode 0 carries the cookie.
 */
data class UdbLoginResult(val rescode: Int, val data: UDBCookie?)
