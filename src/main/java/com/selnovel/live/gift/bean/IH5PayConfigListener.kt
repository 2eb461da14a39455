package com.selnovel.live.gift.bean

/**
 * Told when the bank H5 pay config changes.
 */
interface IH5PayConfigListener {
    fun onConfigChanged(bean: H5PayConfigBean)
}
