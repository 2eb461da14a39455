/*
 * Receives the parameters for entering the live room once a match succeeds.
 */
package com.dorvarex.live.api

interface IMatchSuccessCallback {
    /**
     * LiveStatusManager 关闭匹配后，调用各回调的这个方法，进入直播间
     */
    fun onMatchSucceed(params:LiveEnterParams)
}
