/*
 * Runs a camera preview behind a match screen and swaps a pre-match child fragment into its
 * container. A single recorder plus the previewStarted flag are shared by the lifecycle,
 * visibility and permission paths, so the preview starts at most once until a pause or release
 * clears the flag. When the host activity reports an active fold bar, the preview is held back and
 * the surface gets a shade background instead. Setup in onViewCreated runs in order: view model,
 * recorder, permissions with the pre-match fragment, then the live-room event subscription. A
 * reward click releases the recorder and opens the recording screen. Its result re-creates the
 * recorder, exports the chosen video, uploads it and registers the uploaded URL through
 * addResource.
 */
package com.dorvarex.callme.hostmatch

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.platform.PlatformUtils
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.dialog.CommonDialog
import com.dorvarex.callme.hostmatch.fragment.MatchPreFragment
import com.dorvarex.callme.hostmatch.fragment.MatchSearchFragment
import com.dorvarex.callme.hostmatch.model.MatchInfo
import com.dorvarex.callme.hostmatch.record.EffectRecordActivity
import com.dorvarex.callme.hostmatch.record.bean.EffectRecordData
import com.dorvarex.callme.hostmatch.record.ui.BoostRewardLayout
import com.dorvarex.callme.hostmatch.record.ui.ScaleVideoSurfaceView
import com.dorvarex.callme.hostmatch.record.util.BoostRewardToast
import com.dorvarex.callme.hostmatch.record.util.TaskExecutor
import com.dorvarex.callme.hostmatch.record.util.upload.CosUploader
import com.dorvarex.callme.hostmatch.viewmodel.HostMatchViewModel
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.LiveRoomEvent
import com.gyf.immersionbar.ImmersionBar
import com.im.api.chat.ISystemMsgService
import com.zalsaza.api.config.AspectRatioType
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.api.videorecord.CameraDataUtils
import com.zalsaza.api.videorecord.IVideoPreviewListener
import com.zalsaza.api.videorecord.MediaRecordErrorListener
import com.zalsaza.api.videorecord.NewVideoRecord
import com.zalsaza.mediarecord.VideoRecordException
import com.zalsaza.toolbox.camera.core.CameraFrame
import com.zalsaza.toolbox.camera.core.ICameraEventCallback
import com.ysbing.ypermission.PermissionManager
import com.ysbing.ypermission.PermissionUtils
import io.reactivex.functions.Consumer
import java.io.File
import kotlin.random.Random
import tv.athena.core.axis.AxisHub
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.FP
import tv.athena.util.VersionUtil
import tv.athena.util.toast.ToastUtil

class HostMatchFragment : BaseImmersionFragment(), MediaRecordErrorListener, ICameraEventCallback {

    private var matchPreFragment: MatchPreFragment? = null
    private var matchSearchFragment: MatchSearchFragment? = null

    private lateinit var viewModel: HostMatchViewModel

    /**
     * Every camera call goes through this check, because initVideoRecord returns early when the
     * fragment is not added and leaves the lateinit recorder unset.
     */
    private fun isVideoRecordInit() = ::videoRecord.isInitialized

    private lateinit var videoRecord: NewVideoRecord

    /**
     * Set to true just before onResume or startPreview is called on the recorder. Cleared by
     * pauseCamera, releaseVideoRecord and a failed startPreview, so a second resume or show does
     * nothing until one of those runs.
     */
    private var previewStarted: Boolean = false

    /**
     * Holds the facing reported by onCameraOpenSuccess and goes back to FacingUnknown on
     * onCameraRelease.
     */
    private var cameraId = CameraDataUtils.CameraFacing.FacingUnknown
    /**
     * Only the first pre-match fragment built by showPreMatchFragment gets
     * setPendingStatusCheck(true); later rebuilds skip it.
     */
    private var firstShow = true

    override fun onResume() {
        super.onResume()
        Logger2.i(TAG, "onResume")
        resumeCamera()
    }

    /**
     * Needs an initialized recorder, a visible fragment, the camera permission and no running
     * preview. With the fold bar active, the preview stays off and previewStarted stays false, but
     * the background and the pre-match fragment's matching state are still updated. For example,
     * fold bar active gives updateRecordBackground(true): the shade drawable is applied and
     * setMatching(true) is called.
     */
    private fun resumeCamera() {
        val hasPermission = context?.let {
            PermissionUtils.isGranted(it, Manifest.permission.CAMERA)
        } ?: false
        if (isVideoRecordInit() && isFragmentVisible() && hasPermission && !previewStarted) {
            val isFoldBarActive = checkFoldBarActive()
            if (!isFoldBarActive) {
                previewStarted = true
                videoRecord.onResume()
            }
            updateRecordBackground(isFoldBarActive)
        }
    }

    override fun onPause() {
        super.onPause()
        Logger2.i(TAG, "onPause")
        pauseCamera()
    }

    /**
     * Clearing the flag here lets the next resumeCamera or showFragment restart the preview.
     */
    private fun pauseCamera() {
        if (isVideoRecordInit()) {
            previewStarted = false
            Logger2.i(TAG, "camera onPause !!")
            videoRecord.onPause()
        }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarColor(R.color.black)
            .transparentStatusBar()
            .init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.host_match_main_fragment, container, false)
    }

    /**
     * The order matters. showPreMatchFragment (reached from requestPermissions) reads viewModel in
     * its click callback and passes videoRecord to the child, so both must already be set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initVideoRecord()
        requestPermissions()
        subscribeLifecycle()
    }

    private fun subscribeLifecycle() {
        // A live room's ON_DESTROY event triggers a new attempt at resuming the preview, but only
        // while this fragment is visible and resumed.
        addDisposable(
            RxBus.getDefault().register(LiveRoomEvent::class.java)
                .subscribe(Consumer {
                    if (it.event == Lifecycle.Event.ON_DESTROY) {
                        refreshCameraState()
                    }
                })
        )
    }

    private fun refreshCameraState() {
        if (isFragmentVisible() && this.isResumed) {
            resumeCamera()
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(HostMatchViewModel::class.java)
        // State 0 launches a live room for the match id, using 0 when data is not a MatchInfo.
        // State 2 shows a network error toast. Any other state is ignored.
        viewModel.loadStatus.observe(this, Observer {
            when (it.state) {
                0 -> {
                    val result = it.data as? MatchInfo
                    val info = MatchInfoBean(result?.id ?: 0L)
                    val liveService = AxisHub.serviceHolder.getService(ILiveService::class.java)
                    liveService?.startLiveRoomForMatch(requireContext(), info)
                }
                2 -> {
                    ToastUtil.showToast(R.string.home_net_work_error_1)
                }
            }
        })
    }

    /**
     * The recorder is tied to this view's surface, so it is paused and released together with the
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pauseCamera()
        releaseVideoRecord()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger2.i(TAG, "onHiddenChanged hidden = $hidden")
        if (hidden) {
            hideFragment()
        } else {
            showFragment()
        }
    }

    /**
     * The child fragments are only told about visibility changes while they report isActive();
     * inactive ones are left alone.
     */
    override fun onInvisible() {
        super.onInvisible()
        matchSearchFragment?.let {
            if (it.isActive()) {
                it.pauseSearch()
            }
        }
        matchPreFragment?.let {
            if (it.isActive()) {
                it.onFragmentInvisible()
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        matchSearchFragment?.let {
            if (it.isActive()) {
                it.resumeSearch()
            }
        }
        matchPreFragment?.let {
            if (it.isActive()) {
                it.onFragmentVisible()
            }
        }
    }

    private fun hideFragment() {
        activity?.let {
            PlatformUtils.updateStatusBar(it)
        }
        Logger2.i(TAG, "hideFragment camera close")
        pauseCamera()
    }

    /**
     * Unlike resumeCamera, this path does not check the camera permission or fragment visibility
     * before resuming the recorder. The background is refreshed even when the recorder was never
     * created.
     */
    private fun showFragment() {
        activity?.let {
            PlatformUtils.resetStatusBar(it)
        }
        if (isVideoRecordInit() && !checkFoldBarActive() && !previewStarted) {
            Logger2.i(TAG, "showFrament camera open")
            previewStarted = true
            videoRecord.onResume()
        }
        updateRecordBackground(checkFoldBarActive())
    }

    private fun checkFoldBarActive(): Boolean {
        // Any host activity that does not implement ILiveRoomFoldBarStatus counts as fold bar
        // inactive.
        val liveRoomStatus = activity as? ILiveRoomFoldBarStatus
        return liveRoomStatus?.isFoldBarActive() ?: false
    }

    /**
     * The shade drawable covers the surface only while the fold bar is active; otherwise the
     * background is cleared. The active pre-match fragment is told the same state through
     * setMatching.
     */
    private fun updateRecordBackground(isFoldBarActive: Boolean) {
        if (isFoldBarActive) {
            requireView().findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview).setBackgroundResource(R.drawable.match_shape_shade_bg)
        } else {
            requireView().findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview).setBackground(null)
        }
        matchPreFragment?.let {
            if (it.isActive()) {
                it.setMatching(isFoldBarActive)
            }
        }
    }


    /**
     * Storage permissions are requested too, but only the camera permission decides the preview.
     * For example, if storage is denied and the camera is granted, getDeniedPermissions on
     * cameraPermissions is empty and startPreview still runs. The pre-match fragment is shown
     * right away without waiting for the permission result.
     */
    private fun requestPermissions() {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

        PermissionManager.requestPermission(this, permissions, object : PermissionManager.PermissionsListener() {
            override fun onPermissionGranted() {
                Logger2.i(TAG, "onPermissionGranted")
                startPreview()
            }

            override fun onPermissionDenied(noPermissionsList: List<PermissionManager.NoPermission>) {
                super.onPermissionDenied(noPermissionsList)
                Logger2.i(TAG, "onPermissionDenied")
                activity?.let {
                    val deniedPermissions = PermissionUtils.getDeniedPermissions(it, cameraPermissions)
                    if (deniedPermissions.isEmpty()) {
                        startPreview()
                        return
                    }
                }
                // Reached when the camera is denied or when the activity is already gone.
                ToastUtil.showToast("Permissions not granted")
            }
        })

        showPreMatchFragment()
    }

    private fun showPreMatchFragment() {
        if (!isAdded) {
            return
        }
        // An existing MatchPreFragment in the container is removed before a fresh one is built.
        // Its callbacks and recorder binding are then replaced by the new instance.
        val old = childFragmentManager.findFragmentById(R.id.host_match_fl)
        old?.let {
            if (it is MatchPreFragment) {
                childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }

        val fragment = MatchPreFragment.newInstance()
        fragment.clickCallback = {
            val liveRoomService = AxisHub.serviceHolder.getService(ILiveRoomExposed::class.java)
            if (liveRoomService != null && liveRoomService.isMatchFragmentShowing()) {
                val liveService = AxisHub.serviceHolder.getService(ILiveService::class.java)
                liveService?.moveLiveRoomToForeground(fragment.requireActivity())
            } else {
                // The seed is the current thread's running time in milliseconds, so consecutive
                // clicks get different random values passed to startUserMatch.
                val random = Random(SystemClock.currentThreadTimeMillis())
                viewModel.startUserMatch(random.nextInt())
                AxisHub.serviceHolder.getService(IEventReporter::class.java)?.reportEvent("20104", "0001", HashMap())
            }
        }
        fragment.setVideoRecord(videoRecord)
        fragment.setRewardClickListener(rewardClickListener)
        matchPreFragment = fragment

        if (firstShow) {
            matchPreFragment?.setPendingStatusCheck(true)
            firstShow = false
        }
        // The replace is posted to the container's queue, and isAdded is checked again because the
        // fragment can detach before the posted block runs.
        requireView().findViewById<FrameLayout>(R.id.host_match_fl).post {
            if (isAdded) {
                childFragmentManager.beginTransaction().replace(R.id.host_match_fl, matchPreFragment!!)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * This can run again from onActivityResult after openEffectRecordActivity released the old
     * recorder. Each run builds a new NewVideoRecord at 540P on the same surface and rebinds it to
     * any existing pre-match fragment.
     */
    private fun initVideoRecord() {
        if (!isAdded) {
            return
        }
        // The surface is put above the window content and marked as a media overlay before the
        // recorder is attached to it.
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderOnTop(true);
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderMediaOverlay(true);
        videoRecord = NewVideoRecord(context, view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview), ResolutionType.R540P)
        videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_OTHER, 0,0);
        videoRecord.setRecordErrorListener(this)
        videoRecord.setCameraEventCallback(this)
        videoRecord.setYyVersion(VersionUtil.getVersionName(context!!))
        videoRecord.setEnableAudioRecord(true)

        matchPreFragment?.bindVideoRecord(videoRecord)
    }


    /**
     * previewStarted is set before the recorder call. If that call throws VideoRecordException,
     * the flag is reset so a later resume can try again. With the fold bar active, no preview
     * starts, but the background still switches to the shade.
     */
    private fun startPreview() {
        try {
            if (isVideoRecordInit() && !previewStarted) {
                if (!checkFoldBarActive()) {
                    previewStarted = true
                    videoRecord.startPreview(object : IVideoPreviewListener {
                        // The beauty effect is attached only once the preview reports it has
                        // started, and only if the fragment still has an activity.
                        override fun onStart() {
                            Logger2.i(TAG, "startPreview3")
                            activity?.apply {
                                val beautyService = AxisHub.serviceHolder.getService(IVideoBeautyService::class.java)
                                beautyService?.initRecordBeauty(this, videoRecord)
                            }

                        }
                    })
                }
                updateRecordBackground(checkFoldBarActive())
                Logger2.i(TAG, "startPreview2")
            }
        } catch (e: VideoRecordException) {
            previewStarted = false
            Logger2.e(TAG, e.message.toString())
            e.printStackTrace()
        }
    }


    /**
     * The beauty effect is removed first, then every listener is detached before release, so this
     * fragment stops receiving recorder callbacks. previewStarted is cleared so a re-created
     * recorder can start a preview.
     */
    private fun releaseVideoRecord() {
        activity?.apply {
            val beautyService = AxisHub.serviceHolder.getService(IVideoBeautyService::class.java)
            beautyService?.removeRecordBeautyEffect(this, videoRecord)
        }

        if (isVideoRecordInit()) {
            previewStarted = false
            videoRecord.stopPreview()
            videoRecord.setEnabled(false)
            videoRecord.setFaceDetectionListener(null)
            videoRecord.setCameraEventCallback(null)
            videoRecord.setRecordErrorListener(null)
            videoRecord.release()
        }
    }

    override fun onVideoRecordError(errorCode: Int, message: String?) {
        Logger2.e(TAG, "record error, message = $message")
    }

    /**
     * These camera callbacks only log and keep cameraId in step; open failures and preview
     * parameters change no state.
     */
    override fun onCameraOpenSuccess(cameraId: CameraDataUtils.CameraFacing) {
        Logger2.d(TAG, "onCameraOpenSuccess, cameraId = " + cameraId)
        this.cameraId = cameraId
    }

    override fun onCameraRelease(cameraId: CameraDataUtils.CameraFacing) {
        Logger2.d(TAG, "onCameraRelease, cameraId = " + cameraId)
        this.cameraId = CameraDataUtils.CameraFacing.FacingUnknown
    }

    override fun onCameraPreviewParameter(cameraId: CameraDataUtils.CameraFacing, frame: CameraFrame?) {
        Logger2.d(TAG, "onCameraPreviewParameter, cameraId = " + cameraId)
    }

    override fun onCameraOpenFail(cameraId: CameraDataUtils.CameraFacing, message: String?) {
        Logger2.d(TAG, "onCameraOpenFail, cameraId = " + cameraId)
    }

    /**
     * For request code 101, the recorder released in openEffectRecordActivity is rebuilt and the
     * preview restarted for any result code. Only a RESULT_OK result with data and a non-empty
     * video list goes on to export.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.d(TAG, "onActivityResult, requestCode = " + requestCode)
        if (requestCode == 101) {
            initVideoRecord()
            startPreview()
            if (resultCode == Activity.RESULT_OK && data != null) {
                val recordData = data.getSerializableExtra("recode_data")  as EffectRecordData
                if (recordData != null && !FP.isEmpty(recordData.getVideoList())) {
                    // getIndex chooses which entry of the returned video list is exported.
                    var videoPath = recordData.getVideoList()?.get(recordData.getIndex())
                    Logger2.d(TAG, "onActivityResult, videoPath = " + videoPath)

                    // readBoostRewardPref is read before stopMatchPre calls saveBoostRewardPref,
                    // so the toast reflects the flag as it was before this result.
                    TaskExecutor.execute {
                        if (MatchPreFragment.readBoostRewardPref() != true) {
                            BoostRewardToast.showBoostReward()
                        } else {
                            BoostRewardToast.showBoostRewardNormal()
                        }
                        stopMatchPre()
                    }
                    exportVideo(videoPath)
                }
            }
        }
    }

    /**
     * Swaps matchSearchFragment into the container if the given fragment is still added. The !!
     * needs matchSearchFragment to be set first.
     */
    inner class ShowMatchSearchTask(private val fragment: HostMatchFragment) : Runnable {
        override fun run() {
            if (fragment.isAdded) {
                fragment.childFragmentManager.beginTransaction()
                    .replace(R.id.host_match_fl, fragment.matchSearchFragment!!).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Wraps showPreMatchFragment as a no-argument callback, which rebuilds the pre-match fragment
     * on the given host.
     */
    inner class ReshowPreMatchCallback(private val fragment: HostMatchFragment) : Function0<Unit> {
        override fun invoke() {
            fragment.showPreMatchFragment()
        }
    }

    /**
     * With the fold bar active, a confirmation dialog comes first, and confirming it finishes the
     * live room before the recording screen opens. Without the fold bar, the recording screen
     * opens directly. The negative click does nothing.
     */
    private var rewardClickListener = object : BoostRewardLayout.OnRewardClickListener {
        override fun onPositiveClick() {
            var isFoldBarActive = checkFoldBarActive()
            if (isFoldBarActive) {
                val commonDialog = CommonDialog(requireContext())
                    .setTitle(getString(R.string.tips))
                    .setContent(getString(R.string.stop_match_for_record_video_dailog_text))
                    .setPositive(getString(R.string.host_dialog_confirm_text))
                    .setNegative(getString(R.string.give_up_cancel))
                commonDialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        // 退播
                        exitLiveRoom()
                        openEffectRecordActivity()
                        commonDialog.dismiss()
                    }

                    override fun onNegativeClick() {
                        commonDialog.dismiss()
                    }
                })
                commonDialog.show()
            } else {
                openEffectRecordActivity()
            }
        }

        override fun onNegativeClick() {
        }
    }

    /**
     * The recorder released here is re-created in onActivityResult when request code 101 comes
     * back.
     */
    private fun openEffectRecordActivity() {
        EffectRecordActivity.startRecordWithDefaults(this)

        // stop video record
        releaseVideoRecord()
    }

    private fun exitLiveRoom() {
        val service = AxisHub.serviceHolder.getService(ILiveRoomExposed::class.java)
        service?.finishLiveRoom(true)
    }

    /**
     * A null or empty path does nothing. The export id is this fragment's hash code, and the
     * destination is the source path with the export suffix appended. An export error uploads the
     * original source, while a finish uploads the exported file, so either way one file is
     * uploaded. Export only begins if the service's start(context) returns true.
     */
    private fun exportVideo(videoPath: String?) {
        videoPath?.let {
            if (it.isEmpty()) {
                return
            }

            val params = ExportParams()
            params.setId(this.hashCode().toLong())
            params.setSrc(it)
            params.setDst(ExportParams.appendExportSuffix(it))
            params.setCallback(object : ICallback {
                override fun onStatus(status: Int, extras: Bundle) {
                    if (status == ICallback.STATUS_START) {
                        Logger2.i(TAG, "Video export start onStatus:" + status)
                    } else if (status == ICallback.STATUS_ERROR) {
                        Logger2.i(TAG, "Video export error onStatus:" + status)
                        uploadVideo(params.getSrc())
                    } else if (status == ICallback.STATUS_FINISH) {
                        Logger2.i(TAG, "Video export finish onStatus:" + status)
                        uploadVideo(params.getDst())
                    }
                }

                override fun onProgress(progress: Int) {
                    Logger2.i(TAG, "Video export progress:" + progress)
                }
            })
            AxisHub.serviceHolder.getService(IExportService::class.java)?.apply {
                if (start(context!!)) {
                    AxisHub.serviceHolder.getService(IExportService::class.java)?.export(params)
                }
            }

        }
    }

    /**
     * A missing file is skipped without any message. On success, the response string is registered
     * as the resource URL through addResource. On failure, a local review-failure system message
     * is posted.
     */
    private fun uploadVideo(videoPath: String?) {
        if (videoPath.isNullOrEmpty()) {
            return
        }

        val videoFile = File(videoPath)
        if (videoFile.exists()) {
            CosUploader.uploadFile(videoFile.absolutePath, object : IMessageCallback3<String> {
                override fun onMessageSuccess(response: String?, errorCode: Int, msg: String) {
                    response?.apply {
                        Logger2.d(TAG, "RemoteFileUploader onMessageSuccess, response = $response")

                        addResource(response, null, 2, 0, 1);
                    }
                }

                override fun onMessageFail(errorCode: Int, ex: java.lang.Exception?) {
                    Logger2.d(TAG, "RemoteFileUploader onMessageFail, errorCode = $errorCode")
                    val service = AxisHub.serviceHolder.getService(ISystemMsgService::class.java)
                    service?.apply {
                        sendAnchorVideoReviewFailMsgLocal()
                    }
                }
            })
        }
    }

    /**
     * This is a nested, non-inner class with no link to the fragment, so its handlers only reach
     * global services and the app context. get returns a new, empty CommonPbResponse on each call.
     */
    private class AddResourceCallback : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
        override fun get(): CommonPbConfig.CommonPbResponse {
            return CommonPbConfig.CommonPbResponse()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, ex: java.lang.Exception?) {
            Logger2.d(TAG, "addResource onMessageFail, errorCode = ${errorCode.code}")
            val service = AxisHub.serviceHolder.getService(ISystemMsgService::class.java)
            service?.apply {
                sendAnchorVideoReviewFailMsgLocal()
            }
        }

        override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
            // The success text is posted through TaskExecutor rather than directly in this
            // handler.
            Logger2.d(TAG, "addResource onMessageSuccess, response = ${response.message.data}")
            // boost success
            TaskExecutor.execute(BoostRewardSuccessTask)
        }


        private object BoostRewardSuccessTask : Runnable {
            override fun run() {
                val service = AxisHub.serviceHolder.getService(ISystemMsgService::class.java)
                service?.apply {
                    // The string comes from the application context, because this nested task has
                    // no fragment or activity to resolve resources from.
                    val text = BasicConfig.getAppContext().getString(R.string.boost_reward_success_nor)
                    sendSystemTextMsgLocal(text)
                }
            }
        }
    }

    /**
     * thumbnailUrl is left out of the map when it is null, while the other keys are always
     * present. The map is sent to the callme_user service's addResource call, and its result is
     * handled by AddResourceCallback.
     */
    private fun addResource(url: String, thumbnailUrl: String?, type: Int, num: Int, location: Int) {
        val bundle =  HashMap<String,Any?>()
        bundle["url"] = url
        thumbnailUrl?.let {
            bundle["thumbnailUrl"] = thumbnailUrl
        }
        bundle["type"] = type
        bundle["num"] = num
        bundle["location"] = location
        ServiceMessenger.sendMapWithCallback(
            "callme_user",
            "addResource",
            bundle,
            AddResourceCallback()
        )
    }

    /**
     * Does nothing when no pre-match fragment exists. Otherwise it enables the boost reward on
     * that fragment and saves the preference that onActivityResult reads to choose between the two
     * boost toasts.
     */
    private fun stopMatchPre() {
        if (matchPreFragment != null) {
            matchPreFragment?.apply {
                setBoostRewardEnabled(true)
            }
            MatchPreFragment.saveBoostRewardPref()
        }
    }

    companion object {
        private const val TAG = "HostMatchFragment"
    }
}
