/*
 * Renders the decoded video frames of one linked stream onto an OpenGL ES 2 surface, drawing only
 * when asked. Frames arrive on two paths: the stream manager calls onDecodedFrameAvailable, or the
 * frame buffer's callback calls the no-argument processMediaSample. Both copy the picture into the
 * shared mVideoFrame, set mDataArrive and call requestRender. onDrawFrame then runs on the GL
 * thread. It creates the YMFRender on first use, sets the viewport from mSize (computed by
 * VideoSizeUtils.CalcFitSize), draws, and clears the flag. mRenderLock is shared by the UI,
 * decoder and GL threads and guards the frame, the sizes, the scale mode and the stream id.
 */
package com.yy.videoplayer.opengles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.yy.videoplayer.IYMFDecoderListener;
import com.yy.videoplayer.YMFEventManager;
import com.yy.videoplayer.YMFStreamManager;
import com.yy.videoplayer.decoder.PlayNotify;
import com.yy.videoplayer.decoder.StateMonitor;
import com.yy.videoplayer.decoder.VideoConstant;
import com.yy.videoplayer.decoder.VideoSizeUtils;
import com.yy.videoplayer.render.YYRenderFrameBuffer;
import com.yy.videoplayer.render.YYSoftDecRender;
import com.yy.videoplayer.stat.PlayerExceptionDataStat;
import com.yy.videoplayer.stat.YMFPlayerUsrBehaviorStat;
import com.yy.videoplayer.utils.GLUtil;
import com.yy.videoplayer.utils.TimeUtil;
import com.yy.videoplayer.utils.YMFLog;
import com.yy.videoplayer.videoview.IVideoInfoCallback;
import com.yy.videoplayer.videoview.YSpVideoView;
import com.yy.videoplayer.videoview.YspVideoViewInfo;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class YMFPlayerView extends GLSurfaceView implements GLSurfaceView.Renderer ,SurfaceHolder.Callback, IYMFDecoderListener ,YSpVideoView {

    /**
     * Identity hash of this instance, put into TAG so log lines from several views can be told
     * apart.
     */
    private String hash = Integer.toHexString(System.identityHashCode(YMFPlayerView.this));
    private String TAG = "YMFPlayerView:" + hash;
    /**
     * Set after the first successful render, so the first-frame stat is reported only once per
     * view.
     */
    private boolean mFirstFrameRenderd = false;
    /**
     * Video size is taken from each frame's crop rectangle, and surface size from
     * onSurfaceChanged; all four feed updateDrawPosition.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * Created lazily on the GL thread in onDrawFrame, and dropped by releaseRender after the
     * surface is destroyed.
     */
    private IRender mRender = null;
    /**
     * Staging frame written by producer threads and read by onDrawFrame, always under mRenderLock;
     * it starts as a 32x32 placeholder until a real frame is copied in.
     */
    private YMFImageBuffer mVideoFrame = null;
    /**
     * Scratch array used when a hardware frame's buffer has no backing array; sized
     * width*height*3/2, e.g. 640x360 gives 345600 bytes.
     */
    private byte []mTmpBuffer = null;
    private YYRenderFrameBuffer mFrameBuffer;
    /**
     * True from onSurfaceChanged until surfaceDestroyed; while false, both processMediaSample
     * variants drop frames and onDrawFrame creates no render.
     */
    private boolean mSurfaceCreated = false;

    /**
     * Viewport rectangle (x, y, width, height) placing the video inside the surface for the
     * current scale mode.
     */
    private VideoSizeUtils.Size mSize = new VideoSizeUtils.Size();

    /**
     * Fair lock, so threads waiting on it are served in arrival order and neither producers nor
     * the GL thread starve.
     */
    private ReentrantLock mRenderLock = new ReentrantLock(true);
    /**
     * True once mRender exists; releaseRender clears it so the next draw builds a new render.
     */
    private AtomicBoolean mRenderReady = new AtomicBoolean(false);
    /**
     * Set at the end of initEgl; until then postToGlThread drops its runnables.
     */
    private AtomicBoolean mGlThreadReady = new AtomicBoolean(false);
    /**
     * Set when a new frame has been copied into mVideoFrame and cleared after it is drawn, so a
     * redraw without new data takes the idle branch.
     */
    private AtomicBoolean mDataArrive = new AtomicBoolean(false);

    private VideoConstant.ScaleMode mScaleMode = VideoConstant.ScaleMode.AspectFit;

    /**
     * -1 means no stream is linked; decoded frames whose id differs from mStreamId are ignored.
     */
    private long mUserGroupId = 0;
    private long mStreamId = -1L;

    /**
     * Set from any thread by drawBlackScreen; it takes priority over drawing frames in
     * onDrawFrame.
     */
    private AtomicBoolean mDrawBlackScreen = new AtomicBoolean(false);
    /**
     * Starts true, so the black branch clears nothing until at least one frame has been drawn,
     * which sets it to false.
     */
    private boolean mCurrentDrawBlack = true;
    private int mCurrentDrawBlackTime = 0;
    /**
     * Count of draws with nothing to render, used to log only every 100th such draw.
     */
    private int mNoRenderFrameNum = 0;

    /**
     * GL setup comes before registering with the stream manager, so decoded frames only arrive
     * once the renderer and frame buffer exist.
     */
    public YMFPlayerView(Context context) {
        super(context);
        initEgl();
        initFrameBuffer();
        YMFStreamManager.instance().registerListener(this);
    }

    /**
     * Constructor used when inflating from XML; it does the same setup as the single-argument
     * constructor.
     */
    public YMFPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEgl();
        initFrameBuffer();
        YMFStreamManager.instance().registerListener(this);
    }


    private void printImageInfo(long streamId,YMFImageBuffer frame){
        YMFLog.info(this,"[PlayView]","Image stream id:" + streamId + " width:" + frame.mWidth + " height:" + frame.mHeight + " pts:" + frame.mPts);
    }

    /**
     * Frames for any stream other than the linked one are dropped; mStreamId is read here without
     * the lock.
     */
    @Override
    public void onDecodedFrameAvailable(long streamId, YMFImageBuffer frame) {
        if(streamId != mStreamId){
            return;
        }
        processMediaSample(frame);
    }

    @Override
    public YSpVideoView.ViewType getViewType() {
        return ViewType.CustomGLView;
    }

    /**
     * 设置视频缩放模式，记录到本地，并刷新
     * @param mode
     * @return
     */
    @Override
    public boolean setScaleMode(VideoConstant.ScaleMode mode) {

        // Mode and viewport change together under the lock, so onDrawFrame never pairs a new mode
        // with an old mSize; no render is requested, so the change shows on the next draw.
        mRenderLock.lock();
        mScaleMode = mode;

        updateDrawPosition();
        mRenderLock.unlock();

        YMFLog.info(this,"[PlayView]","setScaleMode:"+mode);
        return true;
    }

    @Override
    public VideoConstant.ScaleMode getScaleMode() {
        return mScaleMode;
    }

    @Override
    public boolean setScaleModeEx(int StreamId, VideoConstant.ScaleMode mode) {

        YMFLog.error(this,"[PlayView]","setScaleModeEx not supported yet !");
        return false;

    }

    @Override
    public VideoConstant.ScaleMode getScaleModeEx(int StreamId) {

        YMFLog.error(this,"[PlayView]","getScaleModeEx not supported yet !");
        return null;

    }

    /**
     * 获取视频截图
     * @return
     */
    @Override
    public Bitmap getVideoScreenshot() {
        // Builds the screenshot from the frame buffer's current picture as RGB565, not from the GL
        // surface. It returns null when the buffer is released, holds no picture, or throws.
        Bitmap bmp = null;
        try{
            YYRenderFrameBuffer.RGB565ImageWithNoPadding imageWithPadding;
            imageWithPadding = new YYRenderFrameBuffer.RGB565ImageWithNoPadding();
            if (mFrameBuffer != null && mFrameBuffer.GetCurrentPictureDataRGB565(imageWithPadding)) {
                bmp = Bitmap.createBitmap(imageWithPadding.mWidth,imageWithPadding.mHeight,Bitmap.Config.RGB_565);
                // copyPixelsFromBuffer needs at least width*height*2 bytes for RGB_565.
                bmp.copyPixelsFromBuffer(ByteBuffer.wrap(imageWithPadding.mData));
            }
        }catch (Exception e){
            YMFLog.error(this,"[PlayView]","getScrennShot exception:"+e.getMessage());
        }
        return bmp;
    }

    @Override
    public void setPlayListner(PlayNotify.PlayListner playListner) {
        YMFLog.info(this,"[PlayView]","PlayListner not used.");
    }

    /**
     * 用于设置观看流信息并开始解码流。
     * @param AdvanceUid 流接收者uid。
     * @param StreamId  流id。
     */
    @Override
    public void linkToStream(long AdvanceUid, long StreamId) {
        // The frame buffer is linked outside the lock; the ids and monitor registration then
        // change under the lock, so the drawing and producer paths see them change together.
        if(mFrameBuffer != null){
            mFrameBuffer.linkToStream(AdvanceUid,StreamId);
        }

        mRenderLock.lock();
        mUserGroupId = AdvanceUid;
        mStreamId = StreamId;
        StateMonitor.instance().NotifyAddView(mStreamId, 0, VideoConstant.ViewType.GL_VIDEO_VIEW_GLSURFACE, TAG);
        YMFLog.info(this,"[PlayView]","linkToStream:"+StreamId);

        YMFPlayerUsrBehaviorStat.getInstance().notifyPlayerViewLinkStream(0, StreamId, true);
        mRenderLock.unlock();
    }

    /**
     * Shared by both unLinkFromStream overloads; it mirrors linkToStream, detaching the frame
     * buffer and then updating state under the lock.
     */
    private void unLinkStream(long AdvanceUid, long StreamId){
        if(mFrameBuffer != null){
            mFrameBuffer.unLinkFromStream(AdvanceUid,StreamId);
        }

        mRenderLock.lock();
        StateMonitor.NotifyClearPts(StreamId);
        // Only clears the current id when it matches, so unlinking some other stream leaves the
        // linked one playing.
        if (mStreamId == StreamId) {
            mStreamId = -1L;
        }

        StateMonitor.instance().NotifyRemoveView(StreamId);
        StateMonitor.NotifyClearPts(StreamId);

        YMFLog.info(this,"[PlayView]","unLinkFromStream:"+StreamId);

        YMFPlayerUsrBehaviorStat.getInstance().notifyPlayerViewLinkStream(0, StreamId, false);
        mRenderLock.unlock();
    }

    /**
     * 停止观看指定的流
     * @param AdvanceUid
     * @param StreamId
     */
    @Override
    public void unLinkFromStream(long AdvanceUid,long StreamId) {
        unLinkStream(AdvanceUid, StreamId);
    }

    /**
     * 停止观看流
     */
    @Override
    public void unLinkFromStream() {
        // Uses the stored ids; if nothing was linked, this passes 0 and -1.
        unLinkStream(mUserGroupId, mStreamId);
    }

    @Override
    public void init(){
    }

    @Override
    public boolean isReleased() {
        // Returns false even after release.
        return false;
    }

    /**
     * 销毁viedview
     */
    @Override
    public void release() {
        // Releases and nulls the frame buffer, so the later buffer path and the setFrameRendered
        // call in onDrawFrame skip it. It also unregisters so no more decoded frames arrive. GL
        // objects are freed in surfaceDestroyed, not here.
        YMFPlayerUsrBehaviorStat.getInstance().notifyVideoPlayerViewState(0, false);
        YMFPlayerUsrBehaviorStat.getInstance().notifyGlManagerState(0, false);

        if(mFrameBuffer != null){
            mFrameBuffer.release();
            mFrameBuffer = null;
        }
        YMFStreamManager.instance().unregisterListener(this);
        YMFLog.info(this,"[PlayView]","release finish.");
    }

    /**
     * 设置旋转角度
     * @param type
     * @param angle
     * @param isAdaptation
     */
    @Override
    public void setOrientation(OrientationType type, int angle, boolean isAdaptation) {
        YMFLog.error(this,"[PlayView]","setOrientation not supported yet !");
    }

    /**
     * 得到实际设置的宽高
     * @param width
     * @param height
     */
    @Override
    public void onParentSizeChanged(int width, int height) {
        YMFLog.info(this,"[PlayView]",hash+" onParentSizeChanged  width:"+width+" height:"+height);
    }

    @Override
    public YYSoftDecRender getRenderFrameBuffer() {
        // Returns null once release has run.
        return mFrameBuffer;
    }

    @Override
    public void setVideoInfoCallback(IVideoInfoCallback cb) {
        // unsupported for now
    }

    @Override
    public void setVrStream(boolean isVr) {
        YMFLog.error(this,"[PlayView]","setVrStream not supported yet !");
    }

    @Override
    public void stopRender() {
        YMFLog.error(this,"[PlayView]","stopRender not supported yet !");
    }

    @Override
    public void linkToStreamExt(long AdvanceUid, long StreamId, int streamType) {
        YMFLog.error(this,"[PlayView]","linkToStreamExt not supported yet !");
    }

    @Override
    public void unLinkFromStreamExt(long AdvanceUid, long StreamId, int streamType) {
        YMFLog.error(this,"[PlayView]","unLinkFromStreamExt not supported yet !");
    }

    @Override
    public Bitmap getVideoScreenshotExt(int StreamId) {
        YMFLog.error(this,"[PlayView]","getVideoScreenshotExt not supported yet !");
        return null;
    }

    @Override
    public YspVideoViewInfo getVideoViewInfo(long streamId){
        YMFLog.error(this,"[PlayView]","getVideoViewInfo not supported yet !");
        return null;
    }

    /**
     * Picks an EGL config by asking for all configs matching mConfigAttr. It then returns the
     * first whose colour sizes match exactly and whose depth and stencil are at least the
     * requested values.
     */
    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser{
        /**
         * 4 is EGL's OpenGL ES 2 renderable-type bit, which EGL10 does not define.
         */
        private int EGL_OPENGL_ES2_BIT = 4;

        /**
         * One-element out array reused by every findConfigAttrib call.
         */
        private int[] mDefaultValue = new int[1];
        /**
         * Minimum sizes only; eglChooseConfig may return larger configs, which the exact colour
         * match in chooseConfig then filters out.
         */
        private int[] mConfigAttr = new int[]{
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE};
        private int mRedSize;
        private int mGreenSize;
        private int mBlueSize;
        private int mAlphaSize;
        private int mDepthSize;
        private int mStencilSize;

        private ConfigChooser(int r, int g, int b, int a, int depth, int stencil){
            mRedSize = r;
            mGreenSize = g;
            mBlueSize = b;
            mAlphaSize = a;
            mDepthSize = depth;
            mStencilSize = stencil;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay display) {
            // The first call, with a null array, only reports how many configs match; the second
            // fills an array of that size.
            int[] num_config = new int[1];
            // 首先查询总共有多少配置
            egl10.eglChooseConfig(display, mConfigAttr, null, 0, num_config);
            int numConfigs = num_config[0];
            if(numConfigs > 0){
                EGLConfig[] configs = new EGLConfig[numConfigs];
                // 然后查询所有可用配置，获取所有配置的句柄
                egl10.eglChooseConfig(display, mConfigAttr, configs, numConfigs, num_config);
                // 在所有配置中查找是否有匹配的配置
                return chooseConfig(egl10, display, configs);
            }
            // Returns null when no config matches the minimum attributes.
            return null;
        }

        /**
         * With (5,6,5,0,0,0), any depth and stencil pass, and only R5 G6 B5 with no alpha is
         * accepted; an 8/8/8 config is skipped. It returns null when none fits.
         */
        private EGLConfig chooseConfig(EGL10 egl10, EGLDisplay display, EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int d = findConfigAttrib(egl10, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl10, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= mDepthSize) && (s >= mStencilSize)) {
                    int r = findConfigAttrib(egl10, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = findConfigAttrib(egl10, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = findConfigAttrib(egl10, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = findConfigAttrib(egl10, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == mRedSize) && (g == mGreenSize)
                            && (b == mBlueSize) && (a == mAlphaSize)) {
                        return config;
                    }
                }
            }
            return null;
        }

        /**
         * Falls back to defaultValue (0 at every call here) when the query fails; that passes the
         * depth and stencil check but fails any non-zero colour match.
         */
        private int findConfigAttrib(EGL10 egl10, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            if (egl10.eglGetConfigAttrib(display, config, attribute,
                    mDefaultValue)) {
                return mDefaultValue[0];
            }
            return defaultValue;
        }

    }

    /**
     * setEGLContextClientVersion and setEGLConfigChooser must come before setRenderer, which
     * GLSurfaceView requires. setRenderMode only works after setRenderer.
     */
    private void initEgl() {
        YMFPlayerUsrBehaviorStat.getInstance().notifyVideoPlayerViewState(0, true);

        setEGLContextClientVersion(2);

        setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 0, 0));

        // With this flag, each GL call checks glGetError and throws on error; onDrawFrame's
        // Throwable catch reports it.
        setDebugFlags(DEBUG_CHECK_GL_ERROR);

        setRenderer(this);

        YMFPlayerUsrBehaviorStat.getInstance().notifyGlManagerState(0, true);

        // The GL thread draws only when requestRender is called, by the producers or by
        // onSurfaceChanged.
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        getHolder().addCallback(this);

        mGlThreadReady.set(true);

        mDrawBlackScreen.set(false);
    }

    /**
     * Creates the frame buffer and hooks its new-frame callback to the pull path of
     * processMediaSample.
     */
    private void initFrameBuffer() {
        mFrameBuffer = new YYRenderFrameBuffer(true);
        YYRenderFrameBuffer.newYUVFrameArrivedCallBack callback = new YYRenderFrameBuffer.newYUVFrameArrivedCallBack() {
            @Override
            public void onNewYUVFrameArrive() {
                // When no render was requested (no surface, buffer or frame), the frame is marked
                // rendered right away; otherwise onDrawFrame marks it in its finally block, so
                // each arrival is acknowledged once.
                if (!YMFPlayerView.this.processMediaSample()) {
                    mFrameBuffer.setFrameRendered();  // invoked here if no request render invoked, otherwise set invoked in glthread
                }
            }
        };
        mFrameBuffer.setYUVFrameArriveCallback(callback);

        // Placeholder frame; the first real frame resizes it by assign or copyHardwareBuffer.
        mVideoFrame = new YMFImageBuffer(32,32,2,false);

        YMFLog.info(this,"[PlayView]","init finish.");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        YMFLog.info(this,"[PlayView]","surfaceDestroyed start.");
        YMFPlayerUsrBehaviorStat.getInstance().notifyPlayerViewOnSurface(0, false);

        // Clears the flag first, under the lock, so producers stop copying frames and no new
        // render is created.
        mRenderLock.lock();
        mSurfaceCreated = false;
        mRenderLock.unlock();

        // GL objects must be freed on the thread that owns the context, so the release is queued
        // to the GL thread rather than run here.
        postToGlThread(new Runnable() {
            @Override
            public void run() {
                releaseRender();
            }
        });

        super.surfaceDestroyed(holder);
        YMFLog.info(this,"[PlayView]","surfaceDestroyed end. not detach");
    }

    @Override
    public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
        // No GL objects are created here; YMFRender is built lazily in onDrawFrame.
        YMFLog.info(this,"[PlayView]","onSurfaceCreated .");
        YMFPlayerUsrBehaviorStat.getInstance().notifyPlayerViewOnSurface(0, true);
    }

    @Override
    public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, int width, int height) {
        mRenderLock.lock();
        // The surface is marked usable here rather than in onSurfaceCreated, so frames are
        // accepted only once a size is known.
        mSurfaceCreated = true;
        // The viewport is recomputed only when the size really changes; a draw is requested either
        // way so the surface is refilled.
        if(mSurfaceWidth != width || mSurfaceHeight != height){
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            updateDrawPosition();
        }

        requestRender();

        YMFLog.info(this,"[PlayView]","onSurfaceChanged width:"+width+" height:"+height+" now:"+TimeUtil.getTickCountLong());
        mRenderLock.unlock();
    }

    /**
     * Runs on the GL thread; after it, the next onDrawFrame with a created surface builds a fresh
     * YMFRender.
     */
    private void releaseRender(){
        if(mRender != null)
        {
            mRender.release();
            mRender = null;
        }

        if(mRenderReady.get()){
            mRenderReady.set(false);
        }
        YMFLog.info(this,"[PlayView]","releaseRender .");
    }

    /**
     * 提交到opengl 线程运行.
     * @param runnable
     */
    public void postToGlThread(Runnable runnable){
        // Runnables posted before initEgl finishes are dropped without running.
        if(mGlThreadReady.get()){
            queueEvent(runnable);
        }
    }

    /**
     * renderDuration is the draw time in milliseconds, reported with the current tick count.
     */
    private void notifyRenderInfo(long streamId, long pts, long dts, int renderDuration) {
        YMFEventManager.instance().notifyRenderEvnet(streamId, pts, dts, TimeUtil.getTickCountLong(), renderDuration);
    }

    private void notifyRenderException(final String err) {
        // Reports with fixed category codes for this view's render failures, tagged with the
        // linked stream id.
        PlayerExceptionDataStat.getInstance().pushPlayerExceptionDataStat(mStreamId, "2", "102", err);
        YMFLog.error(this, "[PlayView]", "onDrawFrame Error ! " + err);
    }

    @Override
    public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl) {
        // Three outcomes under the lock: clear to black, draw the newly arrived frame, or log an
        // idle draw. The finally block always unlocks and acknowledges the frame buffer, even on
        // the black or idle paths and on errors.
        try {
            // 临界区
            mRenderLock.lock();

            GLUtil.checkGlError("onDrawFrame enter ");
            // The render is created only once the surface has a size, and at most once until
            // releaseRender resets mRenderReady.
            if(!mRenderReady.get() && mSurfaceCreated) {
                if(mRender == null){
                    mRender = new YMFRender(2);
                    mRenderReady.set(true);
                }
            }

            // Black takes priority; mDataArrive stays set, so a frame that came in meanwhile is
            // drawn once drawBlackScreen(false) is called and a render follows. The return still
            // runs the finally block.
            if(mRenderReady.get() && mRender!=null && mDrawBlackScreen.get()) {
                if(!mCurrentDrawBlack) {
                    if (mSize.width > 0 && mSize.height > 0) {
                        gl.glViewport(mSize.x, mSize.y, mSize.width, mSize.height);
                    }
                    gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                    //连续刷几帧黑屏后停止
                    if(mCurrentDrawBlackTime++ > 2) {
                        mCurrentDrawBlack = true;
                    }
                    YMFLog.error(this, "[PlayView]", "onDrawFrame mCurrentDrawBlack ");
                }
                return;
            }else if(mRenderReady.get() && mVideoFrame!=null && mRender!=null && mDataArrive.get()){
                long drawTime = System.currentTimeMillis();
                // 设置绘制区域, 区域变化前最好, 做一个清除
                if (mSize.width > 0 && mSize.height > 0){
                    gl.glViewport(mSize.x, mSize.y, mSize.width, mSize.height);
                } else {
                    YMFLog.error(this,"[PlayView]"," glViewport error, width:"+mSize.width+" height:"+mSize.height);
                }

                // block clear
                if (mScaleMode.compareTo(VideoConstant.ScaleMode.AspectFit) == 0){
                    // AspectFit 模式, 可能有空白区域, 这里提前先刷为黑色
                    gl.glClearColor(0, 0, 0, 0);
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

                }

                // If input preparation fails, nothing is drawn, but the frame still counts as
                // consumed below.
                if (mRender.prepareInputImageData(mVideoFrame)) {
                    // Clips only when the crop differs from the full frame. For example, 1920x1088
                    // with crop top 0 and bottom 1079 gives 1080, which is not 1088, so it clips;
                    // 1280 wide with crop 0..1279 does not.
                    if ((mVideoFrame.mWidth != mVideoFrame.mCropRight - mVideoFrame.mCropLeft + 1)
                            || (mVideoFrame.mHeight != mVideoFrame.mCropBottom - mVideoFrame.mCropTop + 1)) {
                        mRender.clip(mVideoFrame.mWidth, mVideoFrame.mHeight, mVideoFrame.mCropLeft, mVideoFrame.mCropRight, mVideoFrame.mCropBottom, mVideoFrame.mCropTop);
                    }

                    mRender.render();

                    if(!mFirstFrameRenderd){
                        YMFPlayerUsrBehaviorStat.getInstance().notifyFirstFrameRendered(1);
                        mFirstFrameRenderd = true;
                    }
                }

                // Marks the frame consumed and re-arms the black-screen clears and the idle-log
                // counter for the next time they are needed.
                mDataArrive.set(false);
                mCurrentDrawBlack = false;
                mCurrentDrawBlackTime = 0;
                mNoRenderFrameNum = 0;
                long renderDuration = System.currentTimeMillis() - drawTime;
                notifyRenderInfo(mVideoFrame.mStreamId, mVideoFrame.mPts, mVideoFrame.mDts, (int)renderDuration);
            }else{
                // Logs the 1st, 101st, 201st… consecutive idle draws, so a stalled stream does not
                // flood the log.
                if ((mNoRenderFrameNum++) % 100 == 0) {
                    YMFLog.warn(this,"onDrawFrame ",mStreamId+","+mRenderReady.get()+","+mDataArrive.get()+","+mSurfaceCreated+",pts:"+(mVideoFrame == null ?0:mVideoFrame.mPts)+",  now:"+TimeUtil.getTickCountLong());
                }
            }

            GLUtil.checkGlError(TAG + " onDrawFrame out ");
        }catch (Throwable e){
            notifyRenderException(e.getMessage() + " " + e.toString());
        } finally {
            // 非临界区
            mRenderLock.unlock();

            if(mFrameBuffer != null){
                mFrameBuffer.setFrameRendered();
            }
        }
    }

    /**
     * Called from setScaleMode, onSurfaceChanged and checkSizeUpdate whenever an input to the fit
     * calculation changes.
     */
    private void updateDrawPosition(){
        mSize = VideoSizeUtils.CalcFitSize(mVideoWidth, mVideoHeight, mSurfaceWidth, mSurfaceHeight, mScaleMode);
    }

    /**
     * Recomputes the draw position only on a real size change, e.g. crop right 1279 and left 0
     * give width 1280.
     */
    private void checkSizeUpdate(int width, int height){
        if(mVideoWidth != width || mVideoHeight != height){
            mVideoWidth = width;
            mVideoHeight = height;
            updateDrawPosition();

            YMFLog.info(this,"[PlayView]","checkSizeUpdate video width:"+width+" height:"+height);
        }
    }

    /**
     * Copies a hardware frame into mVideoFrame, reallocating it when width, height or format
     * differ. It copies mBufSize bytes directly when both buffers are array-backed, and otherwise
     * goes through mTmpBuffer.
     */
    private void copyHardwareBuffer(YMFImageBuffer mediaSample){

        if(mVideoFrame.mWidth != mediaSample.mWidth
                || mVideoFrame.mHeight != mediaSample.mHeight
                || mVideoFrame.mFormat != mediaSample.mFormat
                || mVideoFrame == null){
            mVideoFrame = new YMFImageBuffer(mediaSample.mWidth, mediaSample.mHeight, mediaSample.mFormat, true);
        }

        if(mTmpBuffer == null || mTmpBuffer.length != mediaSample.mWidth*mediaSample.mHeight*3/2){
            mTmpBuffer = new byte[mediaSample.mWidth*mediaSample.mHeight*3/2];
        }

        if(mediaSample.mData.hasArray() && mVideoFrame.mData.hasArray()){
            System.arraycopy(mediaSample.mData.array(),mediaSample.mData.arrayOffset(),
                    mVideoFrame.mData.array(),mVideoFrame.mData.arrayOffset(),
                    mediaSample.mBufSize);
        }else{
            mediaSample.mData.rewind();
            // ByteBuffer.get throws when fewer bytes remain than the array length; the size is
            // logged first, and the exception reaches processMediaSample's catch.
            if(mediaSample.mData.remaining() < mTmpBuffer.length){
                YMFLog.error(this,"[PlayView]","copyHardwareBuffer "+mediaSample.mData.remaining()+" != "+mTmpBuffer.length+","+mediaSample.mWidth+"x"+mediaSample.mHeight);
            }

            mediaSample.mData.get(mTmpBuffer);
            mVideoFrame.mData.rewind();
            mVideoFrame.mData.put(mTmpBuffer);
        }

        // Both copy paths move only pixel bytes, so timestamps, stream id and crop are copied
        // separately for onDrawFrame.
        mVideoFrame.mHardware = mediaSample.mHardware;
        mVideoFrame.mStreamId = mediaSample.mStreamId;
        mVideoFrame.mDts = mediaSample.mDts;
        mVideoFrame.mPts = mediaSample.mPts;
        mVideoFrame.mCropRight = mediaSample.mCropRight;
        mVideoFrame.mCropBottom = mediaSample.mCropBottom;
        mVideoFrame.mCropTop = mediaSample.mCropTop;
        mVideoFrame.mCropLeft = mediaSample.mCropLeft;
    }

    /**
     * Push path, run on the decoder callback thread. It returns false only when the surface is not
     * created; a caught exception still returns true.
     */
    public boolean processMediaSample(YMFImageBuffer mediaSample){
        if(mSurfaceCreated){
            try{
                mRenderLock.lock();

                // The display size comes from the crop rectangle, not the coded size, so padding
                // rows or columns do not affect the viewport.
                checkSizeUpdate(mediaSample.mCropRight - mediaSample.mCropLeft + 1, mediaSample.mCropBottom - mediaSample.mCropTop + 1);

                // TODO: 添加是否support硬解码的判断
                if(mVideoFrame != null) {
                    if (mediaSample.mHardware) {
                        copyHardwareBuffer(mediaSample);
                    } else {
                        // Software frames are copied by the buffer's own assign.
                        mVideoFrame.assign(mediaSample);
                    }

                    mDataArrive.set(true);
                }
                requestRender();
            }catch (Exception e){
                notifyRenderException(e.getMessage() + " processMediaSample " + e.toString());
            }finally {
                mRenderLock.unlock();
            }
        }else{
            return false;
        }

        return true;
    }

    /**
     * 从帧缓冲中取出当前帧并请求渲染.
     * @return 是否已请求渲染
     */
    public boolean processMediaSample(){
        // Pull path from the frame buffer. hasFrame and a non-null getFrame are both required, and
        // the return value tells the callback whether onDrawFrame will acknowledge the frame.
        if(mSurfaceCreated && mFrameBuffer != null){
            boolean frameAvailable = mFrameBuffer.hasFrame();
            ByteBuffer mCurFrame = mFrameBuffer.getFrame();
            if(mCurFrame != null && frameAvailable){
                int width = mFrameBuffer.getWidth();
                int height = mFrameBuffer.getHeight();
                long pts = mFrameBuffer.getCurFramePts();
                long dts = mFrameBuffer.getLastDecodeTimeStamp();
                long streamId = mFrameBuffer.getStreamId();

                checkSizeUpdate(width, height);
                mRenderLock.lock();
                if(mVideoFrame != null) {
                    // Frame-buffer pictures are copied into the shared frame under the lock as
                    // software frames with format 2, then a draw is requested.
                    mVideoFrame.assign(mCurFrame, width, height, 2, pts, dts, false, streamId, 0, width - 1, height - 1, 0);

                    mDataArrive.set(true);
                }

                requestRender();

                mRenderLock.unlock();

                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }

    }

    public void drawBlackScreen(boolean enable) {
        YMFLog.info(this, "[PlayView]", "drawBlackScreen video" + enable);
        // Only the flag is set, without requesting a render; it takes effect on the next draw
        // triggered by a frame or a surface change.
        mDrawBlackScreen.set(enable);
    }
}
