package com.thunder.livesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.thunder.livesdk.video.IVideoCaptureObserver;
import com.thunder.livesdk.video.IVideoDecodeObserver;
import com.yy.mediaframework.gpuimage.custom.IGPUProcess;

import java.util.HashSet;
import java.util.Set;

import tv.athena.service.backend.LivePlatformArea;

/**
 * Stand-in for the Thunder live SDK's engine (a media engine and device, not rebuilt here). No
 * audio or video is captured, encoded, sent or drawn. Joining a room answers the handler's join
 * callback for that room and uid; the streams that the live servers (LivePlatformArea) say are
 * published in the room are reported to the handler as a remote user's audio and video, as they
 * come and go; a remote canvas set for such a user reports its video playing. Leaving answers
 * onLeaveRoom. Settings calls are kept or accepted and answer 0.
 */
public class ThunderEngine implements LivePlatformArea.StreamWatcher {

    private static ThunderEngine instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ThunderEventHandler handler;
    private String room;
    private String uid;
    private final Set<String> reported = new HashSet<>();
    private final Set<String> videoStopped = new HashSet<>();
    private boolean allRemoteVideoStopped;
    private int area;
    private int remotePlayType;

    private ThunderEngine(ThunderEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized ThunderEngine createEngine(Context context, String appId, long sceneId, ThunderEventHandler handler) {
        if (instance == null) instance = new ThunderEngine(handler);
        return instance;
    }

    public static void setLogLevel(int level) {
    }

    public static void setLogCallback(IThunderLogCallback callback) {
    }

    public int joinRoom(byte[] token, String roomName, String uid) {
        if (roomName == null || roomName.isEmpty() || uid == null) return -1;
        this.room = roomName;
        this.uid = uid;
        reported.clear();
        main.post(() -> {
            if (!roomName.equals(room)) return;
            handler.onJoinRoomSuccess(roomName, uid, 0);
            LivePlatformArea.watchStreams(roomName, this);
        });
        return 0;
    }

    public int leaveRoom() {
        if (room == null) return -1;
        LivePlatformArea.unwatchStreams(room, this);
        room = null;
        reported.clear();
        videoStopped.clear();
        main.post(() -> handler.onLeaveRoom(new ThunderEventHandler.RoomStats()));
        return 0;
    }

    /** The live servers' streams of the joined room changed: report who came and who left. */
    @Override
    public void onStreams(String roomName, Set<String> publishers) {
        main.post(() -> {
            if (!roomName.equals(room)) return;
            for (String remote : publishers) {
                if (remote.equals(uid) || !reported.add(remote)) continue;
                handler.onUserJoined(remote, 0);
                handler.onRemoteAudioStopped(remote, false);
                handler.onRemoteVideoStopped(remote, false);
            }
            for (String remote : new HashSet<>(reported)) {
                if (publishers.contains(remote)) continue;
                reported.remove(remote);
                handler.onRemoteAudioStopped(remote, true);
                handler.onRemoteVideoStopped(remote, true);
                handler.onUserOffline(remote, 0);
            }
        });
    }

    public int setRemoteVideoCanvas(ThunderVideoCanvas canvas) {
        if (canvas == null || canvas.mUid == null) return -1;
        String remote = canvas.mUid;
        main.post(() -> {
            if (reported.contains(remote) && !allRemoteVideoStopped && !videoStopped.contains(remote)) {
                handler.onRemoteVideoPlay(remote, 720, 1280, 0);
            }
        });
        return 0;
    }

    public int stopRemoteVideoStream(String uid, boolean stop) {
        if (stop) videoStopped.add(uid); else videoStopped.remove(uid);
        return 0;
    }

    public int stopAllRemoteVideoStreams(boolean stop) {
        allRemoteVideoStopped = stop;
        return 0;
    }

    public int setArea(int area) {
        this.area = area;
        return 0;
    }

    public void setRemotePlayType(int remotePlayType) {
        this.remotePlayType = remotePlayType;
    }

    public int updateToken(byte[] token) { return 0; }
    public int setRoomConfig(int profile, int channelProfile) { return 0; }
    public int setMediaMode(int mode) { return 0; }
    public void setRoomMode(int mode) {}
    public int setUse64bitUid(boolean is64bitUid) { return 0; }
    public void setSceneId(long sceneId) {}
    public int setAudioVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) { return 0; }
    public int enableCaptureVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) { return 0; }
    public int enableAudioEngine() { return 0; }
    public int disableAudioEngine() { return 0; }
    public int setAudioConfig(int profile, int commutMode, int scenarioMode) { return 0; }
    public int stopLocalAudioStream(boolean stop) { return 0; }
    public int stopAllRemoteAudioStreams(boolean stop) { return 0; }
    public int stopRemoteAudioStream(String uid, boolean stop) { return 0; }
    public void setAudioSourceType(int mode) {}
    public ThunderAudioFilePlayer createAudioFilePlayer() { return new ThunderAudioFilePlayer(); }
    public void destroyAudioFilePlayer(ThunderAudioFilePlayer player) { if (player != null) player.close(); }
    public void enableAudioDataIndication(boolean enablePlay) {}
    public int enableRenderPcmDataCallBack(boolean enable, int sampleRate, int channel) { return 0; }
    public int setParameters(String options) { return 0; }
    public void enableAudioPlaySpectrum(boolean enable) {}
    public int sendUserAppMsgData(byte[] msgData) { return 0; }
    public int setEnableReverb(boolean enabled) { return 0; }
    public int setReverbExParameter(ThunderRtcConstant.ReverbExParameter param) { return 0; }
    public int setEnableEqualizer(boolean enabled) { return 0; }
    public int setEqGains(int[] gains) { return 0; }
    public int setEnableCompressor(boolean enabled) { return 0; }
    public int setCompressorParam(ThunderRtcConstant.CompressorParam param) { return 0; }
    public int setEnableLimiter(boolean enabled) { return 0; }
    public int setLimiterParam(ThunderRtcConstant.LimterParam param) { return 0; }
    public void enableCapturePcmDataCallBack(boolean enable, int sampleRate, int channel) {}
    public void setExternalAudioProcessor(long eap) {}
    public boolean startAudioSaver(String fileName, int saverMode, int fileMode) { return true; }
    public boolean stopAudioSaver() { return true; }
    public int enableVideoEngine() { return 0; }
    public int disableVideoEngine() { return 0; }
    public int setLocalVideoCanvas(ThunderVideoCanvas canvas) { return 0; }
    public int setRemoteCanvasScaleMode(String uid, int mode) { return 0; }
    public int startVideoPreview() { return 0; }
    public int stopVideoPreview() { return 0; }
    public int enableLocalVideoCapture(boolean enable) { return 0; }
    public int stopLocalVideoStream(boolean stop) { return 0; }
    public int addSubscribe(String roomId, String uid) { return 0; }
    public int removeSubscribe(String roomId, String uid) { return 0; }
    public int setLocalVideoMirrorMode(int mode) { return 0; }
    public int switchFrontCamera(boolean bFront) { return 0; }
    public void setMultiVideoViewLayout(ThunderMultiVideoViewParam params) {}
    public int registerVideoCaptureTextureObserver(IGPUProcess observer) { return 0; }
    public int registerVideoCaptureFrameObserver(IVideoCaptureObserver observer) { return 0; }
    public int registerVideoDecodeFrameObserver(String uid, IVideoDecodeObserver observer) { return 0; }
    public int setLocalCanvasScaleMode(int mode) { return 0; }
    public int setMicVolume(int volume) { return 0; }
    public int setVideoEncoderConfig(ThunderVideoEncoderConfiguration config) { return 0; }
    public int setVoiceChanger(int mode) { return 0; }
    public int addPublishOriginStreamUrl(String url) { return 0; }
    public int removePublishOriginStreamUrl(String url) { return 0; }
    public int addPublishTranscodingStreamUrl(String taskId, String url) { return 0; }
    public int removeLiveTranscodingTask(String taskId) { return 0; }
    public int setLiveTranscodingTask(String taskId, LiveTranscoding transcoding) { return 0; }
}
