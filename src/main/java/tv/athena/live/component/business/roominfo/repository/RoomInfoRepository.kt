/*
 * Builds room info requests and sends them through ServiceUtils, leaving each response to the
 * caller's callback. getLiveRoomInfo asks lpfLiveRoomTemplate for a room by sid. getLiveInfoByUid
 * asks lpfLiveinfo for a user's live info, passing types as given.
 */
package tv.athena.live.component.business.roominfo.repository

import com.yy.liveplatform.proto.nano.LpfLiveinfo.GetLiveInfoByUidReq
import com.yy.liveplatform.proto.nano.LpfLiveinfo.GetLiveInfoByUidResp
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplate.GetLiveRoomInfoReq
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplate.GetLiveRoomInfoResp
import tv.athena.live.utils.ServiceUtils
import tv.athena.service.api.IMessageCallback

/** The room info (v1) requests to the live servers. */
class RoomInfoRepository {

    fun getLiveRoomInfo(sid: Long, callback: IMessageCallback<GetLiveRoomInfoResp>) {
        ServiceUtils.send(ServiceUtils.ServiceRequest().apply {
            serverName = "lpfLiveRoomTemplate"
            functionName = "getLiveRoomInfo"
            // Inside apply, the unqualified sid is the method parameter, because locals win over
            // receiver members; it is copied into the request's field.
            reqParam = GetLiveRoomInfoReq().apply { this.sid = sid }
        }, callback)
    }

    fun getLiveInfoByUid(uid: Long, types: Int, callback: IMessageCallback<GetLiveInfoByUidResp>) {
        ServiceUtils.send(ServiceUtils.ServiceRequest().apply {
            serverName = "lpfLiveinfo"
            functionName = "getLiveInfoByUid"
            // uid and types are the method's arguments, copied into the request's fields of the
            // same names.
            reqParam = GetLiveInfoByUidReq().apply { this.uid = uid; this.types = types }
        }, callback)
    }
}
