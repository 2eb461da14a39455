package tv.athena.live.api.wath

import tv.athena.live.api.wath.bean.LineStreamInfo

/**
 * Each method takes the lambda to run for one kind of change. It is not itself the change
 * callback.
 */
interface MicInfoListener {

    /**
     * 连麦信息变化的监听
     * @param action 业务逻辑回调
     */
    fun onMicInfoChange(action: (sid: Int, micInfos: MicInfoV2) -> Unit)

    /**
     * 连麦直播流信息变化的监听
     *
     * @param action 业务逻辑处理回调
     */
    fun onMicLiveStatusChange(action: (page: Int, uid: Long, sid: LiveStatus, rq: Int) -> Unit)

    /**
     * CDN大小流信息变化的监听
     *
     * @param action 业务逻辑处理
     */
    fun onStreamChange(action: (page: Int, limit: LiveStatus, rq: Int, lineStreamInfo: LineStreamInfo) -> Unit)

}
