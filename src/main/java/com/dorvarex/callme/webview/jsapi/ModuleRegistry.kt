package com.dorvarex.callme.webview.jsapi

import com.dorvarex.callme.webview.api.IJsApiModule
import java.util.concurrent.ConcurrentHashMap

/**
 * The JS API modules of one bridge, by module name; a later module of the same name replaces the
 * earlier one.
 */
class ModuleRegistry {

    private val modules = ConcurrentHashMap<String, IJsApiModule>()

    fun addModule(module: IJsApiModule) {
        modules[module.moduleName()] = module
    }

    fun getModule(name: String?): IJsApiModule? = name?.let { modules[it] }

    fun release() {
        modules.values.forEach { it.release() }
        modules.clear()
    }
}
