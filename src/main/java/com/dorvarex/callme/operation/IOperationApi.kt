package com.dorvarex.callme.operation

import android.app.Activity

interface IOperationApi {
    /**
     * 解析跳转协议
     *
     * 1. callme://banner：按路径跳转
     * 2. 应用自定义协议的 share、push：按路径跳转
     * 3. 以上以外，跳转Web页面
     *
     * @param link 跳转链接
     * @param activity 所属页面
     */
    fun route(link: String?, activity: Activity?)

    fun startUdbWebView(url: String, activity: Activity?, homeBaseUrl: String? = null)

    fun startWebView(url: String, activity: Activity?, homeBaseUrl: String? = null)
}
