/*
 * Gives the media-format strategy for video compression: H.264/AVC output whose short side is 540
 * pixels, with the long side scaled to keep the aspect ratio. The video bitrate defaults to
 * 1,500,000 bit/s, at 20 fps, with a key frame every 3 seconds and surface input. The audio format
 * is built only when both an audio bitrate and a channel count were given; otherwise the audio
 * method returns null.
 */
package com.dralavo.imageselector.upload;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.guoxiaoxing.phoenix.compress.video.format.MediaFormatStrategy;

/**
 * 视频压缩格式：短边缩放到540
 */
public class Video540pStrategy implements MediaFormatStrategy {

    private final static String LOG_TAG = "540pFormatStrategy";
    private final int videoBitrate;
    private final int audioBitrate;
    private final int audioChannels;

    public Video540pStrategy() {
        this(1500 * 1000);
    }

    public Video540pStrategy(int videoBitrate) {
        // -1 for audio bitrate and channels makes createAudioOutputFormat return null.
        this(videoBitrate, -1, -1);
    }

    public Video540pStrategy(int videoBitrate, int audioBitrate, int audioChannels) {
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
        this.audioChannels = audioChannels;
    }

    @Override
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat) {
        int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);

        int targetWidth = 540;
        int targetHeight;

        // Examples: 1920x1080 gives 1920*540/1080 = 960, so 960x540. Portrait 720x1280 gives
        // 540x960. Integer division truncates, so 1000x600 gives 900x540. Smaller sources are
        // scaled up, so 640x360 becomes 960x540.
        if (width >= height) {
            targetWidth = width * 540 / height;
            targetHeight = 540;
        } else {
            targetHeight = height * 540 / width;
        }

        Log.d(LOG_TAG, "origin video width  (" + width + "x" + height + ")" +
                "compressed video width  (" + targetWidth + "x" + targetHeight + ")");

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, targetWidth, targetHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }

    @Override
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat) {
        // Either value left at -1 skips the audio format entirely.
        if (audioBitrate == -1 || audioChannels == -1) {
            return null;
        }

        // The input sample rate is kept, and only the channel count and bitrate come from the
        // constructor.
        int sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, audioChannels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
        return format;
    }
}
