/*
 * Exposes a JS bridge module named "ui" whose only method, backPressed, finishes the activity
 * hosting the web page. invoke dispatches by method name to a single BackPressedMethod instance.
 */
package com.dorvarex.callme.webview.jsapi

import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.webview.api.IJsApiModule
import com.dorvarex.callme.webview.api.IJsSupportWebApi
import com.dorvarex.callme.webview.helper.JsonParser
import com.dorvarex.callme.webview.model.ResultData

class ActivityApiModule : IJsApiModule {
    private val backPressedMethod = BackPressedMethod()

    override fun moduleName(): String {
        return "ui"
    }

    /**
     * Unknown method names, and any Throwable raised by a handler, fall through to the error
     * result below.
     */
    override fun invoke(method: String, param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
        try {
            when (method) {
                "backPressed" -> return backPressedMethod.invoke(param, callback, webApi)
            }
        } catch (e: Throwable) {
            Logger2.error(TAG, "", e)
        }

        // The error reply is a ResultData carrying -1, serialized with JsonParser.
        return JsonParser.toJson(ResultData(-1))
    }

    override fun release() {

    }

    companion object {
        private const val TAG = "ActivityApiModule"
    }

    class BackPressedMethod : IJsApiModule.IJsApiMethod {
        override fun methodName(): String {
            return "backPressed"
        }

        override fun invoke(param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
            Logger2.info(TAG, "backPressed:" + param)
            // With no attached activity nothing is finished, but the same reply is still returned.
            val activity = webApi.getActivity()
            if (activity != null) {
                activity.finish()
            }
            return JsonParser.toJson("")
        }

    }
}
