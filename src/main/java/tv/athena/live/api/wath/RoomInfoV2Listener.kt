package tv.athena.live.api.wath

import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfUser

/**
 * Handlers are supplied as one lambda per event. Only the owner info handler may receive null, so
 * it must handle a missing UserInfo.
 */
interface RoomInfoV2Listener {
    /**
     * 业务类型变化的监听
     *
     * @param action  业务逻辑处理
     */
    fun onLiveBzTypeChange(action: (sid: Int) -> Unit)

    /**
     * 直播状态变化的监听
     *
     * @param action 业务逻辑处理
     */
    fun onLiveStatusChange(action: (sid: Int) -> Unit)

    /**
     * 频道关闭状态变化的监听
     *
     * @param action 业务逻辑处理
     */
    fun onChannelCloseChange(action: (retCode: Boolean) -> Unit)

    /**
     * 频道信息变化的监听
     */
    fun onChannelInfoChange(action: (info: LpfLiveinfo.ChannelLiveInfo) -> Unit)

    /**
     * 主播信息的监听
     * @param action 主播信息变化
     */
    fun onOwUserInfoChange(action: (info: LpfUser.UserInfo?) -> Unit)


    /**
     * 直播间extend信息变化
     *
     * @param action 变化后的extend
     */
    fun onRoomInfoV2ExtendChange(action: (extend: String) -> Unit)
}
