/*
 * Acts as the single process-wide entry point for publishing video. It holds up to three sessions,
 * one for the camera, one for screen capture and one for external (origin) data, and sends each
 * public call to whichever of them currently exists, skipping any that are null. Camera publishing
 * goes startPreview, which creates the camera session and starts YYCamera, then
 * startPublishLiveVideo, which gives the session the shared encoder config, the watermark and this
 * object as encoder listener before encoding starts. The sessions report back through the
 * IEncoderListener callbacks. These cache rate, resolution and encoder type for the getters and
 * forward frames and size changes to the IPublishListener. Scale mode, mirror flags and watermark
 * are kept in fields and reapplied to new sessions or at encoder start, and the deInit methods and
 * setNetworkBitrateSuggest lock on this instance.
 */
package com.yy.mediaframework;

import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.view.SurfaceView;

import com.yy.mediaframework.base.VideoEncoderConfig;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mediaframework.facedetection.PreviewFrameCallback;
import com.yy.mediaframework.gpuimage.FilterType;
import com.yy.mediaframework.gpuimage.custom.IGPUProcess;
import com.yy.mediaframework.gpuimage.custom.OrangeFilterWrapper;
import com.yy.mediaframework.gpuimage.custom.PhonePerformanceLevel;
import com.yy.mediaframework.inteligence.common.ResolutionModifyConfig;
import com.yy.mediaframework.model.ExternalDecodeInfo;
import com.yy.mediaframework.model.ExternalYYMediaSample;
import com.yy.mediaframework.screenlive.ScreenLiveSessionZalsaZa;
import com.yy.mediaframework.stat.VideoDataStat;
import com.yy.mediaframework.utils.YMFLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频推流入口
 * 
 *         <pre>
 * [简单使用]
 * 1、设置本地采集配置参数;
 * 2、设置视频编码配置参数; 
 * 3、initLiveSession(IPublishListener); 
 * 5、startPreview(预览)->startPublishLiveVideo(推流);
 * 6、stopPublishLiveVideo ->stopPreview;
 * 7、重新开始推流: startPreview(预览) ->... 
 * 8、deInitLiveSession;
 *         </pre>
 * 
 */
public class VideoPublish implements IEncoderListener
{
	private static String TAG = "[VideoPublish]";
	/**
	 * Selector for getVideoPublishInfo; FRAME, BITRATE and RESOLUTION come from values cached in
	 * encoder callbacks, the last two from VideoDataStat.
	 */
	public enum VideoPublishInfoEnum {
		// 实时获取视频发布相关的一些信息
		FRAME, BITRATE, RESOLUTION, // 00-15bit:height, 16-31bit:width, eg:height =
										// videoPublish.getVideoPublishInfo(RESOLUTION)&0xffff,
										// width =
										// videoPublish.getVideoPublishInfo(RESOLUTION)>>16
		DYNAMIC_ENC_FRAME_RATE, // 动态缩帧后的编码帧率
		PREVIEW_FRAME_RATE // 本地采集帧率
	}

	/**
	 * Replaced only by the two update*PublishVideoConfig methods and returned by
	 * getCurPublishVideoConfig; starts as PublishVideoConfig(0).
	 */
	private PublishVideoConfig mPublishVideoConfig = new PublishVideoConfig(0);

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static VideoPublish mInstance;

	/**
	 * Camera session: created by initLiveSession, released and nulled by deInitLiveSession; most
	 * camera-only calls below are silently dropped while it is null.
	 */
	private VideoLiveSessionZalsaZa mVideoLiveSessionZalsaZa = null;
	/**
	 * Screen capture session, created by initScreenLiveSession and released by
	 * deInitScreenLiveSession.
	 */
	private ScreenLiveSessionZalsaZa mScreenLiveSessionZalsaZa = null;
	/**
	 * External/origin data session, created through startOriginDataCapture and released through
	 * stopOriginDataCapture.
	 */
	private VideoLiveSessionZalsaZa mExternalVideoLiveSessionZalsaZa = null;


	/**
	 * Shared by all start methods; initLiveSession and initOriginLiveSession each replace it with
	 * a fresh default, so a config set before either init is discarded.
	 */
	private VideoEncoderConfig mVideoEncoderConfig = new VideoEncoderConfig();

	/**
	 * Stream name and groups from the last accepted start call, reused when an update method
	 * restarts encoding.
	 */
	private String mStreamName = "";
	private ArrayList<String> mGroupNames = null;
	private IPublishListener mIPublishListener;
	/**
	 * True after stopPreview or stopAndRecoverStream(true); while true, camera switches and
	 * parameter changes only update mCameraPreviewConfig and leave the camera alone.
	 */
	private boolean mStopStreamFlag = false;
	/**
	 * Set true only by startOriginDataCapture; a session created while it is true gets
	 * initOriginDataFilter.
	 */
	private boolean mOriginDataPublishFlag = false;

	/**
	 * Last preview config; setCameraPosition edits it in place and stopAndRecoverStream(false)
	 * reopens the camera from it, so it must survive a stop but is cleared by stopPreview.
	 */
	private CameraPreviewConfig mCameraPreviewConfig;

	public void setScaleMode(int mode){
		// Only 0, 1 and 2 are mapped; any other value, e.g. 5, leaves the previous mode (default
		// AspectFit) in place but is still logged.
		if(mode == 0){
			this.mScaleMode = Constant.ScaleMode.ScacleToFill;
		}else if(mode == 1){
			this.mScaleMode = Constant.ScaleMode.AspectFit;
		}else if(mode == 2){
			this.mScaleMode = Constant.ScaleMode.AspectFill;
		}
		YMFLog.info(this, "[Preview ]", "set scalemode:"+mode+"("+this.mScaleMode+")");
		// Stored even without a session so initLiveSession can apply it to the next one.
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.setScaleMode(this.mScaleMode);
		}
	}

	private Constant.ScaleMode mScaleMode = Constant.ScaleMode.AspectFit;
	/**
	 * Rebuilt by whichever of initLiveSession and initOriginLiveSession ran last and bound to that
	 * session; either deInit method detaches and drops it.
	 */
	private OrangeFilterWrapper mOrangeFilterWrapper;
	/**
	 * Defaults: preview is mirrored, encoded output is not; initLiveSession pushes both to each
	 * new camera session.
	 */
	private boolean mPreviewMirror = true;
	private boolean mEncoderMirror = false;

	public static VideoPublish getInstance()
	{
		// Lazy creation with no lock; the constructor is private, so this is the only way to get
		// an instance.
		if (mInstance == null) {
			mInstance = new VideoPublish();
		}
		return mInstance;
	}

	private VideoPublish() {

	}


	/**
	 * Filled by onEncodeStat and onEncodeResolution and never reset by a stop, so getters return
	 * the last reported values, or 0 before any callback.
	 */
	private int mBitRate;
	private int mFrameRate;
	private int mWidth;
	private int mHeight;
	private VideoEncoderType mEncodeType;

	/**
	 * Watermark is kept here and reapplied to a session every time its encoder starts, as well as
	 * pushed immediately by setWatermark.
	 */
	private Bitmap mWaterMarkBitmap;
	private int mOffsetX;
	private int mOffsetY;

	/**
	 * 初始化视频发布;
	 * 
	 * @param ipl
	 *            推流回调
	 */
	public int initLiveSession(IPublishListener ipl)
	{
		// A second call while a camera session exists does nothing and still returns 0, so its
		// listener argument is not stored.
		if (mVideoLiveSessionZalsaZa == null) {
			mIPublishListener = ipl;
			if (mVideoLiveSessionZalsaZa != null) {
				deInitLiveSession();
			}
			YMFLog.info(this, "[Procedur]", "initLiveSession begin.");
			mVideoLiveSessionZalsaZa = new VideoLiveSessionZalsaZa(YYVideoSDK.getInstance().getAppContext(), 5);

			// startPreview clears the origin flag before calling here, so on that path the camera
			// session gets no origin data filter.
			if(mOriginDataPublishFlag){
				mVideoLiveSessionZalsaZa.initOriginDataFilter();
			}

			// Registers this object so encoded frames and stats flow back through the
			// IEncoderListener methods.
			mVideoLiveSessionZalsaZa.setEncoderListener(this);

			// Discards any encoder config set before the session existed; set it again or pass one
			// to the start method.
			mVideoEncoderConfig = new VideoEncoderConfig();
			
			mOrangeFilterWrapper = new OrangeFilterWrapper();
			mOrangeFilterWrapper.setVideoLiveSessionZalsaZa(mVideoLiveSessionZalsaZa);
			mOrangeFilterWrapper.setFilterType(FilterType.BeautyFace);
			
			// Scale mode and both mirror flags are reapplied because the new session starts
			// without the values stored in this object.
			mVideoLiveSessionZalsaZa.updateSurfaceViewInfo();
			mVideoLiveSessionZalsaZa.setScaleMode(mScaleMode);
			enablePreviewMirror(mPreviewMirror);
			enableMirror(mEncoderMirror);
			YMFLog.info(this, "[Procedur]", "initLiveSession done.");
		}
		return 0;
	}

	/**
	 * 去初始化视频发布;需要释放预览所占用的Surfaceview
	 * 
	 */
	public int deInitLiveSession()
	{
		YMFLog.info(this, "[Procedur]", "deInitLiveSession begin");
		// Locked so setNetworkBitrateSuggest, which holds the same monitor, never calls into a
		// session while it is being released or after it has been nulled.
		synchronized (VideoPublish.this) {
			if (mVideoLiveSessionZalsaZa != null) {
				// Listener and preview surface are detached before stopAndRelease so no callbacks
				// or rendering reach this object during release.
				mVideoLiveSessionZalsaZa.setEncoderListener(null);
				mVideoLiveSessionZalsaZa.setPreviewSurfaceView(null);
				mVideoLiveSessionZalsaZa.stopAndRelease();
				mVideoLiveSessionZalsaZa = null;
			}
		}

		// Drops the beauty wrapper whichever session it was bound to, so
		// getOrangeFilterWrapperObject returns null afterwards.
		if(mOrangeFilterWrapper != null){
			mOrangeFilterWrapper.setVideoLiveSessionZalsaZa(null);
			mOrangeFilterWrapper = null;
		}
			
		YMFLog.info(this, "[Procedur]", "deInitLiveSession done");
		return 0;
	}

	/**
	 * Unlike initLiveSession, the listener is replaced on every call; the screen session itself is
	 * created once, and the ST library is switched off through YYVideoSDK while it exists.
	 */
	public int initScreenLiveSession(MediaProjection mediaProjection, IPublishListener ipl, boolean requestSystemCapture)
	{
		mIPublishListener = ipl;
		if (mScreenLiveSessionZalsaZa == null) {
			YYVideoSDK.getInstance().enableSTLibrary(false);
			mScreenLiveSessionZalsaZa = new ScreenLiveSessionZalsaZa(YYVideoSDK.getInstance().getAppContext(), 5);
			mScreenLiveSessionZalsaZa.setEncoderListener(this);		
		}
		return 0;
	}

	public int deInitScreenLiveSession()
	{
		YMFLog.info(this, "[Procedur]", "deInitScreenLiveSession begin");
		synchronized (VideoPublish.this) {
			if (mScreenLiveSessionZalsaZa != null) {
				// The ST library is switched back on only when a screen session was actually
				// released.
				YYVideoSDK.getInstance().enableSTLibrary(true);

				mScreenLiveSessionZalsaZa.setEncoderListener(null);
				mScreenLiveSessionZalsaZa.stopAndRelease();
				mScreenLiveSessionZalsaZa = null;
			}
		}
		YMFLog.info(this, "[Procedur]", "deInitScreenLiveSession done");
		return 0;
	}

	public void setDeltaYYPtsMillions(long yyPts){
		YMFLog.info(this, "[Encoder ]", "setDeltaYYPtsMillions:"+yyPts);
		// Only the screen session receives this offset; the call has no effect when none exists.
		if(mScreenLiveSessionZalsaZa != null){
			mScreenLiveSessionZalsaZa.setDeltaYYPtsMillions(yyPts);
		}
	}

	/**
	 * 开启预览，设置采集参数;预览和推流分开控制;
	 *    开启推流前，必须开启预览;
	 * 
	 * @param config
	 *            本地采集参数
	 * 
	 */
	public int startPreview(CameraPreviewConfig config,IPublishListener ipl)
	{
		// Clears the origin flag first so initLiveSession does not attach the origin data filter
		// to a camera session.
		mOriginDataPublishFlag = false;
		// Creates the camera session if needed; if one exists it is reused unchanged.
		initLiveSession(ipl);
		YMFLog.info(this, "[Preview ]", "startPreviewWithView, config:" + config);

		mCameraPreviewConfig = config;

		// config must be non-null since its fields are read here; any position other than
		// FacingFront's ordinal, including out-of-range values, opens the back camera.
		CameraUtils.CameraFacing cameraFacing = (config.mCameraPosition == CameraUtils.CameraFacing.FacingFront.ordinal()) ? CameraUtils.CameraFacing.FacingFront
				: CameraUtils.CameraFacing.FacingBack;
		// Cleared so setCameraPosition and updateCameraPreviewParam act on the camera again.
		this.mStopStreamFlag = false;
			// Orientation 0 is passed as true; YYCamera's result is returned directly as this
			// method's result.
			return	YYCamera.getInstance().startPreview(config.mCaptureResolutionWidth, config.mCaptureResolutionHeight, config.mCaptureFrameRate,
					cameraFacing, (config.mCaptureOrientation == 0), CameraInterface.CameraResolutionMode.CAMERA_RESOLUTION_RANGE_MODE);

	}

	/**
	 * 停止预览;预览和推流分开控制;
	 *    停止预览前，必须先关闭流
	 * 
	 */
	public int stopPreview()
	{
		YMFLog.info(this, "[Preview ]", "stopPreview...");
		// Camera is stopped before the session that consumes its frames is released.
		YYCamera.getInstance().stopPreview();
		deInitLiveSession();
		mCameraPreviewConfig = null;
		
		this.mOriginDataPublishFlag = false;
		// Marks preview as stopped, so later camera switches only record the requested position.
		this.mStopStreamFlag = true;
		return 0;
	}

	/**
	 * 开始推流
	 * 
	 * @param streamName
	 *            流名
	 * @param groupName
	 *            组名
	 * @param config
	 *            编码参数;为null时沿用当前编码参数
	 * 
	 */
	public int startPublishVideo(String streamName, ArrayList<String> groupName, Object config)
	{
		YMFLog.info(this, "[Encoder ]", "startPublishVideo, streamName:" + streamName + " ,config:" + config);
		// Config cases: null keeps the current encoder config and proceeds; a VideoEncoderConfig
		// replaces it; any other object sets error and the call returns -1 without starting
		// anything.
		boolean error = config != null;
		if (config instanceof VideoEncoderConfig) {
			mVideoEncoderConfig = (VideoEncoderConfig) config;
			error = false;
		}

		// Camera session wins when both exist; only one encoder is started per call, and -1 is
		// returned when neither session exists.
		if (mVideoLiveSessionZalsaZa != null && !error) {
			mStreamName = streamName;
			mGroupNames = groupName;

			// Re-registered because every stop method detaches the listener.
			mVideoLiveSessionZalsaZa.setEncoderListener(this);
			mVideoLiveSessionZalsaZa.setEncoderConfig(this.mVideoEncoderConfig);
			if(mWaterMarkBitmap != null){
				mVideoLiveSessionZalsaZa.setWaterMark(mWaterMarkBitmap, mOffsetX, mOffsetY);
			}
			mVideoLiveSessionZalsaZa.startEncoder();
		} else if (mScreenLiveSessionZalsaZa != null && !error) {
			mStreamName = streamName;
			mGroupNames = groupName;

			mScreenLiveSessionZalsaZa.setEncoderListener(this);
			mScreenLiveSessionZalsaZa.setEncoderConfig(mVideoEncoderConfig);
			// Screen capture size is tied to the encode size so frames reach the encoder at that
			// resolution.
			mScreenLiveSessionZalsaZa.setCaptureResolution(mVideoEncoderConfig.mEncodeWidth, mVideoEncoderConfig.mEncodeHeight);
			if(mWaterMarkBitmap != null){
				mScreenLiveSessionZalsaZa.setWaterMark(mWaterMarkBitmap, mOffsetX, mOffsetY);
			}
			mScreenLiveSessionZalsaZa.startEncoder();
		} else {
			return -1;
		}
		return 0;
	}
	
	private void initModifyConfigs(VideoEncoderConfig cfg){
		// Wraps cfg as the only entry of a resolution list, passing its bitrate and frame rate for
		// both arguments of each pair, then applies it with a 10 second adapt time.
		ResolutionModifyConfig cfg0 = new ResolutionModifyConfig(cfg.mEncodeWidth, cfg.mEncodeHeight, cfg.mBitRate, cfg.mBitRate, cfg.mFrameRate, cfg.mFrameRate,
				cfg.mEncodeType, cfg.mEncodeParameter);

		ArrayList<ResolutionModifyConfig> configs = new ArrayList<ResolutionModifyConfig>();
		configs.add(cfg0);
		setResolutionModifyConfigs(configs, 10);
	}

	/**
	 * 停止推流
	 * 
	 */
	public int stopPublishVideo()
	{
		YMFLog.info(this, "[Encoder ]", "stopPublishVideo...");

		// Stops every existing encoder; each listener is detached first so no encoded frames are
		// forwarded after the stop. Sessions themselves stay alive.
		if (mVideoLiveSessionZalsaZa != null) {
			mVideoLiveSessionZalsaZa.setEncoderListener(null);
			mVideoLiveSessionZalsaZa.stopEncoder();
		}
		if (mScreenLiveSessionZalsaZa != null) {
			mScreenLiveSessionZalsaZa.setEncoderListener(null);
			mScreenLiveSessionZalsaZa.stopEncoder();
		}
		if (mExternalVideoLiveSessionZalsaZa != null) {
			mExternalVideoLiveSessionZalsaZa.setEncoderListener(null);
			mExternalVideoLiveSessionZalsaZa.stopEncoder();
		}
		
		return 0;
	}

	/**
	 * Returns the config from the last update call, or the initial PublishVideoConfig(0).
	 */
	public PublishVideoConfig getCurPublishVideoConfig(){
		return mPublishVideoConfig;
	}

	/**
	 * 动態更新編碼配置
	 * @param config
	 */
	public boolean updateLivePublishVideoConfig(PublishVideoConfig config){
		if(config == null){
			YMFLog.error(this, "[Encoder ]", "config is null");
			return false;
		}
		// Restarts the camera encoder with the stored stream name and groups; returns true
		// whenever config is non-null, whatever startPublishLiveVideo returns.
		mPublishVideoConfig = config;
		stopPublishLiveVideo();
		startPublishLiveVideo(mStreamName, mGroupNames, mPublishVideoConfig);

		return true;
	}


	/**
	 * 停止屏幕直播推流
	 * 
	 */
	public void stopPublishScreenVideo()
	{
		YMFLog.info(this, "[Encoder ]", "stopPublishScreenVideo");
		
		// Only the screen encoder is stopped; the session stays for a later
		// startPublishScreenVideo.
		if (mScreenLiveSessionZalsaZa != null) {
			mScreenLiveSessionZalsaZa.setEncoderListener(null);
			mScreenLiveSessionZalsaZa.stopEncoder();
		}
	}
	
	/**
	 * 停止视频直播
	 * 
	 */
	public void stopPublishLiveVideo()
	{
		YMFLog.info(this, "[Encoder ]", "stopPublishLiveVideo");
		
		// Stops only the camera encoder; preview and session continue until stopPreview.
		if (mVideoLiveSessionZalsaZa != null) {
			mVideoLiveSessionZalsaZa.setEncoderListener(null);
			mVideoLiveSessionZalsaZa.stopEncoder();
		}
	}

	/**
	 * 停止接入的原始数据推流
	 * 
	 */
	public void stopPublishOriginVideo()
	{
		YMFLog.info(this, "[Encoder ]", "stopPublishOriginVideo");
		// Stops only the external session's encoder; the session is released by
		// stopOriginDataCapture.
		if (mExternalVideoLiveSessionZalsaZa != null) {
			mExternalVideoLiveSessionZalsaZa.setEncoderListener(null);
			mExternalVideoLiveSessionZalsaZa.stopEncoder();
		}
	}

	/**
	 * Uses the same config rules as startPublishVideo but targets only the external session, so it
	 * returns -1 unless startOriginDataCapture has run.
	 */
	public int startPublishOriginVideo(String streamName, ArrayList<String> groupName, Object config)
	{
		YMFLog.info(this, "[Encoder ]", "startPublishOriginVideo, streamName:" + streamName + " ,config:" + config);
		boolean error = config != null;
		if (config instanceof VideoEncoderConfig) {
			mVideoEncoderConfig = (VideoEncoderConfig) config;
			error = false;
		}

		if (mExternalVideoLiveSessionZalsaZa != null && !error) {
			mStreamName = streamName;
			mGroupNames = groupName;

			mExternalVideoLiveSessionZalsaZa.setEncoderListener(this);
			mExternalVideoLiveSessionZalsaZa.setEncoderConfig(mVideoEncoderConfig);
			if(mWaterMarkBitmap != null){
				mExternalVideoLiveSessionZalsaZa.setWaterMark(mWaterMarkBitmap, mOffsetX, mOffsetY);
			}
			mExternalVideoLiveSessionZalsaZa.startEncoder();
		} else {
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * 设置视频编码配置参数
	 *
	 * @param config
	 *            编码参数
	 */
	public int setVideoEncodeCfg(Object config){
		// null or any type other than VideoEncoderConfig returns -1 and leaves the stored config
		// untouched.
		if (config == null){
			return -1;
		}

		if(config instanceof VideoEncoderConfig){
			mVideoEncoderConfig = (VideoEncoderConfig) config;
			// Only the camera session gets the config now; screen and external sessions pick it up
			// when their start method runs.
			if(mVideoLiveSessionZalsaZa != null){

				mVideoLiveSessionZalsaZa.setEncoderConfig(mVideoEncoderConfig);
			}
		}else{
			return -1;
		}

		return 0;
	}

	/**
	 * 开始视频直播
	 *
	 * @param streamName
	 *            流名
	 * @param groupName
	 *            组名
	 * @param config
	 *            编码参数;为null时沿用当前编码参数
	 *
	 */
	public int startPublishLiveVideo(String streamName, ArrayList<String> groupName, Object config)
	{
		YMFLog.info(this, "[Encoder ]", "startPublishLiveVideo, streamName:" + streamName + " ,config:" + config);
		// Same config rules as startPublishVideo, but only the camera session is considered; -1
		// when it is missing or config has the wrong type.
		boolean error = config != null;
		if (config instanceof VideoEncoderConfig) {
			mVideoEncoderConfig = (VideoEncoderConfig) config;
			error = false;
		}

		if (mVideoLiveSessionZalsaZa != null && !error) {
			mStreamName = streamName;
			mGroupNames = groupName;

			mVideoLiveSessionZalsaZa.setEncoderListener(this);
			mVideoLiveSessionZalsaZa.setEncoderConfig(this.mVideoEncoderConfig);
			if(mWaterMarkBitmap != null){
				mVideoLiveSessionZalsaZa.setWaterMark(mWaterMarkBitmap, mOffsetX, mOffsetY);
			}

			mVideoLiveSessionZalsaZa.startEncoder();
		}  else {
			return -1;
		}


		return 0;
	}

	/**
	 * 开始屏幕直播推流
	 * 
	 * @param streamName
	 *            流名
	 * @param groupName
	 *            组名
	 * @param config
	 *            编码参数;为null时沿用当前编码参数
	 * 
	 */
	public int startPublishScreenVideo(String streamName, ArrayList<String> groupName, Object config)
	{
		YMFLog.info(this, "[Encoder ]", "startPublishScreenVideo, streamName:" + streamName + " ,config:" + config);
		boolean error = config != null;
		if (config instanceof VideoEncoderConfig) {
			mVideoEncoderConfig = (VideoEncoderConfig) config;
			error = false;
		}

		// Same config rules; only the screen session is started, with capture size set to the
		// encode size.
		if (mScreenLiveSessionZalsaZa != null && !error) {
			mStreamName = streamName;
			mGroupNames = groupName;

			mScreenLiveSessionZalsaZa.setEncoderListener(this);
			mScreenLiveSessionZalsaZa.setEncoderConfig(mVideoEncoderConfig);
			mScreenLiveSessionZalsaZa.setCaptureResolution(mVideoEncoderConfig.mEncodeWidth, mVideoEncoderConfig.mEncodeHeight);
			if(mWaterMarkBitmap != null){
				mScreenLiveSessionZalsaZa.setWaterMark(mWaterMarkBitmap, mOffsetX, mOffsetY);
			}
			mScreenLiveSessionZalsaZa.startEncoder();
		} else {
			return -1;
		}
		return 0;
	}


	/**
	 * 切摄像头
	 * 
	 */
	public boolean setCameraPosition(int position)
	{
		YMFLog.info(this, "[CCapture]", "live setCameraPosition mStopStreamFlag:"+mStopStreamFlag + " position:" + position);
		
		// Acts only when a camera facing is known and differs from the request; switchCamera takes
		// no target, so a single toggle reaches the other side. Always returns true.
		if(YYCamera.getInstance().getCameraFacing() != null && position != YYCamera.getInstance().getCameraFacing().ordinal()){
			// Config is updated even while stopped, so stopAndRecoverStream(false) later opens the
			// requested camera.
			if(mCameraPreviewConfig != null){
				if(mCameraPreviewConfig.mCameraPosition != position){
					mCameraPreviewConfig.mCameraPosition = position;
				}
			}
			if(!this.mStopStreamFlag){
				YYCamera.getInstance().switchCamera();
			}
		}

		return true;
	}

	/*
	 * 获取camera位置; -1 while no camera previews
	 */
	public int getCameraPosition(){
		// Returns the facing's ordinal, or -1 when YYCamera reports no facing.
		CameraUtils.CameraFacing facing = YYCamera.getInstance().getCameraFacing();
		return facing != null ? facing.ordinal() : -1;
	}

	/**
	 * 设置推流水印
	 * 
	 * @param wmBmp
	 *            水印bitmap
	 * @param offsetX
	 *            水印左上角距离直播图像左上角的x位置
	 * @param offsetY
	 *            水印左上角距离直播图像左上角的y位置
	 * 
	 */
	public int setWatermark(Bitmap wmBmp, int offsetX, int offsetY)
	{
		// Stored first so sessions created or restarted later still get it; then pushed to every
		// session that exists now.
		mWaterMarkBitmap = wmBmp;
		mOffsetX = offsetX;
		mOffsetY = offsetY;
		if (mVideoLiveSessionZalsaZa != null) {
			mVideoLiveSessionZalsaZa.setWaterMark(mWaterMarkBitmap, mOffsetX, mOffsetY);			
		}
		if (mScreenLiveSessionZalsaZa != null) {
			mScreenLiveSessionZalsaZa.setWaterMark(mWaterMarkBitmap, mOffsetX, mOffsetY);
		}
		if (mExternalVideoLiveSessionZalsaZa != null) {
			mExternalVideoLiveSessionZalsaZa.setWaterMark(mWaterMarkBitmap, mOffsetX, mOffsetY);
		}
		return 0;
	}




	public void requestEncodeIFrame()
	{
		// Requests a key frame from every session that exists.
		if (mVideoLiveSessionZalsaZa != null) {
			mVideoLiveSessionZalsaZa.requestIFrame();
		}
		if (mScreenLiveSessionZalsaZa != null) {
			mScreenLiveSessionZalsaZa.requestIFrame();
		}
		if (mExternalVideoLiveSessionZalsaZa != null) {
			mExternalVideoLiveSessionZalsaZa.requestIFrame();
		}
	}

	public void setNetworkBitrateSuggest(int suggestBitrate){
		// Held for the whole check-and-call so a concurrent deInit cannot release a session
		// between the null check and the call.
		synchronized (VideoPublish.this) {
			if (mVideoLiveSessionZalsaZa != null) {
				if(mStopStreamFlag ){
					YMFLog.info(this, "[Encoder ]", "live setNetworkBitrateSuggest outside:"+suggestBitrate +" mStopStreamFlag:"+mStopStreamFlag);
				}
				YMFLog.info(this, "[Encoder ]", "live setNetworkBitrateSuggest outside:"+suggestBitrate );
				mVideoLiveSessionZalsaZa.setNetworkBitrateSuggest(suggestBitrate);
			}
			if (mScreenLiveSessionZalsaZa != null) {
				YMFLog.info(this, "[Encoder ]", "screen setNetworkBitrateSuggest outside:"+suggestBitrate );
				mScreenLiveSessionZalsaZa.setNetworkBitrateSuggest(suggestBitrate);
			}
			if (mExternalVideoLiveSessionZalsaZa != null) {
				YMFLog.info(this, "[Encoder ]", "live setNetworkBitrateSuggest outside:"+suggestBitrate );
				mExternalVideoLiveSessionZalsaZa.setNetworkBitrateSuggest(suggestBitrate );
			}
		}
	}

	@Override
	public void onEncodeStat(int bitrate, int frameRate) {
		// Cached for getVideoPublishInfo FRAME and BITRATE.
		mBitRate = bitrate;
		mFrameRate = frameRate;
	}

	@Override
	public void onEncodeResolution(int encodeWidth, int encodeHeight) {
		// Cached for RESOLUTION, then forwarded to the publish listener with 0L as the first
		// argument.
		mWidth = encodeWidth;
		mHeight = encodeHeight;
		if (mIPublishListener != null) {
			//video size change
			mIPublishListener.onUpdateVideoSizeChanged(0L, encodeWidth, encodeHeight);
		}
	}

	@Override
	public void onEncodeFrameData(byte[] buf, int flags, long ts, long pts, int frameType, VideoEncoderType vhdType,int textureId,int dropNum) {
		// The last encoder type is kept for getVideoPublishEncodeInfo; frame data is passed on
		// unchanged.
		mEncodeType = vhdType;

		if (mIPublishListener != null) {
			mIPublishListener.onEncodeFrameData(buf, flags, ts, pts, frameType, vhdType, textureId, dropNum);
		}
	}

	@Override
	public void onEncoderSwitch() {

	}

	@Override
	public void onEncodeEncParam(String param) {

	}

	@Override
	public void onEncodeFirstFrame() {

	}

	@Override
	public void onWaterMarkSizeChange(int width, int height) {

	}

	public VideoEncoderType getVideoPublishEncodeInfo() {
		return mEncodeType;
	}

	public int getVideoPublishInfo(VideoPublishInfoEnum vpie)
	{
		int ret = -1;
		// Comparing ordinals matches on the same constant; each of the five constants has a
		// branch, and vpie must not be null.
		if (vpie.ordinal() == VideoPublishInfoEnum.FRAME.ordinal()) {
			ret = mFrameRate;
		} else if (vpie.ordinal() == VideoPublishInfoEnum.BITRATE.ordinal()) {
			ret = mBitRate;
		} else if (vpie.ordinal() == VideoPublishInfoEnum.RESOLUTION.ordinal()) {
			// Width in the upper 16 bits, height in the lower; 1280x720 gives (1280<<16)|720 =
			// 83886080+720 = 83886800.
			ret = (mWidth << 16) | mHeight;
		} else if (vpie.ordinal() == VideoPublishInfoEnum.DYNAMIC_ENC_FRAME_RATE.ordinal()) {
			// These two come from the VideoDataStat singleton, not from values cached in this
			// object.
			ret = VideoDataStat.getInstance().getDynamicEncodeFrameRate();
		} else if (vpie.ordinal() == VideoPublishInfoEnum.PREVIEW_FRAME_RATE.ordinal()) {
			ret = VideoDataStat.getInstance().getPreviewFrameRate();
		}

		return ret;
	}

	/**
	 * set ontextureListener
	 * @param iTextureListener
	 */
	public void setTextureListener(ITextureListener iTextureListener){
		// The listener is not stored here, so it must be set after the camera session exists and
		// again after it is recreated.
		if(mVideoLiveSessionZalsaZa != null){
			YMFLog.info(this, "[Procedur]", "setTextureListener:"+iTextureListener);
			mVideoLiveSessionZalsaZa.setTextureListener(iTextureListener);
		}
	}

	public void enableMirror(boolean mirror){
		// Stored so initLiveSession applies it to later sessions; only the camera session is
		// updated now.
		mEncoderMirror = mirror;
		YMFLog.info(this, "[Encoder ]", "enableEncodeMirror:"+mirror);
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.enableMirror(mirror);	
		}
	}
	
	
	public void enablePreviewMirror(boolean mirror){
		// Same pattern as enableMirror, for the preview image.
		mPreviewMirror = mirror;
		YMFLog.info(this, "[Preview ]", "enablePreviewMirror:"+mirror);
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.enablePreviewMirror(mirror);
		}
	}


	public void setExternalDecodeInterface(ExternalInterface.IExternalDecode iExternalDecode){
		YMFLog.info(this, "[Decoder ]", "setExternalDecodeInterface:"+iExternalDecode);
		// External decode and camera data hooks go only to the camera session and are dropped when
		// it does not exist.
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.setExternalDecodeInterface(iExternalDecode);
		}
	}

	public void setExternalVideoInterface(ExternalInterface.IExternalCameraData iExternalData){
		YMFLog.info(this, "[Decoder ]", "setExternalVideoInterface:"+iExternalData);
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.setExternalVideoInterface(iExternalData);
		}
	}

	public void pushEncodeExternalData(ExternalYYMediaSample sample){
		// Samples are dropped silently while no camera session exists.
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.pushEncodeExternalData(sample);
		}
	}
	
	public void setGLManagerRunnable(Runnable runnable){
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.setGLManagerRunnable(runnable);
		}
	}
	
	public void pushExternalVideoDecodeInfo(ExternalDecodeInfo eInfo){
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.pushExternalVideoDecodeInfo(eInfo);
		}
	}


	public void onExternalVideoEnd(){
		YMFLog.info(this, "[Decoder ]", "onExternalVideoEnd...");
		// Forwarded only to the camera session.
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.onExternalVideoEnd();	
		}
	}


	public int setHardwareEncoderAvailable(boolean bAvailable){
		YMFLog.info(this, "[Encoder ]", "setHardwareEncoderAvailable:"+bAvailable);
		// Not stored: applies to the camera and screen sessions that exist now, not to the
		// external session or later sessions.
		if (mVideoLiveSessionZalsaZa != null) {
			mVideoLiveSessionZalsaZa.setHardwareEncoderAvailable(bAvailable);
		}
		if (mScreenLiveSessionZalsaZa != null) {
			mScreenLiveSessionZalsaZa.setHardwareEncoderAvailable(bAvailable);
		}
		return 0;
	}


	public int getTorchMode(){
		return 0;
	}
	
	public float getVideoZoomFactor(){
		return 0.0f;
	}

	public boolean setTorchMode(int torchMode){
		return false;
	}
	
	public boolean setVideoZoomFactor(float nZoom){
		return false;
	}

	public OrangeFilterWrapper getOrangeFilterWrapperObject(){
		// Wrapper from the most recent init, or null after either deInit method.
		return mOrangeFilterWrapper;
	}
	
	public void updateCameraPreviewParam(CameraPreviewConfig config){
		CameraUtils.CameraFacing cameraFacing = (config.mCameraPosition == CameraUtils.CameraFacing.FacingFront.ordinal()) ? CameraUtils.CameraFacing.FacingFront
						: CameraUtils.CameraFacing.FacingBack;
		// Stored even while stopped so stopAndRecoverStream(false) reopens the camera with these
		// parameters.
		this.mCameraPreviewConfig = config;
		YMFLog.info(this, "[Preview ]", "updateCameraPreviewParam config:"+config+" mStopStreamFlag:"+mStopStreamFlag);
		// While stopped, the camera is not touched; otherwise YYCamera is reconfigured in place.
		if(!this.mStopStreamFlag){
			YYCamera.getInstance().changePreviewParameter(config.mCaptureResolutionWidth, config.mCaptureResolutionHeight, config.mCaptureFrameRate,
				cameraFacing, (config.mCaptureOrientation == 0), CameraInterface.CameraResolutionMode.CAMERA_RESOLUTION_RANGE_MODE);
		}
	}
	
	public void setPhonePerformanceLevel(int level){
		YMFLog.info(this, "[Beauty  ]", "set beauty_Level:"+level);
		// 2 and 1 map directly; any other value, e.g. 3 or -1, selects Level_0.
		if(level == 2){
			YYVideoSDK.getInstance().setPhonePerformanceLevel(PhonePerformanceLevel.Level_2);
		}else if(level == 1){
			YYVideoSDK.getInstance().setPhonePerformanceLevel(PhonePerformanceLevel.Level_1);
		}else{
			YYVideoSDK.getInstance().setPhonePerformanceLevel(PhonePerformanceLevel.Level_0);	
		}

	}
	
	public void setUseGLClear(boolean enable){
		YYVideoSDK.getInstance().setUseGLClear(enable);
	}
	
	public void setResolutionModifyConfigs(List<ResolutionModifyConfig> configs, int adaptTimeSec){
		// configs may be null for logging; the list and adapt time go unchanged to every session
		// that exists.
		YMFLog.info(this, "[Encoder ]", "setResolutionModifyConfigs:"+(configs == null ? " null" : configs.size())+" secs:"+adaptTimeSec);
		if (mVideoLiveSessionZalsaZa != null) {
			mVideoLiveSessionZalsaZa.setResolutionModifyConfigs(configs, adaptTimeSec);
		}
		if (mScreenLiveSessionZalsaZa != null) {
			mScreenLiveSessionZalsaZa.setResolutionModifyConfigs(configs, adaptTimeSec);
		}
		if (mExternalVideoLiveSessionZalsaZa != null) {
			mExternalVideoLiveSessionZalsaZa.setResolutionModifyConfigs(configs, adaptTimeSec);
		}

	}
	
	public void changeScreenLiveMode(Boolean isContoursFirst, Bitmap edgeBmp){
		// Only meaningful for screen capture; ignored without a screen session.
		if (mScreenLiveSessionZalsaZa != null) {
			mScreenLiveSessionZalsaZa.changeScreenLiveMode(isContoursFirst, edgeBmp);
		}
	}
	
	public void setLowDelayMode(boolean isLowDelay){
		// Camera session only.
		if (mVideoLiveSessionZalsaZa != null) {
			mVideoLiveSessionZalsaZa.setLowDelayMode(isLowDelay);
		}	
	}
	
	/***
	 * stop Camera and Recover Camera light,
	 * @param isStop
	 */
	public int stopAndRecoverStream(Boolean isStop){
		int nRet = 0;
		// Acts only on a real state change with a stored preview config; isStop is unboxed, so
		// null throws.
		if(mStopStreamFlag != isStop && mCameraPreviewConfig != null){
			YMFLog.info(this, "[Procedur]", "stopAndRecoverStream:"+isStop);
			if(isStop){
				// Stop path releases the camera directly and keeps the session; returns 5.
				CameraInterface.getInstance().releaseCamera();
				this.mStopStreamFlag = isStop;
				nRet = 5;
			}else{
				CameraUtils.CameraFacing facing = (mCameraPreviewConfig.mCameraPosition == CameraUtils.CameraFacing.FacingFront.ordinal()) ? CameraUtils.CameraFacing.FacingFront
					: CameraUtils.CameraFacing.FacingBack;
				// Recover path reopens the camera from the stored config and returns YYCamera's
				// result.
				this.mStopStreamFlag = isStop;
				nRet =  YYCamera.getInstance().startPreview(mCameraPreviewConfig.mCaptureResolutionWidth, mCameraPreviewConfig.mCaptureResolutionHeight,
					mCameraPreviewConfig.mCaptureFrameRate, facing, (mCameraPreviewConfig.mCaptureOrientation == 0), CameraInterface.CameraResolutionMode.CAMERA_RESOLUTION_RANGE_MODE);
			}
		}else{
			YMFLog.info(this, "[Procedur]", "stopAndRecoverStream is already:"+isStop+" previewConfig  null");
			// No change: returns 5 if stopped, else 0; e.g. after stopPreview, config is null and
			// the flag true, so 5.
			if(mStopStreamFlag){
				 nRet = 5;
			}
		}

		return nRet;
	}

	public void startOriginDataCapture(IPublishListener ipl){
		// Flag is set before init so the new external session gets the origin data filter.
		mOriginDataPublishFlag = true;
		initOriginLiveSession(ipl);
	}

	public void stopOriginDataCapture(){
		// Cleared before release so a later initLiveSession does not add the origin filter to the
		// camera session.
		this.mOriginDataPublishFlag = false;
		deInitOriginLiveSession();
	}

	/**
	 * 动態更新編碼配置;推流和原始数据推流共用
	 * @param config
	 */
	public boolean updateOriginPublishVideoConfig(PublishVideoConfig config){
		if(config == null){
			YMFLog.error(this, "[Encoder ]", "updatePublishVideoConfig, config:null");
			return false;
		}
		// Restarts the external encoder with stored stream name and groups; true whenever config
		// is non-null.
		mPublishVideoConfig = config;
		stopPublishOriginVideo();
		startPublishOriginVideo(mStreamName, mGroupNames, mPublishVideoConfig);

		return true;
	}


	private int initOriginLiveSession(IPublishListener ipl){
		// Creates the external session once, sharing listener, encoder config and beauty wrapper
		// fields with the camera path, so the wrapper is rebound to this session.
		if (mExternalVideoLiveSessionZalsaZa == null) {
			mIPublishListener = ipl;
			if (mExternalVideoLiveSessionZalsaZa != null) {
				deInitLiveSession();
			}
			YMFLog.info(this, "[Procedur]", "initOriginLiveSession...");
			mExternalVideoLiveSessionZalsaZa = new VideoLiveSessionZalsaZa(YYVideoSDK.getInstance().getAppContext(), 5);

			if(mOriginDataPublishFlag){
				mExternalVideoLiveSessionZalsaZa.initOriginDataFilter();
			}
			mExternalVideoLiveSessionZalsaZa.setEncoderListener(this);

			mVideoEncoderConfig = new VideoEncoderConfig();

			mOrangeFilterWrapper = new OrangeFilterWrapper();
			mOrangeFilterWrapper.setVideoLiveSessionZalsaZa(mExternalVideoLiveSessionZalsaZa);
			mOrangeFilterWrapper.setFilterType(FilterType.BeautyFace);
			// Scale mode is reapplied here, but mirror flags are not.
			mExternalVideoLiveSessionZalsaZa.updateSurfaceViewInfo();
			mExternalVideoLiveSessionZalsaZa.setScaleMode(mScaleMode);
		}
		return 0;
	}

	private int deInitOriginLiveSession(){
		YMFLog.info(this, "[Procedur]", "deInitOriginLiveSession...");
		// Locked against setNetworkBitrateSuggest, as in deInitLiveSession.
		synchronized (VideoPublish.this) {
			if (mExternalVideoLiveSessionZalsaZa != null) {
				mExternalVideoLiveSessionZalsaZa.setEncoderListener(null);
				mExternalVideoLiveSessionZalsaZa.setPreviewSurfaceView(null);
				mExternalVideoLiveSessionZalsaZa.stopAndRelease();
				mExternalVideoLiveSessionZalsaZa = null;
			}
		}
		// Drops the beauty wrapper even if a later initLiveSession bound it to the camera session.
		if (mOrangeFilterWrapper != null) {
			mOrangeFilterWrapper.setVideoLiveSessionZalsaZa(null);
			mOrangeFilterWrapper = null;
		}
		return 0;
	}

	public void setOriginFrameToEncode(final byte[] rawData, final int width, final int height, final int format, final int rotate, final long ts){
		// Frames go to the camera session, not the external one, and are dropped if it is missing.
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.setOriginFrameToEncode(rawData, width, height, format, rotate, ts);
		}
	}


	public void setGPUImageBeautyFilter(IGPUProcess gpuImageBeautyFitler){
		// Without a camera session the filter is not stored, only logged as an error.
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.setGPUImageBeautyFilter(gpuImageBeautyFitler);
		}else {
			YMFLog.error(this, "[Beauty  ]", "setGPUImageBeautyFilter failed");
		}
	}

	public void addPreviewFrameCallback(PreviewFrameCallback callback){
		// Callbacks register only with the camera session and are lost when it is recreated.
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.registerCallback(callback);
		}
	}

	public void removePreviewFrameCallback(PreviewFrameCallback callback){
		if(mVideoLiveSessionZalsaZa != null){
			mVideoLiveSessionZalsaZa.unregisterCallback(callback);
		}
	}
	
	
	public void setPreviewSurfaceView(SurfaceView sv)
	{
		// The surface goes to the camera and external sessions, not the screen session; deInit
		// methods detach it with null.
		if (mVideoLiveSessionZalsaZa != null) {
			mVideoLiveSessionZalsaZa.setPreviewSurfaceView(sv);
		}
		if(mExternalVideoLiveSessionZalsaZa != null){
			mExternalVideoLiveSessionZalsaZa.setPreviewSurfaceView(sv);
		}
	}
	

}
