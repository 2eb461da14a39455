/*
 * Declares the engine's callbacks for room, media, network and token events, with field-only
 * holders for their payloads; two different RoomStats types are used, the nested one with only
 * totalDuration for onLeaveRoom and ThunderNotification.RoomStats with the four bitrates for
 * onRoomStats.
 */
package com.thunder.livesdk;

/**
 * Stand-in for the Thunder live SDK (a media engine, not rebuilt here): the engine's event
 * callbacks. Each does nothing unless the app's handler overrides it.
 */
public abstract class ThunderEventHandler {

    public static class RoomStats {
        public int totalDuration;
    }

    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
    }

    public static class LocalVideoStats {
        public int encoderOutputFrameRate;
        public int encodedBitrate;
        public int encodedFrameWidth;
        public int encodedFrameHeight;
        public int codecType;
        public int configBitRate;
        public int configFrameRate;
        public int configWidth;
        public int configHeight;
    }

    public void onAudioCaptureStatus(int status) {}
    public void onVideoCaptureStatus(int status) {}
    public void onError(int error) {}
    public void onJoinRoomSuccess(String room, String uid, int elapsed) {}
    public void onLeaveRoom(RoomStats status) {}
    public void onBizAuthResult(boolean bPublish, int result) {}
    public void onSdkAuthResult(int result) {}
    public void onUserBanned(boolean status) {}
    public void onUserJoined(String uid, int elapsed) {}
    public void onUserOffline(String uid, int reason) {}
    public void onTokenWillExpire(byte[] token) {}
    public void onTokenRequested() {}
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {}
    public void onRoomStats(ThunderNotification.RoomStats stats) {}
    public void onPlayVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}
    public void onCaptureVolumeIndication(int totalVolume, int cpt, int micVolume) {}
    public void onAudioQuality(String uid, int quality, short delay, short lost) {}
    public void onConnectionLost() {}
    public void onConnectionInterrupted() {}
    public void onAudioRouteChanged(int routing) {}
    public void onAudioPlayData(byte[] data, long cpt, long pts, String uid, long duration) {}
    public void onAudioPlaySpectrumData(byte[] data) {}
    public void onAudioCapturePcmData(byte[] data, int dataSize, int sampleRate, int channel) {}
    public void onAudioRenderPcmData(byte[] data, int dataSize, long duration, int sampleRate, int channel) {}
    public void onRecvUserAppMsgData(byte[] data, String uid) {}
    public void onSendAppMsgDataFailedStatus(int status) {}
    public void onRemoteAudioStopped(String uid, boolean stop) {}
    public void onRemoteVideoStopped(String uid, boolean stop) {}
    public void onRemoteVideoPlay(String uid, int width, int height, int elapsed) {}
    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {}
    public void onFirstLocalAudioFrameSent(int elapsed) {}
    public void onFirstLocalVideoFrameSent(int elapsed) {}
    public void onPublishStreamToCDNStatus(String url, int errorCode) {}
    public void onNetworkTypeChanged(int type) {}
    public void onConnectionStatus(int status) {}
    public void onLocalVideoStats(LocalVideoStats stats) {}
}
