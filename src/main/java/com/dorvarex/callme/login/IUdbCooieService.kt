/*
 * Declares a cookie setup step, a per-URL save that reports success as a Boolean, and a presence
 * check.
 */
package com.dorvarex.callme.login

interface IUdbCooieService {

    /**
     * 初始化
     */
    fun initUdbCookie()

    /**
     * 如果有Udb Cookie信息，保存到对应域名
     */
    fun saveUdbCookieToDomain(url: String): Boolean

    /**
     * 检查本地是否有UDB登录的Cookie
     */
    fun hasUdbCookie(): Boolean
}
