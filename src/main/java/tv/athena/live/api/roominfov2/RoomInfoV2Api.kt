package tv.athena.live.api.roominfov2

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.IDataCallback
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.utils.ServiceUtils

/**
 * The three getLiveRoomInfoRespV2 overloads differ only by argument. One delivers room info for a
 * stream room id through a callback. One takes a business sid, is deprecated and returns nothing.
 * The no-argument one returns the room info directly, which may be null.
 */
public interface RoomInfoV2Api : IComponentApi {

    /**
     * @param callback 房间信息回调
     */
    fun batchGetLiveRoomInfoReqV2(
        batchBzids: Array<String>,
        callback: ServiceUtils.RetryCallback<LpfLiveroomtemplateV2.BatchGetLiveRoomInfoRespV2>
    )

    /**
     * @param streamRoomId 流房间id
     * @param callback 房间信息回调
     */
    fun getLiveRoomInfoRespV2(
        streamRoomId: String,
        callback: IDataCallback<LpfLiveroomtemplateV2.LiveRoomInfoV2>
    )

    /**
     * @param bzSid 业务sid
     */
    @Deprecated(message = "废弃")
    fun getLiveRoomInfoRespV2(
        bzSid: String    )

    /**
     * @return 房间信息
     */
    fun getLiveRoomInfoRespV2(): LpfLiveroomtemplateV2.LiveRoomInfoV2?

    /**
     * 添加房间信息监听
     * @param roomInfoV2Listener 房间信息监听
     */
    fun addRoomInfoV2Listener(roomInfoV2Listener: RoomInfoV2Listener)

    /**
     * 移除房间信息监听
     * @param roomInfoV2Listener 房间信息监听
     */
    fun removeRoomInfoV2Listener(roomInfoV2Listener: RoomInfoV2Listener)



    /**
     * 房间信息监听
     */
    public interface RoomInfoV2Listener {
        /**
         * 房间信息变化
         * @param roomInfoV2 房间信息
         */
        fun onRoomInfoV2Change(roomInfoV2: LpfLiveroomtemplateV2.LiveRoomInfoV2)
    }
}
