/*
 * Each method is an empty hook, so subclasses override only the events they need.
 * ChannelServiceSDKImpl overrides onJoinRoomSuccess and onError and adds itself to
 * ThunderHandleManager's event dispatcher. BlotManager adds listeners to the same dispatcher.
 */
package tv.athena.live.basesdk.thunderblotwrapper;

import com.thunder.livesdk.ThunderEventHandler;
import com.thunder.livesdk.ThunderNotification;

/**
 * A listener of the media engine's events as the platform hands them on (ThunderEventDispatcher),
 * with the preview's start and stop; each event does nothing unless overridden.
 */
public class ThunderEventListener {
    /**
     * ChannelServiceSDKImpl calls this empty super first, then fails its pending enter callback
     * with this code, whatever the error was.
     */
    public void onError(int error) {
    }

    /**
     * In ChannelServiceSDKImpl, this completes the pending enter callback with code 0. When room
     * is non-null, it also posts a RoomStatusEvent with that room name.
     */
    public void onJoinRoomSuccess(String room, String uid, int elapsed) {
    }

    public void onLeaveRoom(ThunderEventHandler.RoomStats status) {
    }

    public void onBizAuthResult(boolean bPublish, int result) {
    }

    public void onSdkAuthResult(int result) {
    }

    public void onUserBanned(boolean status) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onTokenWillExpire(byte[] token) {
    }

    public void onTokenRequested() {
    }

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
    }

    public void onRoomStats(ThunderNotification.RoomStats stats) {
    }

    public void onPlayVolumeIndication(ThunderEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onCaptureVolumeIndication(int totalVolume, int cpt, int micVolume) {
    }

    public void onAudioQuality(String uid, int quality, short delay, short lost) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionInterrupted() {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onAudioPlayData(byte[] data, long cpt, long pts, String uid, long duration) {
    }

    public void onAudioPlaySpectrumData(byte[] data) {
    }

    public void onAudioCapturePcmData(byte[] data, int dataSize, int sampleRate, int channel) {
    }

    public void onAudioRenderPcmData(byte[] data, int dataSize, long duration, int sampleRate, int channel) {
    }

    public void onRecvUserAppMsgData(byte[] data, String uid) {
    }

    public void onSendAppMsgDataFailedStatus(int status) {
    }

    public void onRemoteAudioStopped(String uid, boolean stop) {
    }

    public void onRemoteVideoStopped(String uid, boolean stop) {
    }

    public void onRemoteVideoPlay(String uid, int width, int height, int elapsed) {
    }

    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
    }

    public void onFirstLocalAudioFrameSent(int elapsed) {
    }

    public void onFirstLocalVideoFrameSent(int elapsed) {
    }

    public void onPublishStreamToCDNStatus(String url, int errorCode) {
    }

    public void onNetworkTypeChanged(int type) {
    }

    public void onConnectionStatus(int status) {
    }

    public void onLocalVideoStats(ThunderEventHandler.LocalVideoStats stats) {
    }

    /**
     * This is not an engine event: BlotManager.onStartVideoPreview signals it through the
     * dispatcher's notifyPreviewStarted, and onStopVideoPreview signals onStopPreview through
     * notifyPreviewStopped.
     */
    public void onStartPreview() {
    }

    public void onStopPreview() {
    }
}
