/*
 * Receives every Thunder SDK callback by extending ThunderEventHandler and passes each one, with
 * its arguments unchanged, to the registered ThunderEventListener objects in the order they were
 * added. Most relays first write a Logger2 line under the shared tag. After all listeners have
 * run, a few of them update LivePlayTimer: joining a room, leaving it, the first remote video play
 * and the first local audio and video frames. The two notify methods are called from outside the
 * SDK path and also set ThunderHandleManager.enabled.
 */
package tv.athena.live.basesdk.thunderblotwrapper

import com.thunder.livesdk.ThunderEventHandler
import com.thunder.livesdk.ThunderNotification
import tv.athena.live.utils.LivePlayTimer
import tv.athena.live.utils.Logger2
import java.util.ArrayList

class ThunderEventDispatcher : ThunderEventHandler() {
    /**
     * Each callback loops over this list with a for-each, and ArrayList's iterator throws
     * ConcurrentModificationException if the list changes mid-loop. So a listener must not add or
     * remove listeners from inside a callback.
     */
    private val listeners = ArrayList<ThunderEventListener>()

    /**
     * The contains check uses equals, so registering an equal listener twice keeps a single entry.
     * The logged size is the count before this add.
     */
    fun addListener(listener: ThunderEventListener) {
        if (!listeners.contains(listener)) {
            Logger2.info(tag, "registerThunderEventListener [size : " + listeners.size + "]" + listener)
            listeners.add(listener)
        }
    }

    /**
     * Logs even when the listener is absent; in that case ArrayList.remove just returns false and
     * nothing changes.
     */
    fun removeListener(listener: ThunderEventListener) {
        Logger2.info(tag, "unRegisterRtcEventListener [size : " + listeners.size + "]" + listener)
        listeners.remove(listener)
    }

    fun clearListeners() {
        Logger2.info(tag, "unRegisterAllRtcEventListener()")
        listeners.clear()
    }

    /**
     * Audio and video capture status changes are accepted here and dropped, so no listener ever
     * hears about them.
     */
    override fun onAudioCaptureStatus(status: Int) {
    }

    override fun onVideoCaptureStatus(status: Int) {
    }

    override fun onError(error: Int) {
        Logger2.info(tag, "onError($error)")
        for (listener in listeners) {
            listener.onError(error)
        }
    }

    /**
     * The size is logged once up front and again inside the loop for each listener, so N listeners
     * yield N+1 log lines.
     */
    override fun onJoinRoomSuccess(room: String, uid: String, elapsed: Int) {
        Logger2.info(
                tag,
                "onJoinRoomSuccess($room, $uid, $elapsed)"
        )
        for (listener in listeners) {
            Logger2.info(tag, "onJoinRoomSuccess [size : " + listeners.size + "]" + listener)
            listener.onJoinRoomSuccess(room, uid, elapsed)
        }
        // The join is reported with the key "0" and the SDK's elapsed value widened to Long, and
        // only then is Thunder timing stopped, after every listener has returned.
        LivePlayTimer.reportJoinRoom("0", elapsed.toLong())
        LivePlayTimer.stopThunderTiming()
    }

    override fun onLeaveRoom(status: ThunderEventHandler.RoomStats) {
        Logger2.info(tag, "onLeaveRoom($status)")
        for (listener in listeners) {
            Logger2.info(tag, "onLeaveRoom [size : " + listeners.size + "]" + listener)
            listener.onLeaveRoom(status)
        }
        // All LivePlayTimer state is cleared on leaving, after the listeners have seen the room
        // stats.
        LivePlayTimer.resetAll()
    }

    override fun onBizAuthResult(bPublish: Boolean, result: Int) {
        Logger2.info(tag, "onBizAuthResult($bPublish, $result)")
        for (listener in listeners) {
            listener.onBizAuthResult(bPublish, result)
        }
    }

    override fun onSdkAuthResult(result: Int) {
        Logger2.info(tag, "onSdkAuthResult($result)")
        for (listener in listeners) {
            listener.onSdkAuthResult(result)
        }
    }

    /**
     * Unlike most relays, banned status, token requests, volume indications, route changes and raw
     * audio data are forwarded without a log line.
     */
    override fun onUserBanned(status: Boolean) {
        for (listener in listeners) {
            listener.onUserBanned(status)
        }
    }

    override fun onUserJoined(uid: String, elapsed: Int) {
        Logger2.info(tag, "onUserJoined($uid, $elapsed)")
        for (listener in listeners) {
            listener.onUserJoined(uid, elapsed)
        }
    }

    override fun onUserOffline(uid: String, reason: Int) {
        Logger2.info(tag,
                "onUserOffline($uid, $reason)"
        )
        for (listener in listeners) {
            listener.onUserOffline(uid, reason)
        }
    }

    /**
     * String templating a ByteArray prints its type and identity hash, not the token bytes, so the
     * token content never reaches the log.
     */
    override fun onTokenWillExpire(token: ByteArray) {
        Logger2.info(tag,
                "onTokenWillExpire($token)"
        )
        for (listener in listeners) {
            listener.onTokenWillExpire(token)
        }
    }

    override fun onTokenRequested() {
        for (listener in listeners) {
            listener.onTokenRequested()
        }
    }

    override fun onNetworkQuality(uid: String, txQuality: Int, rxQuality: Int) {
        Logger2.info(tag,
                "onNetworkQuality($uid, $txQuality，$rxQuality)"
        )
        for (listener in listeners) {
            listener.onNetworkQuality(uid, txQuality, rxQuality)
        }
    }

    /**
     * Logs the four bitrates from the stats before forwarding the whole stats object unchanged.
     */
    override fun onRoomStats(stats: ThunderNotification.RoomStats) {
        Logger2.info(tag,
                ("onRoomStats(" + "视频包的接收码率 " + stats.rxVideoBitrate + " bps "
                        + "音频接收码率 " + stats.rxAudioBitrate + " bps -- "
                        + "视频发送码率 " + stats.txVideoBitrate + " "
                        + "音频发送码率 " + stats.txAudioBitrate + " bps)")
        )
        for (listener in listeners) {
            listener.onRoomStats(stats)
        }
    }

    /**
     * The same speakers array instance goes to every listener, so changes one listener makes to it
     * are visible to the next.
     */
    override fun onPlayVolumeIndication(speakers: Array<ThunderEventHandler.AudioVolumeInfo>, totalVolume: Int) {
        for (listener in listeners) {
            listener.onPlayVolumeIndication(speakers, totalVolume)
        }
    }

    override fun onCaptureVolumeIndication(totalVolume: Int, cpt: Int, micVolume: Int) {
        for (listener in listeners) {
            listener.onCaptureVolumeIndication(totalVolume, cpt, micVolume)
        }
    }

    /**
     * delay and lost are widened to Int only for the log text; listeners still receive the
     * original Short values.
     */
    override fun onAudioQuality(uid: String, quality: Int, delay: Short, lost: Short) {
        Logger2.info(tag,
                "onAudioQuality($uid, $quality, ${delay.toInt()}, ${lost.toInt()})"
        )
        for (listener in listeners) {
            listener.onAudioQuality(uid, quality, delay, lost)
        }
    }

    override fun onConnectionLost() {
        Logger2.info(tag, "onConnectionLost()")
        for (listener in listeners) {
            listener.onConnectionLost()
        }
    }

    override fun onConnectionInterrupted() {
        Logger2.info(tag, "onConnectionInterrupted()")
        for (listener in listeners) {
            listener.onConnectionInterrupted()
        }
    }

    override fun onAudioRouteChanged(routing: Int) {
        for (listener in listeners) {
            listener.onAudioRouteChanged(routing)
        }
    }

    /**
     * The same data buffer is shared by all listeners in turn, so no listener should modify it in
     * place.
     */
    override fun onAudioPlayData(data: ByteArray, cpt: Long, pts: Long, uid: String, duration: Long) {
        for (listener in listeners) {
            listener.onAudioPlayData(data, cpt, pts, uid, duration)
        }
    }

    override fun onAudioPlaySpectrumData(data: ByteArray) {
        for (listener in listeners) {
            listener.onAudioPlaySpectrumData(data)
        }
    }

    override fun onAudioCapturePcmData(data: ByteArray, dataSize: Int, sampleRate: Int, channel: Int) {
        for (listener in listeners) {
            listener.onAudioCapturePcmData(data, dataSize, sampleRate, channel)
        }
    }

    override fun onAudioRenderPcmData(data: ByteArray, dataSize: Int, duration: Long, sampleRate: Int, channel: Int) {
        for (listener in listeners) {
            listener.onAudioRenderPcmData(data, dataSize, duration, sampleRate, channel)
        }
    }

    override fun onRecvUserAppMsgData(data: ByteArray, uid: String) {
        for (listener in listeners) {
            listener.onRecvUserAppMsgData(data, uid)
        }
    }

    override fun onSendAppMsgDataFailedStatus(status: Int) {
        for (listener in listeners) {
            listener.onSendAppMsgDataFailedStatus(status)
        }
    }

    override fun onRemoteAudioStopped(uid: String, stop: Boolean) {
        Logger2.info(tag, "onRemoteAudioStopped($uid, $stop)")
        for (listener in listeners) {
            listener.onRemoteAudioStopped(uid, stop)
        }
    }

    override fun onRemoteVideoStopped(uid: String, stop: Boolean) {
        Logger2.info(tag, "onRemoteVideoStopped($uid, $stop)")
        for (listener in listeners) {
            listener.onRemoteVideoStopped(uid, stop)
        }
    }

    override fun onRemoteVideoPlay(uid: String, width: Int, height: Int, elapsed: Int) {
        Logger2.info(tag, "onRemoteVideoPlay($uid, $width, $height, $elapsed)")
        for (listener in listeners) {
            listener.onRemoteVideoPlay(uid, width, height, elapsed)
        }
        // The play report is keyed by LivePlayTimer.toMessageWhat(uid) turned into a String, with
        // "0" as the second argument, but the reset is keyed by the raw uid.
        LivePlayTimer.reportThunderPlay(LivePlayTimer.toMessageWhat(uid).toString(), "0")
        LivePlayTimer.resetThunderPlayTime(uid)
    }

    override fun onVideoSizeChanged(uid: String, width: Int, height: Int, rotation: Int) {
        Logger2.info(tag,
                "onVideoSizeChanged($uid, $width, $height, $rotation)")
        for (listener in listeners) {
            listener.onVideoSizeChanged(uid, width, height, rotation)
        }
    }

    override fun onFirstLocalAudioFrameSent(elapsed: Int) {
        Logger2.info(tag, "onFirstLocalAudioFrameSent($elapsed)")
        for (listener in listeners) {
            listener.onFirstLocalAudioFrameSent(elapsed)
        }
        // Audio start is reported with "0" and then audio timing is stopped; this runs after the
        // listeners on every call, not just the first.
        LivePlayTimer.reportAudioStart("0")
        LivePlayTimer.stopAudioTiming()
    }

    override fun onFirstLocalVideoFrameSent(elapsed: Int) {
        Logger2.info(tag, "onFirstLocalVideoFrameSent($elapsed)")
        for (listener in listeners) {
            listener.onFirstLocalVideoFrameSent(elapsed)
        }
        // Same report-then-stop sequence as the audio case, using the video timers.
        LivePlayTimer.reportVideoStart("0")
        LivePlayTimer.stopVideoTiming()
    }

    override fun onPublishStreamToCDNStatus(url: String, errorCode: Int) {
        Logger2.info(tag, "onPublishStreamToCDNStatus $url, $errorCode")
        for (listener in listeners) {
            listener.onPublishStreamToCDNStatus(url, errorCode)
        }
    }

    override fun onNetworkTypeChanged(type: Int) {
        Logger2.info(tag, "onNetworkTypeChanged($type)")
        for (listener in listeners) {
            listener.onNetworkTypeChanged(type)
        }
    }

    override fun onConnectionStatus(status: Int) {
        Logger2.info(tag, "onConnectionStatus($status)")
        for (listener in listeners) {
            listener.onConnectionStatus(status)
        }
    }

    /**
     * This is not an SDK override; outside code calls it. The listeners run before
     * ThunderHandleManager.enabled is set to true, so they still see the old flag value.
     */
    fun notifyPreviewStarted() {
        Logger2.info(tag, "onStartPreview()")
        for (listener in listeners) {
            listener.onStartPreview()
        }
        ThunderHandleManager.enabled = true
    }

    /**
     * The listeners are notified first, and only then is ThunderHandleManager.enabled cleared,
     * matching the order in notifyPreviewStarted.
     */
    fun notifyPreviewStopped() {
        Logger2.info(tag, "onStopPreview()")
        for (listener in listeners) {
            listener.onStopPreview()
        }
        ThunderHandleManager.enabled = false
    }

    /**
     * stats may be null; each safe call then yields null, which StringBuilder.append writes as
     * "null", and the listeners still receive the null stats.
     */
    override fun onLocalVideoStats(stats: ThunderEventHandler.LocalVideoStats?) {
        val builder = StringBuilder()
        builder.append("onLocalVideoStats [本地编码器输出帧率:").append(stats?.encoderOutputFrameRate).append(']')
                .append("[视频编码码率: ").append(stats?.encodedBitrate).append("/kbps] ")
                .append("[视频编码 w: ").append(stats?.encodedFrameWidth)
                .append(", h: ").append(stats?.encodedFrameHeight).append("] ")
                .append("[视频的编码类型: ").append(stats?.codecType).append(']')
                .append("[后台配置码率: ").append(stats?.configBitRate).append("] ")
                .append("[后台配置帧率: ").append(stats?.configFrameRate).append("] ")
                .append("[后台配置 w: ").append(stats?.configWidth)
                .append(", h: ").append(stats?.configHeight).append(']')
        val message = builder.toString()
        Logger2.info(tag, message)
        for (listener in listeners) {
            listener.onLocalVideoStats(stats)
        }
    }

    companion object {
        /**
         * The tag sits in the companion object, so every dispatcher instance shares it, and
         * changing it would relabel the logs of all of them.
         */
        private var tag = "AthLiveThunderEventCallback"
    }
}
