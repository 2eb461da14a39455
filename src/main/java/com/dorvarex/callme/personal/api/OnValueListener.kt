package com.dorvarex.callme.personal.api

/**
 * Desc: 获取数据值监听
 */
interface OnValueListener<T> {

    /**
     * return cache parse sucess.
     */
    fun onCache(msg: T?)

    /**
     * return remote parse sucess.
     */
    fun onRemote(msg: T)

    /**
     * error may be null, so handlers must not assume a Throwable. onCache may also get null, while
     * onRemote never does.
     */
    fun onError(error: Throwable?)
}
