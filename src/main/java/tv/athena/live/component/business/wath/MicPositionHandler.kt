/*
 * Turns each room-info snapshot into per-position change callbacks for one registered
 * MicInfoListener. handleRoomInfoV2 diffs every stream entry against cacheStreamInfos, which is
 * keyed by mic position. handlePosition then runs six comparisons in a fixed order, and each may
 * fire the mic-info, stream or live-status action before the new entry replaces the cached one.
 * Snapshots that arrive while no listener is set are parked in roomInfo and replayed on the main
 * thread once setMicInfoListener installs one. cacheLiveStatus holds the last LIVING/END state
 * reported per position, so live-status callbacks fire only on a real transition.
 */
package tv.athena.live.component.business.wath

import android.os.Handler
import android.os.Looper
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.ExtStreamInfo
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.LiveInterconnectStreamInfo
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplateV2.LiveRoomInfoV2
import com.yy.liveplatform.proto.nano.LpfUser.UserInfo
import java.util.concurrent.ConcurrentHashMap
import tv.athena.live.api.wath.LiveStatus
import tv.athena.live.api.wath.MediaProtocol
import tv.athena.live.api.wath.MicInfoListener
import tv.athena.live.api.wath.MicInfoV2
import tv.athena.live.api.wath.MicStatusV2
import tv.athena.live.api.wath.bean.LineStreamInfo
import tv.athena.live.utils.Logger2

class MicPositionHandler(watchComponent: WatchComponent) {

    companion object {
        private const val TAG = "MicPositionHandle"
    }

    private val watchComponent: WatchComponent = watchComponent

    /**
     * 仅仅缓存流
     */
    private val cacheStreamInfos: ConcurrentHashMap<Int, LiveInterconnectStreamInfo> = ConcurrentHashMap()

    /**
     * 麦位状态缓存
     */
    private val cacheLiveStatus: ConcurrentHashMap<Int, LiveStatus> = ConcurrentHashMap()

    /**
     * While null, handleRoomInfoV2 parks the snapshot in roomInfo instead of diffing it, so no
     * callbacks are lost before registration.
     */
    private var listener: MicInfoListenerImpl? = null

    /**
     * 缓存房间信息
     * 避免roomInfo回调早于setMicInfoListener
     */
    private var roomInfo: LiveRoomInfoV2? = null

    init {
        Logger2.i(TAG, "init")
    }

    /**
     * Holds the three lambdas the caller registers through the MicInfoListener callbacks;
     * registering again replaces the previous lambda. The handler reads them through the getters
     * and invokes only those that are non-null.
     */
    inner class MicInfoListenerImpl : MicInfoListener {
        private var micInfoAction: ((position: Int, micInfo: MicInfoV2) -> Unit)? = null
        private var streamAction: ((position: Int, liveStatus: LiveStatus, mediaType: Int, lineStreamInfo: LineStreamInfo) -> Unit)? =
            null
        private var micLiveStatusAction: ((position: Int, uid: Long, liveStatus: LiveStatus, mediaType: Int) -> Unit)? = null

        fun getMicInfoAction(): ((position: Int, micInfo: MicInfoV2) -> Unit)? {
            return micInfoAction
        }

        fun getStreamAction(): ((position: Int, liveStatus: LiveStatus, mediaType: Int, lineStreamInfo: LineStreamInfo) -> Unit)? {
            return streamAction
        }

        fun getMicLiveStatusAction():((position: Int, uid: Long, liveStatus: LiveStatus, mediaType: Int) -> Unit)? {
            return micLiveStatusAction
        }

        override fun onMicInfoChange(action: (position: Int, micInfo: MicInfoV2) -> Unit) {
            this.micInfoAction = action
        }

        override fun onStreamChange(action: (position: Int, liveStatus: LiveStatus, mediaType: Int, lineStreamInfo: LineStreamInfo) -> Unit) {
            this.streamAction = action
        }

        override fun onMicLiveStatusChange(action: (position: Int, uid: Long, liveStatus: LiveStatus, mediaType: Int) -> Unit) {
            micLiveStatusAction = action;
        }
    }

    /**
     * Unlike clearCache, this also drops the listener, so later snapshots are parked rather than
     * dispatched. With both caches empty, the next diff treats every position as new and fires all
     * callbacks again.
     */
    fun reset() {
        listener = null
        cacheStreamInfos.clear() // 清空后会再次回调
        cacheLiveStatus.clear()
    }

    /**
     * The listener is kept. The next snapshot is diffed against an empty cache, so every position
     * reports again, including a fresh live-status callback.
     */
    fun clearCache() {
        Logger2.i(TAG, "Try to clear mCacheStreamInfos")
        for (streamInfo in cacheStreamInfos.values) {
            Logger2.i(TAG, "Clear cache mic infos: $streamInfo")
        }
        cacheStreamInfos.clear() // 清空后会再次回调
        cacheLiveStatus.clear()
    }


    /**
     * The caller's action fills in the lambdas before the listener is published, so the replay
     * below already sees them. Passing null only unregisters and leaves the caches intact.
     */
    fun setMicInfoListener(action: ((MicInfoListener) -> Unit)?) {
        if (action != null) {
            val micInfoListener = MicInfoListenerImpl()
            action.invoke(micInfoListener)
            listener = micInfoListener
            Logger2.i(TAG, "setMicInfoListener")
            // The replay is posted rather than run inline, so it happens on the main looper after
            // this call returns. roomInfo is read at that moment; if a snapshot was handled in
            // between, it has already been set to null, and the older snapshot is not replayed
            // over the newer one.
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    val cachedRoomInfo = roomInfo;
                    if (cachedRoomInfo != null) {
                        handleRoomInfoV2(cachedRoomInfo);
                    }
                }
            })
        } else {
            listener = null
        }
    }

    fun handleRoomInfoV2(roomInfoV2: LiveRoomInfoV2) {
        // Only the latest snapshot is kept while no listener exists; earlier ones are overwritten.
        if (listener == null) {
            Logger2.i(TAG, "handleRoomInfoV2 mMicInfoListener == null")
            roomInfo = roomInfoV2
            return
        }
        roomInfo = null

        val newInfos = roomInfoV2.liveInterconnectStreamInfos
        // An empty stream list means every stream has gone. Each cached entry still at liveStatus
        // 1 is set to 0 and reported as END before both caches are cleared. Entries at other
        // statuses are dropped silently.
        if (newInfos.isEmpty()) {
            Logger2.i(TAG, "************Room is empty************")
            // 说明房间所有流都断开了
            for (info in cacheStreamInfos.values) {
                if (info.liveStatus == 1) {
                    info.liveStatus = 0
                    notifyStreamChange(info)
                }
            }
            cacheStreamInfos.clear() // 清空后会再次回调
            cacheLiveStatus.clear()
            return
        }

        // Removes cached keys from the highest downward until the cache is no larger than the new
        // list. Example: 5 cached and 3 new removes keys 5 and 4. A key that is absent does not
        // shrink the map, so the loop keeps going to lower keys.
        if (cacheStreamInfos.size > newInfos.size) {
            val lastPosition = cacheStreamInfos.size
            Logger2.i(
                TAG, "Crop mCacheStreamInfos because callBack size changed[" +
                        cacheStreamInfos.size.toString() + " to " + newInfos.size.toString() + "]"
            )
            Logger2.i(TAG, "**********************")
            // 顺序删除无效的缓存
            for (curPosition in lastPosition downTo 1) {
                if (cacheStreamInfos.size <= newInfos.size) {
                    break
                }
                cacheStreamInfos.remove(curPosition)
                Logger2.i(TAG, "Del invalid position=$curPosition")
            }
            Logger2.i(TAG, "**********************")
        }

        for (newInfo in newInfos) {
            handlePosition(newInfo)
        }
    }

    private fun handlePosition(newInfo: LiveInterconnectStreamInfo) {
        // The cache is keyed by position. A different user sitting in the same seat is therefore
        // compared against the previous occupant's entry.
        val position: Int = newInfo.positionInfo.position
        val oldInfo = cacheStreamInfos[position]
        // All six checks compare against oldInfo, which is still the previous entry. The cache is
        // overwritten only after they run; writing it earlier would make every check see no
        // change.
        handleStreamStatus(oldInfo, newInfo)
        handleBzTypeChange(oldInfo, newInfo)
        handlePositionStatus(oldInfo, newInfo)
        handleClientStreamStatus(oldInfo, newInfo)
        handleUserInfoChange(oldInfo, newInfo)
        handleMediaTypeChange(oldInfo, newInfo)

        cacheStreamInfos[position] = newInfo
    }

    /**
     * A position seen for the first time always reports its stream. For the same stream, a change
     * in liveStatus, mediaType or ext info produces one report with the new entry. A different
     * stream first reports the old entry as ended, then reports the new one.
     */
    private fun handleStreamStatus(
        oldInfo: LiveInterconnectStreamInfo?,
        newInfo: LiveInterconnectStreamInfo
    ) {
        if (oldInfo == null) {
            notifyStreamChange(newInfo);
            return;
        }

        if (isSameStream(oldInfo, newInfo)) {
            var needNoti: Boolean = false
            if (oldInfo.liveStatus != newInfo.liveStatus) {
                Logger2.i(
                    TAG, "handlePositionStreamStatus [cache uid : " + oldInfo.user.uid
                            + " liveStatus : " + oldInfo.liveStatus + "] [newS uid: " + newInfo.user.uid
                            + " liveStatus : " + newInfo.liveStatus + "]"
                )
                needNoti = true
            }

            if (oldInfo.mediaType != newInfo.mediaType) {
                Logger2.i(
                    TAG, "handlePositionStreamStatus [cache uid : " + oldInfo.user.uid
                            + " mediaType : " + oldInfo.mediaType + "] [newS uid: " + newInfo.user.uid
                            + " mediaType : " + newInfo.mediaType + "]"
                )
                needNoti = true
            }

            // Ext entries are compared by concatenating their string forms, so the result depends
            // on each entry's toString and on the entry order.
            var oldExt: String = ""
            for (ext in oldInfo.extStreamInfo) {
                oldExt += ext
            }
            var newExt: String = ""
            for (ext in newInfo.extStreamInfo) {
                newExt += ext;
            }
            if (oldExt != newExt) {
                Logger2.i(
                    TAG, "handlePositionStreamStatus oldExt != newExt"
                )
                needNoti = true
            }

            if (needNoti) {
                notifyStreamChange(newInfo);
            }

        } else {
            // This mutates the cached object, which handlePosition replaces right after these
            // checks.
            oldInfo.liveStatus = 0
            notifyStreamChange(oldInfo)
            notifyStreamChange(newInfo)
        }
    }

    /**
     * Entries without a user are skipped entirely, and cacheLiveStatus is not updated for them.
     * liveStatus 1 maps to LIVING; 0 and every other value map to END.
     */
    private fun notifyStreamChange(streamInfo: LiveInterconnectStreamInfo) {
        if (streamInfo.user == null) {
            return
        }
        val position = streamInfo.positionInfo.position
        var liveStatus: LiveStatus
        when (streamInfo.liveStatus) {
            0 -> {
                liveStatus = LiveStatus.END;
            }
            1 -> {
                liveStatus = LiveStatus.LIVING;
            }
            else -> {
                liveStatus = LiveStatus.END;
            }
        }
        val mediaType = streamInfo.mediaType
        val bzSid = streamInfo.bzSid
        val sid = streamInfo.user.uid
        val mediaSid = streamInfo.mediaStreamId
        val yyid = streamInfo.mediaStreamUid
        var uids: MutableList<Long> = ArrayList()
        uids.add(streamInfo.user.uid)
        var thunderUrl = "thunder://" + bzSid + "/" + streamInfo.user.uid + "/"
        var thunderUrls: MutableList<String> = ArrayList()
        thunderUrls.add(thunderUrl)
        var extStreamInfo: List<ExtStreamInfo>? = null
        var streamInfoExt = streamInfo.extStreamInfo

        if (streamInfoExt != null) {
            extStreamInfo = streamInfoExt.toList()
        }
        // The remaining positional arguments are fixed constants. Only the stream ids, media type,
        // uid list, URL list and ext info vary per entry.
        val info: LineStreamInfo =
            LineStreamInfo(
                0,
                bzSid,
                sid,
                mediaSid,
                yyid,
                uids,
                mediaType,
                MediaProtocol.THUNDER_BOLOT,
                thunderUrls,
                "source",
                0, 0, 0, 0, "", extStreamInfo
            )
        Logger2.i(
            TAG,
            "notifyStreamInfoChange [position: $position, uid : ${streamInfo.user.uid}sid : ${streamInfo.bzSid}" +
                    "liveStatus: $liveStatus, mediaType: ${mediaTypeName(mediaType)}]"
        )
        // The live-status action fires only when this position's status differs from the last one
        // reported, while the stream action below fires on every call. Example: two LIVING reports
        // in a row at position 2 give one live-status callback and two stream callbacks.
        if (cacheLiveStatus[position] == null || cacheLiveStatus[position] != liveStatus) {
            this.listener?.getMicLiveStatusAction()?.invoke(position,streamInfo.user.uid, liveStatus, mediaType);
            cacheLiveStatus[position] = liveStatus
        }

        this.listener?.getStreamAction()?.invoke(position, liveStatus, mediaType, info)
    }

    /**
     * Reports seat status when the position is new or positionStatus changed. Codes 0 to 3 map to
     * empty, normal, locked and audio-closed, and unknown codes fall back to SEAT_EMPTY.
     */
    private fun handlePositionStatus(
        oldInfo: LiveInterconnectStreamInfo?,
        newInfo: LiveInterconnectStreamInfo
    ) {
        val newPositionStatus = newInfo.positionInfo.positionStatus
        val oldPositionStatus: Int? = oldInfo?.positionInfo?.positionStatus

        if (oldPositionStatus == null || oldPositionStatus != newPositionStatus) {
            var status: MicStatusV2
            when (newPositionStatus) {
                0 -> {
                    status = MicStatusV2.SEAT_EMPTY;
                }
                1 -> {
                    status = MicStatusV2.SEAT_NORMAL;
                }
                2 -> {
                    status = MicStatusV2.SEAT_LOACKED;
                }
                3 -> {
                    status = MicStatusV2.SEAT_AUDIO_CLOSE;
                }
                else -> {
                    status = MicStatusV2.SEAT_EMPTY;
                }
            }
            val micInfo: MicInfoV2 = MicInfoV2(newInfo, status)
            val position: Int = newInfo.positionInfo.position
            Logger2.i(TAG, "handlePositionStatus $position, $status")
            this.listener?.getMicInfoAction()?.invoke(position, micInfo)
        }
    }

    private fun handleClientStreamStatus(
        oldInfo: LiveInterconnectStreamInfo?,
        newInfo: LiveInterconnectStreamInfo
    ) {

        val oldId = oldInfo?.user?.uid
        val newId = newInfo?.user?.uid

        // This skips only when the same uid stays (both null also counts) and clientStreamStatus
        // is unchanged. A new position or a different user always reports.
        if (oldInfo != null && oldId == newId) {
            if (oldInfo.clientStreamStatus == newInfo.clientStreamStatus) {
                return
            }
        }

        val status: MicStatusV2
        // Only code 2 means background; 0, 1 and any other value report foreground.
        when (newInfo.clientStreamStatus) {
            0 -> status = MicStatusV2.SEAT_FOREGROUND
            1 -> status = MicStatusV2.SEAT_FOREGROUND
            2 -> status = MicStatusV2.SEAT_BACKGROUND
            else -> status = MicStatusV2.SEAT_FOREGROUND
        }
        val position: Int = newInfo.positionInfo.position
        val micInfo = MicInfoV2(newInfo, status)
        Logger2.i(TAG, "handlePositionClientStreamStatus $position , $status");
        this.listener?.getMicInfoAction()?.invoke(position, micInfo)
    }

    private fun handleBzTypeChange(
        oldInfo: LiveInterconnectStreamInfo?,
        newInfo: LiveInterconnectStreamInfo
    ) {
        // Reports SEAT_MIC_BZ_TYPE_CHANGE for a new position or any change in interconnectBzType,
        // regardless of user.
        if (oldInfo != null) {
            if (oldInfo.interconnectBzType == newInfo.interconnectBzType) {
                return
            }
        }
        val status: MicStatusV2 = MicStatusV2.SEAT_MIC_BZ_TYPE_CHANGE
        val position: Int = newInfo.positionInfo.position
        val micInfo = MicInfoV2(newInfo, status)
        Logger2.i(TAG, "handlePositionClientStreamStatus $position , $status");
        this.listener?.getMicInfoAction()?.invoke(position, micInfo)
    }

    private fun handleMediaTypeChange(
        oldInfo: LiveInterconnectStreamInfo?,
        newInfo: LiveInterconnectStreamInfo
    ) {
        // Nothing is reported while neither entry has a user. Otherwise a new position or a
        // mediaType change reports SEAT_MEDIA_TYPE_CHANGE.
        if (oldInfo?.user == null && newInfo.user == null) {
            return
        }

        if (oldInfo == null || oldInfo?.mediaType != newInfo?.mediaType) {
            val status: MicStatusV2 = MicStatusV2.SEAT_MEDIA_TYPE_CHANGE
            val micInfo = MicInfoV2(newInfo, status)
            val position: Int = newInfo.positionInfo.position
            Logger2.i(
                TAG,
                "handlePositionMediaTypeChange $position, $status, ${mediaTypeName(newInfo.mediaType)}"
            );
            this.listener?.getMicInfoAction()?.invoke(position, micInfo)
        }
    }

    private fun handleUserInfoChange(
        oldInfo: LiveInterconnectStreamInfo?,
        newInfo: LiveInterconnectStreamInfo
    ) {
        // Two empty seats report nothing. A new position with a user, a different occupant, or any
        // difference in the compared profile fields reports SEAT_USER_INFO_CHANGE.
        if (oldInfo?.user == null && newInfo.user == null) {
            return
        }

        if (isSameUser(oldInfo?.user, newInfo.user)) {

        } else {
            val status: MicStatusV2 = MicStatusV2.SEAT_USER_INFO_CHANGE
            val micInfo = MicInfoV2(newInfo, status)
            val position: Int = newInfo.positionInfo.position
            Logger2.i(TAG, "handlePositionUserInfoChange $position, $status");
            this.listener?.getMicInfoAction()?.invoke(position, micInfo)
        }
    }

    /**
     * sid 和 uid 都不能为空 且能对上才认为是同一条流
     *
     * @param left、right 待判断的两条StreamInfo
     * @return 是否是同一条流
     */
    private fun isSameStream(left: LiveInterconnectStreamInfo, right: LiveInterconnectStreamInfo): Boolean {
        // A zero sid, a zero uid or a missing user never counts as the same stream. Such entries
        // go down the ended-then-new path in handleStreamStatus.
        return (left.sid != 0L
                && right.sid != 0L
                && left.sid == right.sid
                && left.user != null
                && right.user != null
                && left.user.uid != 0L
                && right.user.uid != 0L
                && left.user.uid == right.user.uid)
    }


    private fun isSameUser(left: UserInfo?, right: UserInfo?): Boolean {
        // Two null users count as the same; one null and one present never do.
        return (left == null && right == null
                || left != null && right != null
                && left.extend == right.extend
                && left.birthday == right.birthday
                && left.extend == right.extend
                && left.nickName == right.nickName
                && left.avatarUrl == right.avatarUrl
                && left.lpfExtend == right.lpfExtend
                && left.uid == right.uid)
    }

    /**
     * Used only for log text; unknown codes print as their number.
     */
    private fun mediaTypeName(mediaType: Int): String {
        return when (mediaType) {
            0 -> "MT_AV"
            1 -> "MT_AUD"
            2 -> "MT_VIDEO"
            3 -> "MT_NONE"
            else -> mediaType.toString()
        }
    }

    /**
     * Returns a new map that is never null, so callers can iterate or change it without touching
     * the concurrent cache. The entry objects themselves are shared, not copied.
     */
    fun getCacheStreamInfos(): HashMap<Int, LiveInterconnectStreamInfo>? {
        var hashMap: HashMap<Int, LiveInterconnectStreamInfo> = HashMap()
        for (entry in cacheStreamInfos.entries) {
            hashMap[entry.key] = entry.value
        }
        return hashMap
    }

}
