package com.dorvarex.callme.webview.api

/**
 * A group of methods ("module") that web pages call through the JS bridge.
 */
interface IJsApiModule {

    /** Runs [method] of this module with the page's parameter; the return value goes back to the page. */
    fun invoke(method: String, param: String, callback: IJSCallback?, webApi: IJsSupportWebApi): String

    fun moduleName(): String

    fun release()

    /** Answers the page later, for methods that finish asynchronously. */
    interface IJSCallback {
        fun invokeCallback(result: String)
    }

    /** One method of a module. */
    interface IJsApiMethod {
        fun methodName(): String

        fun invoke(param: String, callback: IJSCallback?, webApi: IJsSupportWebApi): String
    }
}
