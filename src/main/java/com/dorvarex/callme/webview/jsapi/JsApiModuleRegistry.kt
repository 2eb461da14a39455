package com.dorvarex.callme.webview.jsapi

import com.dorvarex.callme.webview.api.IJsApiModule
import java.util.concurrent.ConcurrentHashMap

/**
 * The JS API modules added through IWebViewService.addJsApiModule, by module name; every web page
 * opened afterwards gets them on its JS bridge.
 */
object JsApiModuleRegistry {

    val modules: MutableMap<String, IJsApiModule> = ConcurrentHashMap()

    fun register(module: IJsApiModule) {
        modules[module.moduleName()] = module
    }
}
