package com.dorvarex.callme.framework.setting

/**
 * Told which server environment the app runs against: test, product or develop.
 */
interface OnEnvChangeListener {
    fun onTest()

    fun onProduct()

    fun onDevelop()
}
