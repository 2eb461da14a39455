/*
 * Exposes room-info operations by handing single-room requests, cached reads and listener
 * registration to the component's view model. Batch lookups go straight to RoomInfoRepository with
 * a retry callback. Each method fetches the view model and casts it at call time.
 */
package tv.athena.live.component.business.roomInfov2

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.roominfov2.RoomInfoV2Api
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.utils.RoomInfoRepository
import tv.athena.live.utils.ServiceUtils

class RoomInfoV2ApiImpl(mComponent: RoomInfoV2Component) : RoomInfoV2Api {

    private val component: RoomInfoV2Component
    init {
        this.component = mComponent
    }

    override fun getApiKey(): Class<out IComponentApi> {
        return RoomInfoV2Api::class.java
    }

    /**
     * Nothing is returned here. The request is only passed to the view model, keyed by bzSid.
     */
    override fun getLiveRoomInfoRespV2(bzSid: String) {
        (component.getComponentViewModel() as RoomInfoV2ViewModel).requestRoomInfo(bzSid)
    }

    override fun getLiveRoomInfoRespV2(): LpfLiveroomtemplateV2.LiveRoomInfoV2? {
        // The cast assumes the component's view model is a RoomInfoV2ViewModel; any other type
        // throws ClassCastException. The result is nullable, so callers must handle absence.
        return (component.getComponentViewModel() as RoomInfoV2ViewModel).getCachedRoomInfo()
    }

    override fun getLiveRoomInfoRespV2(
        streamRoomId: String,
        callback: IDataCallback<LpfLiveroomtemplateV2.LiveRoomInfoV2>
    ) {
        (component.getComponentViewModel() as RoomInfoV2ViewModel).requestRoomInfoWithCallback(streamRoomId, callback)
    }

    override fun addRoomInfoV2Listener(roomInfoV2Listener: RoomInfoV2Api.RoomInfoV2Listener) {
        (component.getComponentViewModel() as RoomInfoV2ViewModel).addRoomInfoListener(roomInfoV2Listener)
    }

    override fun removeRoomInfoV2Listener(roomInfoV2Listener: RoomInfoV2Api.RoomInfoV2Listener) {
        (component.getComponentViewModel() as RoomInfoV2ViewModel).removeRoomInfoListener(roomInfoV2Listener)
    }

    /**
     * 批量获取房间信息
     */
    override fun batchGetLiveRoomInfoReqV2(
        bzSid: Array<String>,
        callback: ServiceUtils.RetryCallback<LpfLiveroomtemplateV2.BatchGetLiveRoomInfoRespV2>
    ) {
        // This path never consults the component or its view model.
        RoomInfoRepository.batchGetLiveRoomInfo(bzSid, callback)
    }
}
