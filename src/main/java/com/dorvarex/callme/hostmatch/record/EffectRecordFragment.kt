/*
 * Sets up a camera recording session on a surface view, applies an effect file to it, and starts
 * capture once a face is seen and permissions are granted. A shared view model holds the camera
 * settings, record state, progress and saved paths. LiveData observers turn those into button,
 * timer and overlay changes, and reconfigure the session when the settings change. Session
 * callbacks are passed through one main-looper handler, which updates the face hint, merges real
 * and simulated progress, and forwards start, init and stop events to the effect filter. When
 * recording finishes, the result goes to the registered listener, and the session is released when
 * the fragment is destroyed.
 */
package com.dorvarex.callme.hostmatch.record

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.glide.GlideApp
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.FileUtil2
import com.dorvarex.callme.hostmatch.R
import com.dorvarex.callme.hostmatch.record.bean.EffectConfigBean
import com.dorvarex.callme.hostmatch.record.bean.OFEvent
import com.dorvarex.callme.hostmatch.record.bean.VideoEditOptions
import com.dorvarex.callme.hostmatch.record.ui.CameraFocusAnimatorView
import com.dorvarex.callme.hostmatch.record.ui.ConfirmDialog
import com.dorvarex.callme.hostmatch.record.ui.EffectRecordTimerView1
import com.dorvarex.callme.hostmatch.record.ui.ScaleVideoSurfaceView
import com.dorvarex.callme.hostmatch.record.util.RequestPermissionHelper
import com.dorvarex.callme.hostmatch.record.util.TaskExecutor
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.zalsaza.api.common.ZalsaZaInit
import com.zalsaza.api.config.AspectRatioType
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.api.videorecord.CameraDataUtils
import com.zalsaza.api.videorecord.IAudioRecordListener
import com.zalsaza.api.videorecord.IPreviewSnapshotListener
import com.zalsaza.api.videorecord.IVideoPreviewListener
import com.zalsaza.api.videorecord.IVideoRecordListener
import com.zalsaza.api.videorecord.MediaRecordErrorListener
import com.zalsaza.api.videorecord.VideoRecordSession
import com.zalsaza.common.GlobalConfig
import com.zalsaza.facedetection.IFaceDetectionListener
import com.zalsaza.gpuimagefilter.utils.FilterConstants
import com.zalsaza.gpuimagefilter.utils.FilterKeys
import com.zalsaza.mediarecord.VideoRecordException
import com.zalsaza.toolbox.camera.core.CameraFrame
import com.zalsaza.toolbox.camera.core.ICameraEventCallback
import com.ysbing.ypermission.PermissionManager
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToLong
import tv.athena.core.axis.AxisHub
import tv.athena.klog.api.LogWrapper
import tv.athena.util.VersionUtil
import tv.athena.util.AppContext
import tv.athena.util.common.ScreenUtils
import tv.athena.util.toast.ToastUtil

/**
 * The fragment registers itself as the session's listener in initCamera, so the interface methods
 * below run whenever the session reports camera, face, audio, snapshot, progress or error events.
 */
class EffectRecordFragment : BaseFragment(),
    View.OnClickListener,
    IAudioRecordListener, IPreviewSnapshotListener,
    IVideoRecordListener, MediaRecordErrorListener,
    IFaceDetectionListener, ICameraEventCallback {

    companion object {
        private const val TAG = "EffectRecordFragment"
        /**
         * This tag is compared with the model's record type. It enables double-tap camera
         * switching, and it shows the back button again whenever capture is not running.
         */
        private const val OPEN_CAMERA_TAG = "open_camera"
        /**
         * In this record type the timer and the back button are hidden, and the switch-camera
         * button is repositioned to fit the output area.
         */
        private const val CAMERA_TAG = "camera"

        /**
         * These are message codes for the handler below. onPause drops pending messages for the
         * first four codes, but keeps filter events queued until onDestroy.
         */
        private const val HANDLER_CAMERA_OPEN = 0//打开相机失败
        private const val HANDLER_FACE_DETECT = 1//检测到人脸
        private const val HANDLER_FACE_UNDETECT = 2//未检测到人脸
        private const val HANDLER_RECORD_PROGRESS = 3//更新拍摄进度
        private const val HANDLER_RECORD_EVENT = 4//拍摄状态改变
    }

    /**
     * Taken from the activity scope in bindViewModel, which must run before initCamera reads it.
     */
    private lateinit var mModel: EffectRecordModel

    /**
     * Starting size only. initCamera and the camera-info observer replace it with the configured
     * size or the screen size, and fall back to 540x960 when either side is zero.
     */
    private var outputWidth: Int = 544
    private var outputHeight: Int = 960

    /**
     * Stays at the default id until applyEffect creates a filter. After that, every parameter and
     * event update goes to the same id.
     */
    private var filterId = FilterConstants.DEFAULT_FILTER_ID
    // 滤镜类型
    private var filterType = 8

    var extraInfo: String = "0"

    private lateinit var videoRecord: VideoRecordSession
    /**
     * Guards onDestroy so that the session is released at most once.
     */
    private var released = false

    /**
     * False until the first onResume. That first resume skips videoRecord.onResume because
     * initCamera already started the preview, and the camera-info observer reapplies the effect
     * only after it.
     */
    private var hasResumed = false

    /**
     * Set to true when the preview reports its start, and cleared when the camera-open timeout
     * fires.
     */
    private var previewReady = false
    /** 预览开始后，模拟点击拍摄按钮 */
    private var pendingClick = false

    /** 模拟进度 */
    private var fakeProgressDisposable: Disposable? = null
    private var snapshotDisposable: Disposable? = null

    /**
     * The highest progress seen, in the units of arg1 divided by 1000. startFakeProgress resets it
     * to zero at the start of each ticker.
     */
    private var progress = 0f

    /**
     * Receives the result from finishWithResult; while it is null, the result is dropped.
     */
    private var recordListener: EffectRecordListener? = null

    /**
     * A null mode keeps the current value, so the field stays "0" until a non-null mode is set.
     */
    fun setMode(mode: String?) {
        extraInfo = mode ?: extraInfo
    }

    fun setRecordListener(listener: EffectRecordListener?) {
        recordListener = listener
    }

    /**
     * Time of the last accepted face-status callback. onFaceStatus uses it to pass at most one
     * message per 200 ms.
     */
    private var lastFaceStatusTime = 0L

    /**
     * Bound to the main looper, so every view change, model update and filter event sent through
     * it runs on the UI thread, whatever thread sent the message.
     */
    private val handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        override fun handleMessage(msg: Message?): Boolean {
            when (msg?.what) {
                // Arrives 30 seconds after startPreview unless the preview start callback removes
                // it first, so a camera that never starts closes the activity.
                HANDLER_CAMERA_OPEN -> {
                    previewReady = false
                    ToastUtil.showToast(R.string.fb_can_not_open_camera)
                    activity?.finish()
                }

                // While no stop is requested and the model is not finished, each detection asks
                // for permissions again. After a grant, stopRequested is set, so later detections
                // only update the hint.
                HANDLER_FACE_DETECT -> {//检测到人脸
                    view?.findViewById<ImageView>(R.id.iv_stick_face_icon)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tv_stick_face_icon_tip)?.text = getString(R.string.face_detect_tip)
                    if (!stopRequested.get() && !mModel.isFinished()) {
                        requestPermissions()
                        animateBlur(false)
                    }
                }

                // Empties the timer ring. If capture has already started, losing the face marks
                // the model finished and fades the blur cover in.
                HANDLER_FACE_UNDETECT -> {//没有检测到人脸
                    view?.findViewById<ImageView>(R.id.iv_stick_face_icon)?.visibility = View.INVISIBLE
                    view?.findViewById<TextView>(R.id.tv_stick_face_icon_tip)?.text = getString(R.string.face_not_detect_tip)
                    view?.findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)?.setProgress(0f)
                    if (stopRequested.get()) {
                        mModel.markFinished()
                        animateBlur(true)
                    }
                }

                // Real progress from onProgress and simulated ticks both arrive here in
                // thousandths. For example, arg1 600 gives 0.6, and a later 550 is ignored because
                // the larger value is kept.
                HANDLER_RECORD_PROGRESS -> {//更新拍摄进度
                    val current = msg!!.arg1 / 1000f
                    // 进度只增不减
                    progress = if (progress >= current) progress else current
                    mModel.updateProgress(progress)
                    LogWrapper.d(TAG, "current progress = $progress")
                }

                // Wraps the event id as JSON under the filter-message key, and sends it under key
                // 8 (the value applyEffect stores in filterType) to the current filterId.
                HANDLER_RECORD_EVENT -> {
                    val map = hashMapOf<String, Any?>()
                    map[FilterKeys.KEY_FILTER_MESSAGE] = OFEvent().apply { id = msg!!.arg1 }.json()
                    val params = HashMap<Int, Map<String, Any?>>()
                    params[8] = map
                    videoRecord.recordFilterSessionWrapper?.setFilterParams(filterId, params)
                }
            }
            return true
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_effect_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: bindViewModel assigns mModel, which initCamera reads. The observers
        // registered there only fire once the fragment is started, and by then initCamera has
        // created videoRecord.
        bindViewModel()
        initCamera()
        bindClickListeners()
    }

    private fun bindViewModel() {
        mModel = ViewModelProviders.of(activity!!).get(EffectRecordModel::class.java)
        mModel.durationListLive.observe(this, androidx.lifecycle.Observer {
            // Takes the duration stored for the current segment. For video it is divided by
            // recordDuration (default 1000), so 1500 of 3000 gives 0.5; otherwise it is divided by
            // 1000.
            val progress = it?.getOrNull(mModel.cameraIndex) ?: 0f
            LogWrapper.d(TAG, "progress = $progress")
            if (mModel.isOutputVideo()) {
                view?.findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)?.setProgress(
                    progress / (mModel.cameraInfo?.recordDuration ?: 1000f)
                )
            } else {
                view?.findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)?.setProgress(
                    progress / 1000f
                )
            }
        })
        // Maps record state to controls. NONE offers the switch button if allowed, and the delete
        // button after the first segment. RECORDING hides the shadow overlay and, for video, the
        // switch button. FINISH calls finishRecording.
        mModel.stateLive.observe(this, androidx.lifecycle.Observer {
            if (it == RecordState.NONE) {
                if (mModel.cameraInfo?.switchCamera == true) {
                    view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility =
                        View.VISIBLE
                }
                if (mModel.cameraIndex != 0) {
                    view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility =
                        View.VISIBLE
                } else {
                    view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility =
                        View.INVISIBLE
                }
            } else {
                view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility =
                    View.INVISIBLE
            }
            val isRecording = it == RecordState.RECORDING
            requireView().findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)
                .setRecording(isRecording)
            if (isRecording) {
                videoRecord.setRecordType(0)
                requireView().findViewById<ImageView>(R.id.effect_record_shadow_img).visibility =
                    View.INVISIBLE
                if (mModel.isOutputVideo()) {
                    view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility =
                        View.INVISIBLE
                    view?.findViewById<ImageView>(R.id.effect_record_back_button)?.visibility =
                        View.VISIBLE
                    view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility =
                        View.INVISIBLE
                }
            } else {
                view?.findViewById<ImageView>(R.id.effect_record_shadow_img)?.visibility =
                    View.VISIBLE

                // In open-camera mode the back button comes back whenever capture is not running.
                if (mModel.record?.type.equals(OPEN_CAMERA_TAG)) {
                    view?.findViewById<ImageView>(R.id.effect_record_back_button)?.visibility =
                        View.VISIBLE
                }
            }
            if (it == RecordState.FINISH) {
                view?.findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)
                    ?.setRecordFinish(
                        true
                    )
                finishRecording()
            } else {
                view?.findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)
                    ?.setRecordFinish(
                        false
                    )
            }
        })
        // Shows the first saved shadow image as an overlay, but only when the camera config
        // enables shadows.
        mModel.shadowPathsLive.observe(this, androidx.lifecycle.Observer {
            if (mModel.cameraInfo != null && mModel.cameraInfo!!.enableShadow) {
                GlideApp.with(this)
                    .asBitmap()
                    .load(it?.firstOrNull())
                    .into(requireView().findViewById<ImageView>(R.id.effect_record_shadow_img))
            }

            val firstList = arrayListOf<String>()
            mModel.record?.multiCameraInfo?.withIndex()?.forEach { item ->
                val first = mModel.firstFrameListLive.value?.getOrNull(item.index)
                if (first == null) {
                    firstList.add("")
                } else {
                    firstList.add(first)
                }
            }
        })
        // Plain camera mode has no timer and no back button.
        if (mModel.record?.type.equals(CAMERA_TAG)) {
            requireView().findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.effect_record_back_button).visibility =
                View.INVISIBLE
        }
        // Applies a changed camera config to the live session. It sets the timer scale, facing,
        // switch button, speed and output size, then restarts the preview and reapplies the
        // effect.
        mModel.cameraInfoLive.observe(this, androidx.lifecycle.Observer {
            if (mModel.isOutputVideo()) {
                view?.findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)?.setMax(
                    mModel.cameraInfo?.recordDuration ?: 1000f
                )
                view?.findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)
                    ?.setTakeVideo(true)
            } else {
                view?.findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)?.setMax(
                    1000f
                )
                view?.findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)
                    ?.setTakeVideo(false)
            }

            // Switches only when the facing reported by onCameraOpenSuccess is known and differs
            // from the wanted one. A null config counts as wanting the front camera.
            if (mModel.cameraInfo != null && !mModel.cameraInfo!!.frontCamera) {
                if (cameraFacing != CameraDataUtils.CameraFacing.FacingUnknown && cameraFacing != CameraDataUtils.CameraFacing.FacingBack) {
                    videoRecord.switchCamera()
                }
            } else {
                if (cameraFacing != CameraDataUtils.CameraFacing.FacingUnknown && cameraFacing != CameraDataUtils.CameraFacing.FacingFront) {
                    videoRecord.switchCamera()
                }
            }
            if (mModel.cameraInfo != null && mModel.cameraInfo!!.switchCamera) {
                view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
            }

            // Session speed is the inverse of the configured speed, so speed 2 records at 0.5. A
            // null speed gives 1.
            videoRecord.setRecordSpeed(1f / (mModel.cameraInfo?.speed ?: 1f))
            // The preview is stopped before prepare and resize, and startPreview below starts it
            // again.
            videoRecord.stopPreview()

            videoRecord.setEnableAudioRecord(true)
            outputWidth = mModel.cameraInfo?.outputWidth ?: ScreenUtils.getScreenWidth()
            outputHeight = mModel.cameraInfo?.outputHeight ?: ScreenUtils.getScreenHeight()
            if (outputWidth == 0 || outputHeight == 0) {
                outputWidth = 540
                outputHeight = 960
            }
            videoRecord.prepare()
            // The size is pushed only when neither configured side is zero. With no config, null
            // compared with 0 passes, so the screen size is used. With a zero side, the 540x960
            // fallback is stored but not pushed.
            if (mModel.cameraInfo?.outputWidth != 0 && mModel.cameraInfo?.outputHeight != 0) {
                videoRecord.setOutputSize(outputWidth, outputHeight)
            }
            startPreview()
            view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.resetScale()
            if (mModel.cameraIndex != 0) {
                view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility =
                    View.VISIBLE
            } else {
                view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility =
                    View.INVISIBLE
            }
            // Resets the face hint, so a new config starts from the no-face state.
            handler.sendEmptyMessage(HANDLER_FACE_UNDETECT)
            // Skipped until the first onResume, because initCamera has already applied the effect
            // for the initial config.
            if (hasResumed) {
                applyEffect()
            }
        })
        // Waits for layout so the root has a size, then biases the switch button into the area the
        // output aspect fills. For example, a 1080x1600 root with 540x960 output gives width 900,
        // diff 1/6 and hBias about 0.917. A 1080x2400 root gives height 1920, diff 0.2 and vBias
        // 0.1.
        if (mModel.record?.type.equals(CAMERA_TAG)) {
            val root = view?.findViewById<ConstraintLayout>(R.id.effect_record_rootview)
            root?.post {
                val outRatio = outputWidth * 1f / outputHeight
                val rootRatio = root.width * 1f / root.height
                var vBias = 0f
                var hBias = 1f
                if (rootRatio > outRatio) {
                    val vw = (outRatio / rootRatio * root.width).toInt()
                    val diff = 1f * (root.width - vw) / root.width
                    hBias = 1 - diff / 2f
                } else {
                    val vh = (rootRatio / outRatio * root.height).toInt()
                    val diff = 1f * (root.height - vh) / root.height
                    vBias = diff / 2f
                }
                val params =
                    root.findViewById<ImageView>(R.id.effect_record_switch_camera)?.layoutParams as? ConstraintLayout.LayoutParams
                params?.verticalBias = vBias
                params?.horizontalBias = hBias
                root.findViewById<ImageView>(R.id.effect_record_switch_camera)?.layoutParams = params
            }
        }
    }

    /**
     * Builds the session on the surface view and configures it before the first preview. It uses
     * the same output-size fallback and inverse-speed rule as the camera-info observer.
     */
    private fun initCamera() {
        // These encoder values are written to the shared global config before the session is
        // created, so the session is built with them.
        GlobalConfig.getInstance().getEncodeConfig().bitrate = 500000
        GlobalConfig.getInstance().getEncodeConfig().maxBitrate = 2500000
        GlobalConfig.getInstance().getEncodeConfig().gopSize = 20
        GlobalConfig.getInstance().getEncodeConfig().fps = 20

        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderOnTop(true)
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderMediaOverlay(true)
        videoRecord = VideoRecordSession(
            context,
            view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview),
            ResolutionType.R384X640
        )
        outputWidth = mModel.cameraInfo?.outputWidth ?: ScreenUtils.getScreenWidth()
        outputHeight = mModel.cameraInfo?.outputHeight ?: ScreenUtils.getScreenHeight()
        if (outputWidth == 0 || outputHeight == 0) {
            outputWidth = 540
            outputHeight = 960
        }
        videoRecord.prepare()
        if (mModel.cameraInfo?.outputWidth != 0 && mModel.cameraInfo?.outputHeight != 0) {
            videoRecord.setOutputSize(outputWidth, outputHeight)
        }
        videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_OTHER, 0, 0)
        // Every listener points at this fragment, and onDestroy clears each one before release.
        videoRecord.setRecordListener(this)
        videoRecord.setAudioRecordListener(this)
        videoRecord.setPreviewSnapshotListener(this)
        videoRecord.setMediaRecordErrorListener(this)
        videoRecord.setFaceDetectionListener(this)
        videoRecord.setCameraEventCallback(this)

        videoRecord.setOutputVideo(mModel.isOutputVideo())
        videoRecord.setYyVersion(VersionUtil.getVersionName(context!!))
        if (mModel.isOutputVideo()) {
            view?.findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)?.setMax(
                mModel.cameraInfo?.recordDuration ?: 1000f
            )
        } else {
            view?.findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)?.setMax(1000f)
        }

        // Uses the front camera unless the config explicitly sets frontCamera to false; a null
        // config also means front.
        if (mModel.cameraInfo?.frontCamera != false) {
            videoRecord.setCameraFacing(CameraDataUtils.CameraFacing.FacingFront)
        } else {
            videoRecord.setCameraFacing(CameraDataUtils.CameraFacing.FacingBack)
        }

        if (mModel.cameraInfo?.switchCamera == true) {
            view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
        }
        videoRecord.setRecordSpeed(1f / (mModel.cameraInfo?.speed ?: 1f))
        // The effect, library init and beauty setup all happen before the preview starts.
        applyEffect()
        ZalsaZaInit.init()
        initBeauty()
        startPreview()
    }

    /**
     * Does nothing if the fragment has no activity or no beauty service is registered.
     */
    private fun initBeauty() {
        activity?.also {
            AxisHub.getService(IVideoBeautyService::class.java)?.initRecordBeauty(it, videoRecord)
        }
    }

    private fun bindClickListeners() {
        view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.setOnClickListener(
            this
        )
        view?.findViewById<ImageView>(R.id.effect_record_back_button)?.setOnClickListener(
            this
        )
        view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.setOnClickListener(
            this
        )
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setVideoViewListener(
            object : ScaleVideoSurfaceView.IVideoViewGestureListener {
                // Focuses at the tap point and centres the focus view on it through top and left
                // margins. For example, a 100 px view tapped at (300, 500) gets margins 250 and
                // 450.
                override fun onSingleTapConfirmed(e: MotionEvent?) {
                    if (e != null) {
                        videoRecord.focusAndMetering(e.x, e.y, false)
                        view?.findViewById<CameraFocusAnimatorView>(R.id.effect_record_focus_view)?.apply {
                            val params = layoutParams as ViewGroup.MarginLayoutParams?
                            if (params != null) {
                                params.setMargins(
                                    e.x.toInt() - this.width / 2, e.y.toInt() - this.height / 2, 0, 0
                                )
                                layoutParams = params
                                playFocusAnimation()
                            }
                        }
                    }
                }

                // Double tap switches camera only in open-camera mode with switching enabled. The
                // switch button's click is not gated this way.
                override fun onDoubleTap(e: MotionEvent?) {
                    if (mModel.cameraInfo?.switchCamera == true && mModel.record?.type.equals(OPEN_CAMERA_TAG)) {
                        videoRecord.switchCamera()
                    }
                }

                // Maps the gesture factor onto the camera's zoom steps: factor 0.5 with maxZoom 60
                // sets zoom 30. A max of 0 returns early.
                override fun onScale(scaleFactor: Float) {
                    if (videoRecord == null) return
                    val max = videoRecord.maxZoom
                    if (max == 0) return
                    val scale = scaleFactor * (max)
                    videoRecord.setZoom(scale.toInt())
                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.effect_record_switch_camera -> {
                videoRecord.switchCamera()
            }

            R.id.effect_record_back_button -> {
                // Leaves at once only before any segment exists and before capture starts.
                // Otherwise a confirmation is shown, with a different title while recording, and
                // confirming finishes the activity.
                if (mModel.cameraIndex == 0 && !stopRequested.get()) {
                    activity?.finish()
                } else {
                    var title = context?.getString(R.string.delete_last_video)
                    var cancel = context?.getString(R.string.give_up_cancel)
                    var sure = context?.getString(R.string.give_up_sure)
                    if (mModel.stateLive.value == RecordState.RECORDING) {
                        title = context?.getString(R.string.request_give_up_record)
                        cancel = context?.getString(R.string.give_up_cancel)
                        sure = context?.getString(R.string.give_up_sure)
                    }
                    ConfirmDialog.Builder()
                        .title(title)
                        .cancelText(cancel)
                        .confirmText(sure)
                        .confirmListener(object : ConfirmDialog.Builder.ConfirmListener {
                            override fun onConfirm() {
                                activity?.finish()
                            }
                        })
                        .canceledOnTouchOutside(false)
                        .showFullScreen(true)
                        .build()
                        .show(activity)
                }
            }

            // Confirming removes the last segment through the model, whose state changes then
            // update the buttons through the observers.
            R.id.effect_record_delete_button -> {
                val title = context?.getString(R.string.delete_last_video)
                val cancel = context?.getString(R.string.give_up_cancel)
                val sure = context?.getString(R.string.give_up_sure)
                ConfirmDialog.Builder()
                    .title(title)
                    .cancelText(cancel)
                    .confirmText(sure)
                    .confirmListener(object : ConfirmDialog.Builder.ConfirmListener {
                        override fun onConfirm() {
                            mModel.undoLast()
                        }
                    })
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build()
                    .show(activity)
            }
        }
    }

    /**
     * Called after permission is granted. The flag set here makes a later face-lost event mark the
     * model finished.
     */
    private fun requestStop() {
        stopRequested.set(true)
        startCapture()
    }

    private val stopRequested = AtomicBoolean()

    /**
     * For video output, the recorder starts writing to a new path and the start event is sent. In
     * both modes a snapshot is requested at output size, and its result arrives in
     * onScreenSnapshot.
     */
    private fun startCapture() {
        if (mModel.isOutputVideo()) {
            videoRecord.setOutputPath(mModel.createVideoPath())
            videoRecord.setRecordType(0)
            videoRecord.startRecord()
            sendFilterEvent(OFEvent.OFEvent_START)
        }
        videoRecord.takePreviewSnapshot(
            mModel.createFirstFramePath(),
            outputWidth,
            outputHeight,
            0,
            100,
            false
        )
    }

    /**
     * Sends through the handler, so filter updates run on the main looper in order with the other
     * messages.
     */
    private fun sendFilterEvent(what: Int) {
        val message = Message()
        message.what = HANDLER_RECORD_EVENT
        message.arg1 = what
        handler.sendMessage(message)
    }

    /**
     * 开始模拟拍摄进度，即进度条开始涨动，提示当前正在录制
     */
    private fun startFakeProgress(startProgress: Float) {
        // A ticker that is already running is kept, so repeated onProgress calls do not restart
        // it.
        if (fakeProgressDisposable?.isDisposed == false) return

        progress = 0f
        // Ticks every 100 ms divided by speed (50 ms at speed 2). Each tick reports startProgress
        // plus 0.1 per tick, so startProgress 0.3 gives 0.4, 0.5 and so on. It drops ticks on
        // backpressure and disposes itself once the model leaves RECORDING.
        fakeProgressDisposable =
            Flowable.interval((100f / (mModel.cameraInfo?.speed ?: 1f)).roundToLong(), TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    if (mModel.stateLive.value != RecordState.RECORDING) {
                        fakeProgressDisposable?.dispose()
                        handler.removeMessages(HANDLER_RECORD_PROGRESS)
                        return@Consumer
                    }
                    val message = Message()
                    message.what = HANDLER_RECORD_PROGRESS
                    message.arg1 = ((it + 1) * 100 + startProgress * 1000).toInt()
                    handler.sendMessage(message)
                    LogWrapper.d(TAG, "fake progress = ${it * 100}")
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts from the no-face state, so detection must fire again before capture
        // restarts.
        handler.sendEmptyMessage(HANDLER_FACE_UNDETECT)
        ZalsaZaInit.init()

        // The first resume skips the session resume because initCamera already started the
        // preview.
        if (hasResumed) {
            try {
                Logger.info(TAG, "onResume")
                videoRecord.onResume()
            } catch (e: VideoRecordException) {
                Logger.error(TAG, "record onResume() error:", e)
            }
        } else {
            hasResumed = true
        }

        // Coming back in any state other than NONE clears the stop request, and resets the model
        // if it is stopped.
        if (mModel.stateLive.value != RecordState.NONE) {
            stopRequested.set(false)
            if (mModel.isStopped()) {
                mModel.reset()
            }
        }
    }

    /**
     * Stops the timer animation and pauses the session, then drops pending UI messages, including
     * the camera-open timeout. Filter events stay queued.
     */
    override fun onPause() {
        super.onPause()

        view?.findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)
            ?.stopAnimation()
        videoRecord.onPause()

        handler.removeMessages(HANDLER_CAMERA_OPEN)
        handler.removeMessages(HANDLER_FACE_UNDETECT)
        handler.removeMessages(HANDLER_FACE_DETECT)
        handler.removeMessages(HANDLER_RECORD_PROGRESS)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The released flag makes this run once. Tickers are disposed and listeners detached
        // before release, so no callback reaches the destroyed fragment.
        if (!released) {
            released = true
            handler.removeMessages(HANDLER_RECORD_EVENT)
            snapshotDisposable?.dispose()
            fakeProgressDisposable?.dispose()

            videoRecord.stopPreview()
            videoRecord.setOutputVideo(false)
            videoRecord.setAudioRecordListener(null)
            videoRecord.setRecordListener(null)
            videoRecord.setFaceDetectionListener(null)
            videoRecord.setCameraEventCallback(null)
            videoRecord.setPreviewSnapshotListener(null)
            videoRecord.setMediaRecordErrorListener(null)
            videoRecord.release()
        }
    }

    /**
     * Arms a 30 s open timeout that the preview start callback cancels. A VideoRecordException is
     * logged and leaves the timeout armed.
     */
    private fun startPreview() {
        handler.sendEmptyMessageDelayed(HANDLER_CAMERA_OPEN, 1000 * 30)
        try {
            videoRecord.startPreview(object : IVideoPreviewListener {
                override fun onStart() {
                    handler.removeMessages(HANDLER_CAMERA_OPEN)
                    previewReady = true
                    // A queued click is consumed once, on the first preview start after it was
                    // set.
                    if (pendingClick) {
                        pendingClick = false

                        TaskExecutor.execute {
                            requireView().findViewById<EffectRecordTimerView1>(R.id.effect_record_timerview)
                                .performClick()
                        }
                    }
                }
            })
        } catch (e: VideoRecordException) {
            LogWrapper.e(TAG, e.message.toString())
            e.printStackTrace()
        }
    }

    private fun applyEffect() {
        val recordFilterSessionWrapper =
            videoRecord.recordFilterSessionWrapper
        var effect: String? = null
        val effectPath = mModel.cameraInfo?.effectPath
        // This value selects the bundled template, which is copied from assets if its directory is
        // missing.
        if (effectPath.equals("NORMAL_EFFECT")) { // 使用默认贴纸
            extractTemplates()
            effect = getEffectFilePath()
        } else {
            // Any other value is resolved against the model's currentPath.
            effect = VideoEditOptions.getResAbsolutePath(mModel.currentPath, mModel.cameraInfo?.effectPath)
        }

        // A missing file is only logged, and the filter keeps whatever it had before.
        if (effect != null && File(effect).exists()) {
            Log.d(TAG, "record effect path is $effect")
            val args = hashMapOf<Int, Any>()
            filterType = 8
            // The filter id is created once and reused on later calls.
            if (filterId == FilterConstants.DEFAULT_FILTER_ID) {
                filterId = recordFilterSessionWrapper.createFilterId(filterType, "-1")
            }
            Log.d(TAG, "filterID is $filterId")

            if (args[1] != null && args[1] == effect) return
            // Key 1 carries the effect file path.
            args[1] = effect
            recordFilterSessionWrapper.setFilterParams(filterId, args)

            // The voice mode is read from the config in the effect file's directory. The init
            // event is then queued through the handler after the path and voice mode are set.
            val effectConfig = EffectConfigBean.beanWithDirectory(File(effect).parent)
            recordFilterSessionWrapper.setVoiceChangeMode(effectConfig.voiceChangeMode)
            sendFilterEvent(OFEvent.OFEvent_INIT)
        } else {
            LogWrapper.d(TAG, "effect path is null or not exist, please check it.")
        }
    }

    private fun extractTemplates() {
        // Copies only when the target is missing, so an existing template directory is reused as
        // it is.
        if (!FileUtil2.fileExists(templateDir)) {
            FileUtil2.copyAssetFile(context, "template_filter.zip", templateDir)
        }
    }

    private val templateDir: String
        get() { //解压缩目录
            // Located under the app's internal files directory.
            val extDir = AppContext.getContext().filesDir
            return extDir.path + "/template_filter"
        }

    private fun getEffectFilePath(): String {
        return templateDir + "/effect0.ofeffect"
    }

    /**
     * Last facing reported by onCameraOpenSuccess. While it is Unknown, the config observer does
     * not switch cameras.
     */
    private var cameraFacing = CameraDataUtils.CameraFacing.FacingUnknown

    /**
     * 录制完成，停止录制；输出视频时截取当前画面。
     */
    private fun finishRecording() {
        // For video that is not stopped, the current frame is saved to a shadow path.
        // onScreenSnapshot files it as a shadow because the state is no longer RECORDING.
        videoRecord.stopRecord()
        if (mModel.isOutputVideo()) {
            if (!mModel.isStopped()) {
                videoRecord.takePreviewSnapshot(
                    mModel.createShadowPath(),
                    outputWidth,
                    outputHeight,
                    0,
                    100,
                    false
                )
            }
        }
        // Stops simulated progress so that no late tick moves the bar after the finish.
        fakeProgressDisposable?.dispose()
        handler.removeMessages(HANDLER_RECORD_PROGRESS)
    }

    fun onBackPressed(): Boolean {
        // Sends back presses through the back button's logic, and returns false in every case.
        view?.findViewById<ImageView>(R.id.effect_record_back_button)?.performClick()
        return false
    }

    override fun onStop(finish: Boolean) {
        // Acts only when the state is FINISH and capture was started. It clears the flag first, so
        // a repeat call does nothing, then resets a stopped model or delivers the result.
        val stop = stopRequested.get()
        if (mModel.stateLive.value == RecordState.FINISH && stop) {
            stopRequested.set(false)
            if (mModel.isStopped()) {
                mModel.reset()
            } else {
                finishWithResult()
            }
        }
    }

    private fun finishWithResult() {
        // When called off the handler's looper, it re-posts itself there, so the stop event and
        // the listener call run on the main thread.
        if (Looper.myLooper() != handler.looper) {
            handler.post {
                finishWithResult()
            }
            return
        }
        sendFilterEvent(OFEvent.OFEvent_STOP)
        // Passes the model's startIndex, and the video path of the current segment or null if
        // there is none.
        recordListener?.onRecordFinished(
            mModel.startIndex, mModel.videoListLive.value?.getOrNull(mModel.cameraIndex)
        )
    }

    override fun onProgress(progress: Float) {
        // Starts the simulated ticker from this value and also reports the real value; the handler
        // keeps whichever is larger.
        startFakeProgress(progress)
        LogWrapper.d(TAG, "real progress = $progress")

        val message = Message()
        message.what = HANDLER_RECORD_PROGRESS
        message.arg1 = (progress * 1000).toInt()
        message.obj = true
        handler.sendMessage(message)
    }

    override fun onStart(state: Boolean) {
    }

    override fun onFaceStatus(status: Int) {
        val now = System.currentTimeMillis()
        // Throttles the callbacks: calls at 1000, 1150 and 1250 ms pass the first, drop the second
        // (not past 1200) and pass the third.
        if (now > lastFaceStatusTime + 200) {
            lastFaceStatusTime = now
            when (status) {
                1 -> { //检测到人脸
                    handler.sendEmptyMessage(HANDLER_FACE_DETECT)
                }
                2 -> { //没有检测到人脸
                    handler.sendEmptyMessage(HANDLER_FACE_UNDETECT)
                }
            }
        }
    }

    override fun onScreenSnapshot(type: Int, path: String?) {
        // For video, the path is stored off the main thread, as a first frame while recording and
        // as a shadow otherwise.
        if (mModel.isOutputVideo()) {
            TaskExecutor.execute {
                if (mModel.stateLive.value == RecordState.RECORDING) {
                    mModel.addFirstFramePath(path)
                } else {
                    mModel.addShadowPath(path)
                }
            }
        } else {
            // For photos the snapshot is the result. A 16 ms ticker fills progress as
            // (n+1)*16/1000 and reaches 1.008 on the 63rd tick, about one second. It then stores
            // the same path as video, first frame and shadow, and delivers it.
            fakeProgressDisposable?.dispose()

            fakeProgressDisposable = Flowable.interval(16L, TimeUnit.MILLISECONDS)
                .map(Function<Long, Float> { (it + 1) * 16 / 1000f })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Float> {
                    mModel.updateProgress(it)
                    if (it >= 1) {
                        fakeProgressDisposable?.dispose()
                        stopRequested.set(false)
                        mModel.addVideoPath(path)
                        mModel.addFirstFramePath(path)
                        mModel.addShadowPath(path)
                        finishWithResult()
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
        }
    }

    override fun onVideoRecordError(type: Int, msg: String?) {
        LogWrapper.e(TAG, "record error, message = $msg")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogWrapper.d(TAG, "onHiddenChanged, hidden = $hidden")
    }

    override fun onCameraOpenSuccess(cameraId: CameraDataUtils.CameraFacing) {
        LogWrapper.d(TAG, "onCameraOpenSuccess, cameraId = $cameraId")
        // Stores the facing that the camera-info observer compares against.
        cameraFacing = cameraId
        if (!mModel.record?.type.equals(OPEN_CAMERA_TAG)) {
            return
        }
    }

    override fun onCameraRelease(cameraId: CameraDataUtils.CameraFacing) {
        LogWrapper.d(TAG, "onCameraRelease, cameraId = $cameraId")
    }

    override fun onCameraPreviewParameter(cameraId: CameraDataUtils.CameraFacing, frame: CameraFrame?) {
        LogWrapper.d(TAG, "onCameraPreviewParameter, cameraId = $cameraId")
    }

    override fun onCameraOpenFail(cameraId: CameraDataUtils.CameraFacing, msg: String?) {
        LogWrapper.d(TAG, "onCameraOpenFail, cameraId = $cameraId")
    }

    override fun onVolume(volume: Int, sessionId: Int) {
    }

    private fun requestPermissions() {
        // Audio is requested unless the config reports it is not a video take; a null config
        // includes audio. A grant starts capture, and a denial shows a dialog pointing to manual
        // settings.
        val permissions = if (mModel.cameraInfo?.isTakeVideo() != false) {
            arrayOf(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        } else {
            arrayOf(
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        }
        PermissionManager.requestPermission(
            this,
            permissions,
            object : PermissionManager.PermissionsListener() {
                override fun onPermissionGranted() {
                    requestStop()
                }

                override fun onPermissionDenied(noPermissionsList: List<PermissionManager.NoPermission>) {
                    super.onPermissionDenied(noPermissionsList)
                    val helper = activity?.let { RequestPermissionHelper(it) }
                    helper?.showManualSettingsDialog()
                }
            }
        )
    }


    /**
     * Readable from outside; animateBlur replaces it on each call.
     */
    var blurAnimator: ObjectAnimator? = null
        private set

    /**
     * Cancels any running fade, then fades the blur image in or out over 1.5 s. The image is made
     * visible when the fade starts and set to GONE after a fade-out ends, and the listener is
     * removed at the end.
     */
    private fun animateBlur(visible: Boolean) {
        if (blurAnimator != null && blurAnimator?.isRunning == true) {
            blurAnimator?.cancel()
        }
        blurAnimator = if (visible) {
            ObjectAnimator.ofFloat(view?.findViewById<ImageView>(R.id.effect_record_blur_iv), "alpha", 0f, 1f)
        } else {
            ObjectAnimator.ofFloat(view?.findViewById<ImageView>(R.id.effect_record_blur_iv), "alpha", 1f, 0f)
        }
        blurAnimator?.duration = 1500
        blurAnimator?.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (!visible) {
                    view?.findViewById<ImageView>(R.id.effect_record_blur_iv)?.visibility = View.GONE
                }
                blurAnimator?.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                view?.findViewById<ImageView>(R.id.effect_record_blur_iv)?.visibility = View.VISIBLE
            }

        })
        blurAnimator?.start()
    }


    /**
     * Implemented by the host to receive the result, which finishWithResult delivers on the main
     * thread.
     */
    interface EffectRecordListener {
        /**
         * 拍摄完成回调
         *
         * @param requestId 拍摄流程的请求标识
         * @param outputPath 录制的结果文件路径
         */
        fun onRecordFinished(requestId: Int, outputPath: String?)
    }
}
