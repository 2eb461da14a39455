/*
 * Fetches live room info from the lpfLiveRoomTemplateV2 service and keeps the latest batch result
 * in an in-memory map keyed by bzSid. batchGetLiveRoomInfo wraps the caller's callback in
 * BatchGetCallback. That wrapper forwards each outcome and then, on a zero result code, replaces
 * the cache only when the response timestamp is newer than lastTimestamp. getLiveRoomInfo passes a
 * single request's result straight to the caller and leaves the cache untouched.
 */
package tv.athena.live.utils

import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.BatchGetLiveRoomInfoReqV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.BatchGetLiveRoomInfoRespV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.GetLiveRoomInfoReqV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.GetLiveRoomInfoRespV2
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.LiveRoomInfoV2
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult

object RoomInfoRepository {
    @JvmField
    val roomInfoCache = HashMap<String, LiveRoomInfoV2>()
    @JvmField
    var lastTimestamp = 0L

    fun getRoomInfoCache(): HashMap<String, LiveRoomInfoV2> {
        return roomInfoCache
    }

    fun setLastTimestamp(time: Long) {
        lastTimestamp = time
    }

    fun getLastTimestamp(): Long {
        return lastTimestamp
    }

    fun batchGetLiveRoomInfo(bzSid: Array<String>, callback: ServiceUtils.RetryCallback<BatchGetLiveRoomInfoRespV2>) {

        val req = BatchGetLiveRoomInfoReqV2().apply {
            bzSids = bzSid
        }

        ServiceUtils.send(ServiceUtils.ServiceRequest().apply {
            reqParam = req
            functionName = "batchGetLiveRoomInfoV2"
            serverName = "lpfLiveRoomTemplateV2"
        }, BatchGetCallback(callback))
    }

    /**
     * Only the map is cleared and lastTimestamp stays, so a later batch response with the same or
     * an older timestamp will not refill it.
     */
    fun clearCache() {
        Logger2.debug("RoomInfoV2Repository", "clearCache")
        roomInfoCache.clear()
    }

    fun getLiveRoomInfo(req: GetLiveRoomInfoReqV2, callBack: ServiceUtils.RetryCallback<GetLiveRoomInfoRespV2>) {
        ServiceUtils.send(ServiceUtils.ServiceRequest().apply {
            functionName = "getLiveRoomInfoV2"
            serverName = "lpfLiveRoomTemplateV2"
            reqParam = req
        }, callBack)
    }


    class BatchGetCallback(private val callback: ServiceUtils.RetryCallback<BatchGetLiveRoomInfoRespV2>) : ServiceUtils.RetryCallback<BatchGetLiveRoomInfoRespV2>() {
        override fun get(): BatchGetLiveRoomInfoRespV2 {
            return BatchGetLiveRoomInfoRespV2()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
            Logger2.debug("RoomInfoV2Repository", "batchGetLiveRoomInfoReqV2 onMessageFail $errorCode, $ex")
            callback.onMessageFail(errorCode, ex)
        }

        override fun onMessageSuccess(response: ResponseMessage<BatchGetLiveRoomInfoRespV2>) {
            // The caller is notified before the cache is updated, so reading the cache from inside
            // that callback still sees the previous data.
            callback.onMessageSuccess(response)

            Logger2.debug("RoomInfoV2Repository", "batchGetLiveRoomInfoReqV2 onMessageSuccess ${response.message.code}")
            if (response.message.code == 0) {
                Logger2.debug("RoomInfoV2Repository", "batchGetLiveRoomInfoReqV2 onMessageSuccess ${response.message.timestamp} - ${getLastTimestamp()}")

                //新的数据
                if (response.message.timestamp > getLastTimestamp()) {
                    // The whole map is replaced, not merged, so rooms missing from the newer
                    // response drop out. Example: with lastTimestamp 100, a response stamped 100
                    // is ignored and one stamped 101 replaces the cache.
                    getRoomInfoCache().clear()
                    setLastTimestamp(response.message.timestamp)
                    response.message.liveRoomInfos.forEach {
                        val key = it.channelInfo.bzSid
                        Logger2.debug("RoomInfoV2Repository", "batchGetLiveRoomInfoReqV2 onMessageSuccess key $key")

                        // If two infos share a bzSid, the later one in the list overwrites the
                        // earlier.
                        getRoomInfoCache()[key] = it
                        setLastTimestamp(response.message.timestamp)
                    }
                }
            }
        }

    }

}
