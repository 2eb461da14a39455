/*
 * Copies AppConfig2 values when the object is first accessed. platformName picks one of two fixed
 * names by AppConfig2.isReady.
 */
package com.selnovel.live.gift.bean

import com.dorvarex.callme.framework.util.AppConfig2

object GiftEnvConfig {
    val appId = AppConfig2.limit
    val platformName = if (AppConfig2.isReady) "pandora" else "chatlive"
    val bizType = AppConfig2.timeout
    val payType = AppConfig2.bufferSize
}
