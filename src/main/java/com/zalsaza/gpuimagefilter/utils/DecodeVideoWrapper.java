/*
 * Reads the first video track of a file with MediaExtractor and decodes it with MediaCodec onto a
 * Surface backed by a SurfaceTexture. Each decoded frame is handed back as an OES texture id, with
 * its transform matrix in mMatrix. Callers run initVideoExtractor, then initVideoDecoder, then set
 * mInited to true, and then pull frames one at a time with decodeVideoFrame or seekToVideoFrame;
 * destroy undoes all of it. Unless the wrapper is built for player use, the SurfaceTexture is
 * created on a private HandlerThread. Two lock-and-flag pairs let the calling thread wait for that
 * surface to appear or vanish and for each new frame to arrive.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.zalsaza.toolbox.gles.core.FrameBuffer;
import com.zalsaza.toolbox.gles.core.GlDebug;
import com.zalsaza.toolbox.gles.core.OesTexture;
import com.zalsaza.toolbox.log.Logger2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DecodeVideo wrapper containing MediaExtractor & MediaDecoder to read & decode video
 * frame buffer
 */

public class DecodeVideoWrapper implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "DecodeVideoWrapper";

    /**
     * Timeout for dequeueing codec buffers. MediaCodec reads it in microseconds, so each dequeue
     * waits at most 1 ms before giving up.
     */
    private static final long timeout = 1000;

    private MediaExtractor  mVideoExtractor;

    private MediaCodec      mVideoDecoder;

    private String          mCodecMime;

    private MediaFormat     mVideoFormat;

    /**
     * Staging buffer that each compressed sample is read into before it is copied into a codec
     * input buffer. It is sized in initVideoExtractor, and decodeVideoFrame treats it being null
     * as an uninitialised wrapper.
     */
    private ByteBuffer      mSampleBuffer;

    private ByteBuffer[]    mInputBuffers;

    public MediaCodec.BufferInfo mBufferInfo;

    public int              mVideoWidth;

    public int              mVideoHeight;

    public long             mVideoDuration;

    /**
     * 4x4 texture transform taken from the SurfaceTexture, refreshed by awaitNewImage for every
     * frame returned.
     */
    public float[]          mMatrix = new float[16];

    //video background multi-range timecode start when video on background.
    public long             mStartTime2Background;
    public long             mEndTime2Background;

    /**
     * Set once the extractor runs out of samples and an end-of-stream flag has been queued; after
     * that the loop only drains output. Both end flags are cleared again only by seekToVideoFrame.
     */
    private boolean         mEndOfInputStream = false;
    /**
     * Set when the decoder emits its end-of-stream buffer; decodeVideoFrame returns -1 from then
     * on.
     */
    private boolean         mEndOfOutputStream = false;

    private OesTexture      mOESTexture;;

    public FrameBuffer      mVideoFrameBuffer;

    private SurfaceTexture  mSurfaceTexture;

    private Surface         mInputSurface;

    /**
     * Never set inside this class: the caller sets it after initialising, and decodeVideoFrame and
     * seekToVideoFrame refuse to run until it is true.
     */
    public AtomicBoolean    mInited = new AtomicBoolean(false);

    /**
     * Handshake between onFrameAvailable, which raises the flag, and awaitNewImage, which waits
     * for it and lowers it again.
     */
    private Object mFrameSyncObject = new Object();
    private boolean mFrameAvailable = false;

    /**
     * Handshake between the frame thread's handler, which creates or destroys the surface and
     * flips this flag, and inputSurfaceSetup and inputSurfaceRelease, which wait for the flip.
     */
    private Object mSurfaceSyncObject = new Object();
    private boolean mSurfaceAvailable = false;

    private HandlerThread mFrameAvailableThread;

    private static final int MESSAGE_SETUP_SURFACE = 100;
    private static final int MESSAGE_DESTROY_SURFACE = 101;
    private Handler mFrameAvailableHandler;

    /**
     * When true, no frame thread is started, the SurfaceTexture is made on the calling thread, and
     * awaitNewImage does not wait for a frame callback.
     */
    private boolean mUseForPlayer = false;//if true,work as media player.

    public DecodeVideoWrapper(boolean useForPlayer){
        mUseForPlayer = useForPlayer;
    }

    /**
     * Opens the file and selects the first track whose MIME type starts with video. It records
     * that track's format, size, codec type and duration, and returns whether such a track was
     * found. In non-player mode it also starts the frame thread and installs the handler that
     * builds and tears down the decoder's output surface. This happens even when no video track
     * was found, but not when opening the file fails.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean initVideoExtractor(String filePath) {
        mVideoExtractor = new MediaExtractor();
        boolean video = false;

        try {
            mVideoExtractor.setDataSource(filePath);
        } catch (IOException ex) {
            Logger2.error((Object) TAG, "Exception: " + ex.getMessage());
            return false;
        }

        try {
            for(int i=0; i< mVideoExtractor.getTrackCount(); i++) {
                MediaFormat format = mVideoExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if( mime == null)
                    continue;
                if(mime.startsWith("video")) {
                    mVideoExtractor.selectTrack(i);
                    mVideoFormat = format;

                    mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    mCodecMime = mime;

                    // Duration is in microseconds: 10,000,000 µs with mStartTime2Background at
                    // 2,000 gives mEndTime2Background 12,000.
                    long duration = format.getLong(MediaFormat.KEY_DURATION);
                    mVideoDuration = duration;
                    //the background range ends after the video duration (ms).
                    mEndTime2Background = mStartTime2Background +  mVideoDuration/1000;
                    // Four bytes per pixel of the frame size, so 1920x1080 gives 8,294,400 bytes
                    // of room for one compressed sample.
                    mSampleBuffer  = ByteBuffer.allocate(mVideoWidth * mVideoHeight * 4);
                    video = true;
                    Logger2.info(TAG, "initVideoExtractor videoWidth:" + mVideoWidth + ", videoHeight:" + mVideoHeight);
                    break;
                }
            }
        } catch (IllegalArgumentException ex) {
            Logger2.info(TAG, "initVideoExtractor path:" + filePath + ", ex:" + ex.getMessage());
        }

        if (!mUseForPlayer){
            mFrameAvailableThread = new HandlerThread("FrameAvailableThread");
            mFrameAvailableThread.start();
            // The SurfaceTexture is created on this thread so its frame-available callbacks arrive
            // on this looper, not on the thread that blocks in awaitNewImage.
            mFrameAvailableHandler = new Handler(mFrameAvailableThread.getLooper()){

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what){
                        case MESSAGE_SETUP_SURFACE:
                            // Uses mOESTexture, which inputSurfaceSetup creates before it posts
                            // this message.
                            mSurfaceTexture = new SurfaceTexture(mOESTexture.getTextureId());
                            mInputSurface = new Surface(mSurfaceTexture);
                            mSurfaceTexture.setOnFrameAvailableListener(DecodeVideoWrapper.this);
                            // Wakes the thread blocked in inputSurfaceSetup now that mInputSurface
                            // exists.
                            synchronized (mSurfaceSyncObject) {
                                mSurfaceAvailable = true;
                                mSurfaceSyncObject.notifyAll();
                            }
                            Logger2.info(TAG, "FrameAvailableThread init surface");
                            break;
                        case MESSAGE_DESTROY_SURFACE:
                            if (mInputSurface != null) {
                                mInputSurface.release();
                                mInputSurface = null;
                            }
                            if (mSurfaceTexture != null) {
                                mSurfaceTexture.release();
                                mSurfaceTexture = null;
                            }
                            // Wakes inputSurfaceRelease, which waits for the flag to drop.
                            synchronized (mSurfaceSyncObject){
                                mSurfaceAvailable = false;
                                mSurfaceSyncObject.notifyAll();
                            }
                            break;
                    }
                }
            };
        }
        return video;
    }

    /**
     * Creates the output surface, then creates, configures and starts a decoder for the selected
     * track so that it renders into that surface. Returns false if a decoder already exists or if
     * any step throws; in the throwing case a partly built decoder is released. The surface and
     * OES texture made by inputSurfaceSetup are kept either way.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean initVideoDecoder() {
        if( mVideoDecoder == null) {
            inputSurfaceSetup();
            try {
                mVideoDecoder = MediaCodec.createDecoderByType(mCodecMime);

                if(android.os.Build.VERSION.SDK_INT >= 18) {
                    Logger2.info(TAG, "Create MIME " + mCodecMime + ", Decoder : " + mVideoDecoder.getName());
                } else {
                    Logger2.info(TAG, "Create MIME " + mCodecMime + ", Decoder : " + mVideoDecoder.toString());
                }

                mVideoDecoder.configure(mVideoFormat, mInputSurface, null, 0);
                mVideoDecoder.start();

                // Input buffers are fetched here and refreshed only by start; decodeVideoFrame
                // indexes this array with the ids the decoder hands out.
                mInputBuffers = mVideoDecoder.getInputBuffers();
                mBufferInfo = new MediaCodec.BufferInfo();
            } catch (Exception e) {
                Logger2.error((Object) TAG, "Exception :" + e.getMessage());
                if (mVideoDecoder != null) {
                    mVideoDecoder.release();
                    mVideoDecoder = null;
                }
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * Makes the OES texture and the SurfaceTexture/Surface pair over it. In non-player mode the
     * frame thread builds the pair while this method blocks on mSurfaceSyncObject. A 2,500 ms
     * timeout or an interrupt forces the flag true so the loop ends, and the caller continues with
     * whatever mInputSurface then holds.
     */
    private void inputSurfaceSetup(){
        mOESTexture = new OesTexture(true);
        if (!mUseForPlayer){
            if (mFrameAvailableHandler != null){
                mFrameAvailableHandler.sendEmptyMessage(MESSAGE_SETUP_SURFACE);
            }
            synchronized (mSurfaceSyncObject){
                while (!mSurfaceAvailable){
                    try{
                        mSurfaceSyncObject.wait(2500);
                        if(!mSurfaceAvailable){
                            mSurfaceAvailable = true;
                            Logger2.error((Object) TAG, "frame wait timed out");
                        }
                    }catch (InterruptedException ie){
                        mSurfaceAvailable = true;
                        Logger2.error((Object) TAG, "inputSurfaceSetup failed");
                    }
                }
            }
        }else{
            mSurfaceTexture = new SurfaceTexture(mOESTexture.getTextureId());
            mInputSurface = new Surface(mSurfaceTexture);
        }
    }

    /**
     * Reverses inputSurfaceSetup. It releases the OES texture, then either asks the frame thread
     * to release the surface and waits up to 2,500 ms, or in player mode releases the surface
     * directly. The frame thread is stopped and joined only after that wait, so the destroy
     * message gets its chance to run first.
     */
    @TargetApi(18)
    private void inputSurfaceRelease(){
        if (mOESTexture != null) {
            mOESTexture.release();
            mOESTexture = null;
        }
        if (!mUseForPlayer){
            if (mFrameAvailableHandler != null){
                mFrameAvailableHandler.sendEmptyMessage(MESSAGE_DESTROY_SURFACE);
            }
            synchronized (mSurfaceSyncObject){
                while (mSurfaceAvailable){
                    try{
                        mSurfaceSyncObject.wait(2500);
                        if(mSurfaceAvailable){
                            mSurfaceAvailable = false;
                            Logger2.error((Object) TAG, "frame wait timed out");
                        }
                    }catch (InterruptedException ie){
                        mSurfaceAvailable = false;
                        Logger2.error((Object) TAG, "inputSurfaceRelease failed");
                    }
                }
            }
            if (mFrameAvailableHandler != null){
                // Pending messages are dropped before quitting, so a queued setup message cannot
                // run after teardown.
                mFrameAvailableHandler.removeCallbacksAndMessages(null);
                mFrameAvailableThread.quitSafely();
                try {
                    mFrameAvailableThread.join();
                }catch (InterruptedException ie){
                    Logger2.error((Object) TAG, "inputSurfaceRelease:" + ie.toString());
                    ie.printStackTrace();
                }
                mFrameAvailableHandler = null;
                mFrameAvailableThread = null;
            }
        }else{
            if (mInputSurface != null) {
                mInputSurface.release();
                mInputSurface = null;
            }
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
        }
    }

    /**
     * Allocates a frame buffer at the current video size; a later format change to mVideoWidth or
     * mVideoHeight does not resize it.
     */
    public void initVideoTexture() {
        GlDebug.trace("initVideoTexture begin");
        mVideoFrameBuffer = new FrameBuffer(mVideoWidth, mVideoHeight);
        GlDebug.trace("initVideoTexture end");
    }

    public void destroyVideoTexture() {
        if( mVideoFrameBuffer != null ) {
            mVideoFrameBuffer.release();
            mVideoFrameBuffer = null;
        }
    }

    /**
     * Advances the decoder until one output frame has been rendered into the SurfaceTexture, then
     * returns the OES texture id holding it. Returns -1 when not initialised, after end of stream,
     * or on any exception. Each pass queues at most one sample and polls for output once with a 1
     * ms timeout, so several passes may run before a frame appears.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int decodeVideoFrame() {
        if(!mInited.get() || mEndOfOutputStream || mSampleBuffer == null) {
            Logger2.error((Object) TAG, "Not inited yet.");
            return -1;
        }

        while(!mEndOfOutputStream) {
            try {
                int sampleSize = 0;
                if(!mEndOfInputStream) {
                    int inputBufferId = mVideoDecoder.dequeueInputBuffer(timeout);
                    if(inputBufferId >= 0) {
                        // Reads at the extractor's current position, which getSampleSize and
                        // nextFrame also read and move.
                        sampleSize = mVideoExtractor.readSampleData(mSampleBuffer, 0);
                        long presentationTimeUs = mVideoExtractor.getSampleTime();

                        int flag = 0;
                        // A negative size means no samples remain. An empty buffer carrying the
                        // end-of-stream flag is queued so the decoder drains its remaining frames.
                        if(sampleSize < 0) {
                            flag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                            mEndOfInputStream = true;
                            sampleSize = 0;
                            Logger2.info(TAG, " mEndOfInputStream true.");
                        } else {
                            mInputBuffers[inputBufferId].clear();
                            mInputBuffers[inputBufferId].put(mSampleBuffer.array(), 0, sampleSize);
                        }
                        mVideoDecoder.queueInputBuffer(inputBufferId, 0, sampleSize, presentationTimeUs, flag);
                        mVideoExtractor.advance();

                    }
                }
                int outputIndex = mVideoDecoder.dequeueOutputBuffer(mBufferInfo, timeout);

                if(outputIndex >= 0) {

                    // The end-of-stream buffer is still rendered and its texture id returned; only
                    // the next call returns -1.
                    if((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mEndOfOutputStream = true;
                        Logger2.info(TAG, " mEndOfOutputStream true. ");
                    }
                    // Render the output buffer to the decoder surface
                    mVideoDecoder.releaseOutputBuffer(outputIndex, true);

                    // Releasing with render only queues the frame to the SurfaceTexture. Waiting
                    // and then latching makes the returned texture hold this frame rather than the
                    // previous one.
                    awaitNewImage();

                    return mOESTexture.getTextureId();
                } else if(outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Update the size from the output format, applying the crop rectangle if present
                    MediaFormat  newFormat = mVideoDecoder.getOutputFormat();

                    mVideoWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                    // The crop rectangle is inclusive, so size is end + 1 - start: crop-left 0 and
                    // crop-right 1919 give width 1920, and crop-top 0 and crop-bottom 1079 give
                    // height 1080.
                    if (newFormat.containsKey("crop-left") && newFormat.containsKey("crop-right")) {
                        mVideoWidth = newFormat.getInteger("crop-right") + 1 - newFormat.getInteger("crop-left");
                    }
                    mVideoHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    if (newFormat.containsKey("crop-top") && newFormat.containsKey("crop-bottom")) {
                        mVideoHeight = newFormat.getInteger("crop-bottom") + 1 - newFormat.getInteger("crop-top");
                    }
                    Logger2.info(TAG, "INFO_OUTPUT_FORMAT_CHANGED . width " + mVideoWidth + " height " + mVideoHeight);
                    continue;
                } else if(outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Logger2.info(TAG, "INFO_OUTPUT_BUFFERS_CHANGED .");
                    continue;
                } else if(outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // No output within 1 ms, so the loop runs again and feeds another sample if
                    // input has not ended.
                    continue;
                } else {
                    // Any other negative code is only logged, and the loop carries on.
                    Logger2.info(TAG, "outputIndex info:" + outputIndex);
                }
            } catch (Exception ex) {
                Logger2.error((Object) TAG, "Exception: " + ex + ", Message " + ex.getMessage());
                return -1;
            }

        }
        return -1;
    }

    /**
     * In non-player mode, blocks up to 2,000 ms for onFrameAvailable and consumes the flag. It
     * then latches the newest frame into the OES texture and copies its transform into mMatrix. A
     * timeout or interrupt is logged and treated as if the frame had arrived. updateTexImage has
     * to run on a thread with the GL context that owns the texture.
     */
    public void awaitNewImage() {
        if(!mUseForPlayer){
            final int TIMEOUT_MS = 2000;

            synchronized (mFrameSyncObject) {
                while (!mFrameAvailable) {
                    try {
                        mFrameSyncObject.wait(TIMEOUT_MS);
                        if(!mFrameAvailable) {
                            mFrameAvailable = true;
                            Logger2.error((Object) TAG, "frame wait timed out");
                        }
                    }catch (InterruptedException ie) {
                        mFrameAvailable = true;
                        Logger2.error((Object) TAG, "awaitNewImage failed");
                    }
                }
                // Lowered here so the next call waits for the next frame.
                mFrameAvailable = false;
            }
        }

        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mMatrix);
    }

    /**
     * Runs on the frame thread's looper. If the flag is still set, awaitNewImage has not consumed
     * the previous frame and this one may replace it.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if(!mUseForPlayer){
            synchronized (mFrameSyncObject) {
                if (mFrameAvailable) {
                    Logger2.error((Object) TAG, "mFrameAvailable already set, frame could be dropped");
                }
                mFrameAvailable = true;
                mFrameSyncObject.notifyAll();
            }
        }
    }

    /**
     * Takes a position in milliseconds; for example, 1,500 becomes 1,500,000 µs for the extractor,
     * which moves to the sync sample at or before it. The decoder is flushed so no pre-seek frames
     * come out, both end flags are cleared, and one frame is decoded. That frame starts at the
     * sync point, so it can lie before the requested time.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int seekToVideoFrame(long position) {
        if(!mInited.get()) {
            Logger2.error((Object) TAG, "seek To not init yet");
            return -1;
        }
        try {
            mVideoExtractor.seekTo(position*1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            mVideoDecoder.flush();
            mEndOfInputStream = false;
            mEndOfOutputStream = false;
        }catch (IllegalStateException e) {
            Logger2.error((Object) TAG, "seek To failed ex:" + e.getMessage());
            return -1;
        }

        return decodeVideoFrame();
    }

    /**
     * Releases the extractor first, then stops and releases the decoder before the surface it
     * renders into, then the frame thread and frame buffer. An error while stopping the decoder is
     * logged and the rest of the teardown still runs.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void destroy() {
        Logger2.error((Object) TAG, "DecodeVideoWrapper destroy");

        mVideoExtractor.release();
        mVideoExtractor = null;


        try {
            if (mVideoDecoder != null) {
                mVideoDecoder.stop();
                mVideoDecoder.release();
                mVideoDecoder = null;
            }
        } catch (IllegalStateException ie) {
            Logger2.error((Object) TAG, "Decode video wrapper ex:" + ie.getMessage());
        }

        inputSurfaceRelease();

        mSampleBuffer = null;
        mInputBuffers = null;

        destroyVideoTexture();
    }

    /**
     * Reads the current sample into the staging buffer without advancing, returning its size, or
     * -1 once no samples remain.
     */
    public int getSampleSize() {
        int sampleSize = mVideoExtractor.readSampleData(mSampleBuffer, 0);
        return sampleSize;
    }

    /**
     * Presentation time of the current sample in microseconds, or -1 when none remain.
     */
    public long getSampleTime() {
        long time = mVideoExtractor.getSampleTime();
        return time;
    }

    /**
     * Moves the shared extractor position to the next sample; returns false at the end.
     */
    public boolean nextFrame() {
        boolean next = mVideoExtractor.advance();
        return next;
    }

    public boolean isOutputEnded() {
        return mEndOfOutputStream;
    }

    /**
     * Stops the decoder without releasing it; start must follow before decoding again.
     */
    public void stop(){
        if (mVideoDecoder != null){
            try {
                mVideoDecoder.stop();
            }catch (IllegalStateException ie){
                ie.printStackTrace();
            }
        }
    }

    /**
     * Reconfigures the stopped decoder with the same format and surface, restarts it and refetches
     * the input buffers; the end-of-stream flags are not reset. If the decoder is still running,
     * configure throws and the exception is only printed.
     */
    public void start(){
        if (mVideoDecoder != null){

            try {
                mVideoDecoder.configure(mVideoFormat, mInputSurface, null, 0);
                mVideoDecoder.start();
                mInputBuffers = mVideoDecoder.getInputBuffers();
            }catch(IllegalStateException ie){
                ie.printStackTrace();
            }
        }
    }

};
