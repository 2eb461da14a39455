package com.thunder.livesdk;

import java.io.File;

/**
 * Stand-in for the Thunder live SDK's audio file player (no audio is decoded or played here):
 * it keeps the open file and the play state and tells its callback as a player would.
 */
public class ThunderAudioFilePlayer {

    public interface IThunderAudioFilePlayerCallback {
        void onAudioFilePlayEnd();
        void onAudioFileVolume(long volume, long currentMs, long totalMs);
        void onAudioFilePause();
        void onAudioFilePlayError(int errorCode);
        void onAudioFilePlaying();
        void onAudioFileResume();
        void onAudioFileSeekComplete(int millisecond);
        void onAudioFileStop();
    }

    private IThunderAudioFilePlayerCallback callback;
    private String path;
    private boolean playing;

    public void setPlayerNotify(IThunderAudioFilePlayerCallback callback) {
        this.callback = callback;
    }

    public boolean open(String path) {
        this.path = path;
        boolean exists = path != null && new File(path).exists();
        if (!exists && callback != null) callback.onAudioFilePlayError(-1);
        return exists;
    }

    public void play() {
        if (path == null) return;
        playing = true;
        if (callback != null) callback.onAudioFilePlaying();
    }

    public void pause() {
        playing = false;
        if (callback != null) callback.onAudioFilePause();
    }

    public void resume() {
        playing = true;
        if (callback != null) callback.onAudioFileResume();
    }

    public void stop() {
        playing = false;
        if (callback != null) callback.onAudioFileStop();
    }

    public void close() {
        playing = false;
        path = null;
    }

    /** Nothing is decoded, so no time has been played of a file of unknown length. */
    public long getCurrentPlayTimeMS() {
        return 0;
    }

    public long getTotalPlayTimeMS() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void enablePublish(boolean enable) {
    }

    public void setPlayVolume(int volume) {
    }

    public void setLooping(int cycle) {
    }
}
