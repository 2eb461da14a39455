/*
 * Declares the contract for the watching side of a live room: reading the CDN line stream links
 * and binding one to a player container, querying live status, mic connection info and room info,
 * and installing listeners. Each listener setter takes a nullable builder lambda that receives a
 * RoomInfoV2Listener, MicInfoListener or AudienceLineStreamInfoListener to configure.
 */
package tv.athena.live.api.wath

import android.view.ViewGroup
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import java.util.HashMap
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.basesdk.thunderblotwrapper.ThunderEventListener

/**
 * getMicInfo and getMicInfos may return null, so callers must handle absent data; getLiveRoomInfo
 * answers synchronously, while getLiveRoomInfoByUid reports through an IDataCallback.
 */
interface WatchComponentApi : IComponentApi {

    /**
     * 获取CDN大小流链接
     */
    fun getCdnLineStreamInfo(): List<LineStreamInfo>?

    /**
     * 设置CDN大小流链接到播放器
     *
     * @param viewGroup 播放器容器
     * @param lineStreamInfo 流信息
     */
    fun setThunderPlayerView(viewGroup: ViewGroup, lineStreamInfo: LineStreamInfo)

    /**
     * 设置CDN大小流链接到播放器
     *
     * @param viewGroup 播放器容器
     * @param lineStreamInfo 流信息
     */
    fun setThunderPlayerView(viewGroup: ViewGroup, lineStreamInfo: LineStreamInfo,listener: ThunderEventListener?)

    /**
     * 获取主播的直播状态
     *
     * @param uid 主播uid
     */
    fun getLiveStatusByUid(uid: Long): Boolean

    /**
     * 获取单个主播连麦信息
     *
     * @param position 位置
     */
    fun getMicInfo(position: Int): LpfLiveroomtemplateV2.LiveInterconnectStreamInfo?

    /**
     * 获取所有连麦主播的连麦信息
     */
    fun getMicInfos(): HashMap<Int, LpfLiveroomtemplateV2.LiveInterconnectStreamInfo>?


    /**
     * 获取主播的房间信息
     */
    fun getLiveRoomInfo(): LpfLiveroomtemplateV2.LiveRoomInfoV2?


    fun getLiveRoomInfoByUid(uid: Long, callback: IDataCallback<LpfLiveroomtemplateV2.LiveRoomInfoV2>)

    /**
     * 设置房间信息变化的监听
     */
    fun setRoomInfoListener(listenerBuilder: ((RoomInfoV2Listener) -> Unit)?)

    /**
     * 设置连麦信息变化的监听
     */
    fun setMicInfoListener(micInfoListener: ((MicInfoListener) -> Unit)?)

    /**
     * 观众端设置直播流信息变化的监听
     */
    fun setLineStreamInfoListener(listener: ((AudienceLineStreamInfoListener) -> Unit)?)
}
