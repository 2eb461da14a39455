/*
 * Replaces each incoming sample's texture with a frame from a separate video file, decoded through
 * DecodeVideoWrapper. init must run first because it creates the renderer and the collections that
 * updateParams fills. updateParams reads the start time and path, opens the decoder once, reads
 * back up to 10 RGBA frames from the start and maps up to 60 source timestamps from the start to
 * indices 0 to 59. processMediaSample uses those cached frames for samples whose timestamp is in
 * the map and decodes the video live for the rest. In both cases it draws into a FrameBuffer sized
 * to the sample and passes that texture downstream.
 */
package com.zalsaza.mediafilters;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalsaza.gpuimagefilter.filter.BaseFilter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.RepeatSegmentFilterParameter;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.toolbox.gles.render.TextureRenderer;
import com.zalsaza.toolbox.gles.core.FrameBuffer;
import com.zalsaza.toolbox.gles.core.GlConstants;
import com.zalsaza.toolbox.gles.core.GlDebug;
import com.zalsaza.toolbox.gles.core.OesTexture;
import com.zalsaza.toolbox.log.Logger2;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 获取某个时间段的帧;
 * 然后在regress时间段内交替播放这段时间的所有帧;
 */
public class RepeatSegmentFilter extends BaseFilter {

    public static final String TAG = "RepeatSegmentFilter";
    /**
     * Holds -1 until the first sample is delivered, and processMediaSample treats -1 as a reason
     * to reposition the decoder.
     */
    private long mPrevPtsMs = -1;

    private DecodeVideoWrapper decodeVideoWrapper = null;
    private TextureRenderer mGLTextureRenderer = null;
    private FrameBuffer mFrameBuffer = null;
    /**
     * Each buffer holds one frame as width * height * 4 RGBA bytes, in decode order from the
     * segment start.
     */
    private ArrayList<ByteBuffer> mSegmentFrames;
    /**
     * Keys are the extractor sample time divided by 1000 and are looked up with the sample's
     * mTimestampMs, so only exact matches hit.
     */
    private HashMap<Long, Integer> mFrameIndexMap;
    /**
     * Set to the last key added to the map, so it marks where the cached segment ends.
     */
    private long mEndPtsMs;
    private long mStartPtsMs;
    private String mVideoPath;

    @Override
    public void init(Context cxt, int width, int height, boolean isForExport, int rotation) {
        GlDebug.log("init start");
        super.init(cxt, width, height, isForExport, rotation);
        mGLTextureRenderer = new TextureRenderer();
        mGLTextureRenderer.bind(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mSegmentFrames = new ArrayList<>();
        mFrameIndexMap = new HashMap<>(0);

    }

    @Override
    protected void updateParams() {
        // If there are several entries, the values from the last one win. Any value that is not a
        // RepeatSegmentFilterParameter throws ClassCastException at the cast.
        Set<Map.Entry<Integer, BaseFilterParameter>> sets = mFilterInfo.mFilterParamMap.entrySet();
        Iterator<Entry<Integer, BaseFilterParameter>> it = sets.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, BaseFilterParameter> entry = it.next();
            RepeatSegmentFilterParameter params = (RepeatSegmentFilterParameter) entry.getValue();
            mStartPtsMs = params.mStartPtsMs;
            mVideoPath = params.mVideoPath;
        }

        // With an empty path or a failed decoder, the caches keep their previous contents.
        if (initVideoPlayer(mVideoPath) == false) {
            return;
        }

        // Built once from the video size here; processMediaSample replaces it whenever the sample
        // size differs.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(decodeVideoWrapper.mVideoWidth, decodeVideoWrapper.mVideoHeight);
        }

        // Clearing first keeps repeated updateParams calls from appending to old entries.
        mSegmentFrames.clear();
        mFrameIndexMap.clear();
        // This order matters: decoding the frames moves the decoder past the start, and
        // initFrameIndexMap then seeks back to the start.
        initSegmentFrames();
        initFrameIndexMap();
    }

    private boolean initVideoPlayer(String videoPath) {
        if (videoPath == null || videoPath.isEmpty()) {
            return false;
        }
        // The flag is set even when a wrapper already exists.
        mUseForPlayer = true;
        // The wrapper is created only once, so a later change of path reuses the decoder that is
        // already open.
        if (decodeVideoWrapper != null) {
            return true;
        }

        Logger2.i(TAG, "initVideoPlayer videoPath:" + videoPath);

        //为播放服务
        decodeVideoWrapper = new DecodeVideoWrapper(mUseForPlayer);
        boolean bExtract = decodeVideoWrapper.initVideoExtractor(videoPath);
        boolean bDecode = decodeVideoWrapper.initVideoDecoder();
        // The texture is set up whether or not extraction and decoding succeeded.
        decodeVideoWrapper.initVideoTexture();
        if (bExtract && bDecode) {
            Logger2.i(TAG, "initVideoPlayer success:" + videoPath);
            decodeVideoWrapper.mInited.set(true);
            return true;
        } else {
            Logger2.e((Object) TAG, "initVideoPlayer error:" + videoPath);
            decodeVideoWrapper.mInited.set(false);
            return false;
        }
    }

    /**
     * init up to 10 frames decoded from the segment start;
     * glFinish() is important;
     */
    private void initSegmentFrames() {
        if (decodeVideoWrapper == null || !decodeVideoWrapper.mInited.get()) {
            return;
        }

        decodeUntilTimeStamp(mStartPtsMs);

        mGLTextureRenderer.bind(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        FrameBuffer frameBuffer = new FrameBuffer(decodeVideoWrapper.mVideoWidth, decodeVideoWrapper.mVideoHeight);

        // Stops early when decodeVideoFrame returns -1, so the list can hold fewer than 10 frames.
        for (int i = 0; i < 10; i++) {
            final int VIDEO_FRAME_BYTE = 4;
            // For example, 1280x720 needs 1280 * 720 * 4 = 3,686,400 bytes per frame.
            ByteBuffer OutputByteBuffer = ByteBuffer.allocateDirect(decodeVideoWrapper.mVideoWidth * decodeVideoWrapper.mVideoHeight * VIDEO_FRAME_BYTE);
            int rgbTexture = decodeVideoWrapper.decodeVideoFrame();
            if (rgbTexture == -1) {
                break;
            }

            frameBuffer.bind();

            mGLTextureRenderer.draw(rgbTexture, GlConstants.VERTEX_COORDS, 2, GlConstants.TEXTURE_COORDS, 2, GlConstants.IDENTITY_MATRIX, GlConstants.IDENTITY_MATRIX, false);

            // Forces the draw to complete before glReadPixels reads the bound frame buffer.
            GLES20.glFinish();
            GLES20.glReadPixels(0, 0, decodeVideoWrapper.mVideoWidth, decodeVideoWrapper.mVideoHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, OutputByteBuffer);

            frameBuffer.unbind();
            mSegmentFrames.add(OutputByteBuffer);
        }
    }

    private void initFrameIndexMap() {
        if (decodeVideoWrapper == null || !decodeVideoWrapper.mInited.get()) {
            return;
        }

        skipUntilTimeStamp(mStartPtsMs);

        // Stops after 60 entries or once getSampleSize is no longer positive, only advancing the
        // extractor without decoding.
        for (int index = 0; index < 60 && decodeVideoWrapper.getSampleSize() > 0; index++) {
            // Integer division truncates, so 33366 becomes 33. Two samples with the same key keep
            // the later index.
            Long key = decodeVideoWrapper.getSampleTime() / 1000;
            mFrameIndexMap.put(key, index);
            decodeVideoWrapper.nextFrame();
            mEndPtsMs = key;
        }
    }

    @Override
    public boolean processMediaSample(YYMediaSample yyMediaSample, Object param) {
        if (decodeVideoWrapper == null || !decodeVideoWrapper.mInited.get()) {
            deliverToDownStream(yyMediaSample);
            return false;
        }

        int rgbTexture = -1;
        Integer index = mFrameIndexMap.get(yyMediaSample.mTimestampMs);
        if (index != null) {
            // Blocks of ten alternate direction. Index 23 gives mul 2 and reminder 3, so frame 3.
            // Index 15 gives mul 1 and reminder 5, so frame 9 - 5 = 4.
            int mul = index / 10;
            int reminder = index % 10;
            ByteBuffer temp = null;
            if (mul % 2 == 1) {
                temp = mSegmentFrames.get(9 - reminder);
            } else {
                temp = mSegmentFrames.get(reminder);
            }

            // A new texture is uploaded for each hit and deleted after drawing. The renderer
            // switches to the 2D target because this is not an external texture.
            OesTexture texture = new OesTexture(temp, decodeVideoWrapper.mVideoWidth, decodeVideoWrapper.mVideoHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
            rgbTexture = texture.load();
            mGLTextureRenderer.bind(GLES20.GL_TEXTURE_2D);
            Logger2.i(TAG, "2-timeStamp: " + yyMediaSample.mTimestampMs + "(mul: " + mul + ", reminder: " + reminder + ")");

        } else {
            // Repositions on timestamp 0, on the first sample, or when the decoder is already
            // ahead of the sample; decodeUntilTimeStamp seeks back in that last case.
            if (yyMediaSample.mTimestampMs == 0 || mPrevPtsMs == -1 || decodeVideoWrapper.getSampleTime() / 1000 > yyMediaSample.mTimestampMs) {
                decodeUntilTimeStamp(yyMediaSample.mTimestampMs);
            } else if (mPrevPtsMs <= mEndPtsMs && yyMediaSample.mTimestampMs > mEndPtsMs) {
                decodeUntilTimeStamp(mStartPtsMs + 1);
            }
            Logger2.i(TAG, "1-timeStamp: " + decodeVideoWrapper.getSampleTime() / 1000 + ", sampleStamp: " + yyMediaSample.mTimestampMs);
            rgbTexture = decodeVideoWrapper.decodeVideoFrame();
            mGLTextureRenderer.bind(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        }

        // Recreated whenever the sample's size differs from the current buffer.
        if (mFrameBuffer == null || (yyMediaSample.mWidth != mFrameBuffer.getWidth() || yyMediaSample.mHeight != mFrameBuffer.getHeight())) {
            mFrameBuffer = new FrameBuffer(yyMediaSample.mWidth, yyMediaSample.mHeight);
        }

        mFrameBuffer.bind();

        mGLTextureRenderer.draw(rgbTexture, GlConstants.VERTEX_COORDS, 2,
                GlConstants.TEXTURE_COORDS, 2,
                GlConstants.IDENTITY_MATRIX, GlConstants.IDENTITY_MATRIX, false);

        mFrameBuffer.unbind();

        // Only the texture uploaded for this call is deleted; the decoded texture stays owned by
        // the wrapper.
        if (index != null) {
            GLES20.glDeleteTextures(1, new int[]{rgbTexture}, 0);
        }

        yyMediaSample.mTextureId = mFrameBuffer.textureId();

        deliverToDownStream(yyMediaSample);
        // Recorded after delivery so the next call can detect leaving the segment.
        mPrevPtsMs = yyMediaSample.mTimestampMs;

        return true;
    }

    /**
     * 让视频解码直到指定时间戳
     *
     * @param timeStamp 目标时间戳
     */
    private void decodeUntilTimeStamp(long timeStamp) {

        // If the decoder is ahead of the target, it seeks back first and then decodes forward.
        long curDecoderTimeStamp = decodeVideoWrapper.getSampleTime() / 1000;
        if (curDecoderTimeStamp > timeStamp) {
            decodeVideoWrapper.seekToVideoFrame(timeStamp);
            curDecoderTimeStamp = decodeVideoWrapper.getSampleTime() / 1000;
        }

        // Ends at the target or when getSampleTime reports -1, the end of the stream.
        while (decodeVideoWrapper.getSampleTime() != -1 && curDecoderTimeStamp < timeStamp) {
            decodeVideoWrapper.decodeVideoFrame();
            curDecoderTimeStamp = decodeVideoWrapper.getSampleTime() / 1000;
        }
    }

    /**
     * Follows the same seek-then-advance steps as decodeUntilTimeStamp, but moves with nextFrame
     * instead of decoding frames.
     */
    private void skipUntilTimeStamp(long timeStamp) {

        long curDecoderTimeStamp = decodeVideoWrapper.getSampleTime() / 1000;
        if (curDecoderTimeStamp > timeStamp) {
            decodeVideoWrapper.seekToVideoFrame(timeStamp);
            curDecoderTimeStamp = decodeVideoWrapper.getSampleTime() / 1000;
        }

        while (decodeVideoWrapper.getSampleTime() != -1 && curDecoderTimeStamp < timeStamp) {
            decodeVideoWrapper.nextFrame();
            curDecoderTimeStamp = decodeVideoWrapper.getSampleTime() / 1000;
        }
    }
}
