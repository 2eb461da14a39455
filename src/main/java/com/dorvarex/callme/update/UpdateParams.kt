/*
 * Immutable update settings built through the nested Builder. The private constructor reads every
 * Builder field once, and each getter returns that stored value.
 */
package com.dorvarex.callme.update

/**
 * Settings of the update check: the update app id, install and cache options, environment and
 * region. Built with [Builder].
 */
class UpdateParams private constructor(builder: Builder) {

    /**
     * The values are read from the Builder at build time, so changing the Builder afterwards does
     * not affect an UpdateParams already built.
     */
    private val appId = builder.appId
    private val autoInstall = builder.autoInstall
    private val cacheName = builder.cacheName
    private val test = builder.test
    private val debug = builder.debug
    private val sourceVersion = builder.sourceVersion
    private val region = builder.region

    fun getAppId(): String = appId
    fun isAutoInstall(): Boolean = autoInstall
    fun getCacheName(): String = cacheName
    fun isTest(): Boolean = test
    fun isDebug(): Boolean = debug
    fun getSourceVersion(): String = sourceVersion
    fun getRegion(): String = region

    /**
     * appId must be given when the Builder is created. Every other option starts as false or an
     * empty string until its setter is called.
     */
    class Builder(internal val appId: String) {
        internal var autoInstall = false
        internal var cacheName = ""
        internal var test = false
        internal var debug = false
        internal var sourceVersion = ""
        internal var region = ""

        /**
         * Each setter returns the same Builder through apply, so calls can be chained before
         * build.
         */
        fun setAutoInstall(autoInstall: Boolean) = apply { this.autoInstall = autoInstall }
        fun setCacheName(cacheName: String) = apply { this.cacheName = cacheName }
        fun setTest(test: Boolean) = apply { this.test = test }
        fun setDebug(debug: Boolean) = apply { this.debug = debug }
        fun build() = UpdateParams(this)
    }
}
