package com.dorvarex.callme.webview.api

/**
 * The features (bit flags) a web page is opened with.
 */
class WebApiHandler(private var features: Int) {

    constructor() : this(defaultFeature())

    fun setFeatures(features: Int) {
        this.features = features
    }

    fun getFeatures(): Int = features

    fun hasFeature(feature: Int): Boolean = features and feature != 0

    companion object {
        @JvmStatic
        fun defaultFeature(): Int = 1
    }
}
