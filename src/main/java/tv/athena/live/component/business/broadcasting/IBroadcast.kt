/*
 * Contract for broadcasting back ends. BroadcastViewModel2 picks BroadcastLiveImpl for PURESDK
 * rooms and BroadcastViewModel for all others. Results come back through IDataCallback.
 */
package tv.athena.live.component.business.broadcasting

import com.yy.liveplatform.proto.nano.LpfMedia
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.broadcast.bean.LiveRoomTypeParams
import tv.athena.live.api.broadcast.bean.StartLiveParams

interface IBroadcast {

    fun bindLiveInfo(liveParams: StartLiveParams)

    fun checkLivePermission(liveBzType: Int, callBack: IDataCallback<LpfMedia.CheckLivePermissionResp>)

    /**
     * Both parameters have defaults, so callers may pass neither.
     */
    fun unBindLiveInfo(extend: String? = null, callBack: IDataCallback<Int>? = null)

    /**
     * BroadcastLiveImpl takes its engine handle from the component here, so this call should come
     * before any stream or live call.
     */
    fun setComponent(component: BroadcastComponent)

    fun onDestroy()

    fun uploadCoverUrl(imagePath: String, callback: IDataCallback<String>?)

    fun prePublishStream(uid: Long, liveBzType: Int, bzSid: String?, callBack: IDataCallback<Int>?)

    fun startPublishStream()

    fun stopPublishStream()

    /**
     * The two startLive overloads differ only in their parameters: separate fields here, or one
     * StartLiveParams below.
     */
    fun startLive(title: String, coverUrl: String, extend: String?, liveBzType: Int, audioSourceType: Int, callBack: IDataCallback<Int>?)

    fun startLive(params: StartLiveParams)

    fun stopLive(extend: String?, callback: IDataCallback<LpfMedia.EndLiveResp>?)

    fun takeMic(isEnable: Boolean)

    fun changeLiveRoomType(params: LiveRoomTypeParams, callBack: IDataCallback<LpfMedia.ChangeLiveRoomTypeResp>)

    fun changeLiveMediaType(mediaType: Int, callBack: IDataCallback<LpfMedia.UpdateMediaTypeResp>)

}
