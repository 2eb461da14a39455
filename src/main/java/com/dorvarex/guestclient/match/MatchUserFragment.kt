/*
 * Runs the match screen: a live camera preview sits behind the controls, and the user picks a
 * match type, starts a match, or opens their own page and call history. The ViewModel's LiveData
 * drives the reactions. A successful match opens a live room. A failed match shows a toast, the
 * recharge dialog or the edit-profile dialog. The camera follows the fragment lifecycle: it is
 * built in onViewCreated, started once permission is granted, paused in onPause or when hidden,
 * resumed in onResume or when shown, and released in onDestroyView. The cameraPreviewing flag is
 * shared across these steps so a preview is not started twice.
 */
package com.dorvarex.guestclient.match

import android.Manifest
import android.graphics.drawable.Drawable
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.WalletApi
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.event.StringEvent
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.ThrottleGate
import com.dorvarex.callme.login.network.LoginStateMessage
import com.dorvarex.callme.personal.api.IMyPersonService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.videobeauty.IVideoBeautyService
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.ClickFilter
import com.dorvarex.live.api.ILiveService
import com.gyf.immersionbar.ImmersionBar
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_match_user.*
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.event.AuthEvent
import tv.athena.core.axis.AxisHub
import tv.athena.klog.api.LogWrapper
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.NetworkUtil
import tv.athena.util.VersionUtil
import tv.athena.util.toast.ToastUtil

/**
 * One instance handles four kinds of callbacks: view clicks, coin-charge results from the recharge
 * dialog, record errors, and camera open and release events from NewVideoRecord.
 */
class MatchUserFragment : BaseImmersionFragment(), View.OnClickListener,
    CoinsChargeListener, MediaRecordErrorListener, ICameraEventCallback {

    companion object {
        private const val TAG = "MatchUserFragment"
    }

    /**
     * The ViewModel is scoped to this fragment and created on first access, so observers added in
     * setupObservers and observeEvents all share the same instance.
     */
    private val matchUserViewModel: MatchUserViewModel by lazy {
        ViewModelProviders.of(this).get(MatchUserViewModel::class.java)
    }
    /**
     * Created once and reused by showMatchTypeDialog, so the same dialog object is shown again on
     * later clicks.
     */
    private var matchTypeDialog: MatchTypeListDialog? = null

    private var editUserInfoDialog: MatchEditUserInfoDialog? = null

    /**
     * Set when the finishSecondRandomMatch unicast arrives. The next onResume then opens the match
     * type dialog so the guide can follow it, and showRandomGuide clears the flag.
     */
    private var pendingRandomGuide = false

    /**
     * Makes the guide-shown report fire only once per show and the guide-hidden report fire only
     * after a show. hideRandomGuide resets it so the cycle can repeat.
     */
    private var randomGuideShown = false

    /**
     * True once a preview has been started or resumed here. It stops startCameraPreview and
     * onHiddenChanged from starting the camera again. pauseCamera and releaseVideoRecord clear it.
     */
    private var cameraPreviewing = false

    /**
     * Assigned only by initVideoRecord, and only when isAlive() is true. Code that may run without
     * it checks isVideoRecordInit() first.
     */
    private lateinit var videoRecord: NewVideoRecord

    /**
     * Holds the facing reported by the last successful camera open. It goes back to FacingUnknown
     * when the camera is released.
     */
    private var cameraFacing = CameraDataUtils.CameraFacing.FacingUnknown

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarColor(R.color.black)
            .fitsSystemWindows(true)
            .init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_match_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupObservers, which passes videoRecord to the beauty service. Reading
        // a lateinit property that was never assigned throws UninitializedPropertyAccessException.
        initVideoRecord()
        setupObservers()
        // Loads the match type list, user info and current match type. Their LiveData observers
        // are already attached by setupObservers, so the results update the views.
        resetMatchData()
        observeEvents()
        reportPageView()
    }


    private fun observeEvents() {
        // Each login state change reloads the match data, delivered on the main thread. The
        // subscription is handed to addDisposable.
        val networkSubscribe = RxBus.getDefault()
            .register(LoginStateMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<LoginStateMessage> {
                resetMatchData()
            })
        addDisposable(networkSubscribe)
        matchUserViewModel.userInfoLiveData.observe(this@MatchUserFragment, Observer<UserInfo?> {
            if (it != null) {
                // The default avatar follows AppConfig2.isSyncEnabled(): the male icon when true,
                // the female icon otherwise.
                val defaultAvatarRes = if (AppConfig2.isSyncEnabled()) {
                    R.drawable.default_male_icon
                }else{
                    R.drawable.default_female_icon
                }
                ImageLoader2.loadNoCache(myPageBtn.getMainImageView(), it.avatar, defaultAvatarRes)
                // The red dot on the my-page button stays visible until the first click on that
                // button stores false under this key. The key defaults to true, so it starts out
                // shown.
                if (MmkvPreferences.getInstance().getBoolean("KEY_FIRST_CLICK_MY_PAGE", true)) {
                    myPageRedPoint.visibility = View.VISIBLE
                }
            }
        })
    }


    @MessageBinding
    fun registerUnicast(event: ServiceUnicastEvent) {
        Logger2.info(TAG, "ServiceUnicastEvent event function:${event.functionName}  serviceName: ${event.serviceName}")
        // Only the userInfoChangeEvent function of svc_callme_cast refreshes user info. Every
        // other unicast is just logged.
        if (event.serviceName == "svc_callme_cast" && event.functionName == "userInfoChangeEvent") {
            Logger2.debug(TAG, "update user info")
            matchUserViewModel.fetchUserInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // A missing context counts as permission not granted.
        val cameraPermissionGranted =
            context?.run { ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED } ?: false
        // The recorder is resumed only when all four hold: it exists, the fragment is visible, the
        // camera is granted, and no preview is marked running. The beauty effect is then attached
        // to the recorder again.
        if (isVideoRecordInit() && isFragmentVisible() && cameraPermissionGranted && !cameraPreviewing) {
            videoRecord?.onResume()
            (activity)?.let {
                val videoBeautyService =
                    AxisHub.serviceHolder.getService(IVideoBeautyService::class.java)
                videoBeautyService?.initRecordBeauty(it, videoRecord)
            }
        }

        // The dialog is opened with the guide flag set, so the random guide appears only after the
        // user cancels the dialog.
        if (pendingRandomGuide){
            showMatchTypeDialog(true)
        }
        // Hides the red dot after returning from the my-page screen, once the first-click flag has
        // been cleared.
        if (!MmkvPreferences.getInstance().getBoolean("KEY_FIRST_CLICK_MY_PAGE", true)){
            myPageRedPoint.visibility = View.INVISIBLE
        }
        matchUserViewModel.applyUpdatedMatchType()
    }

    override fun onPause() {
        super.onPause()
        Logger2.info(TAG, "onPause camera close")
        pauseCamera()
    }

    /**
     * Clearing cameraPreviewing lets a later onResume, onHiddenChanged or startCameraPreview open
     * the camera again.
     */
    private fun pauseCamera() {
        if (isVideoRecordInit()) {
            Logger2.info(TAG, "camera Pause !!")
            cameraPreviewing = false
            videoRecord.onPause()
        }
    }

    private fun setupObservers() {
        // Only the camera permission is checked again on denial. The storage permissions may stay
        // denied without blocking the preview.
        val cameraPermission: Array<String> = arrayOf(Manifest.permission.CAMERA)
        PermissionManager.requestPermission(
            this@MatchUserFragment,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : PermissionManager.PermissionsListener() {
                override fun onPermissionGranted() {
                    Logger2.info(TAG, "onPermissionGranted")
                    startCameraPreview()
                }

                override fun onPermissionDenied(noPermissionsList: List<PermissionManager.NoPermission>) {
                    super.onPermissionDenied(noPermissionsList)
                    Logger2.info(TAG, "onPermissionDenied")
                    activity?.let {
                        // Example: CAMERA granted but READ_EXTERNAL_STORAGE denied gives an empty
                        // list, so the preview starts and no toast is shown. If CAMERA is denied,
                        // or there is no activity, the toast is shown instead.
                        val deniedList = cameraPermission.filter { permission -> ContextCompat.checkSelfPermission(it, permission) != PackageManager.PERMISSION_GRANTED }
                        if (deniedList.isEmpty()) {
                            startCameraPreview()
                            return
                        }
                    }
                    ToastUtil.show("Permissions not granted")
                }
            }
        )

        activity?.let {
            val videoBeautyService =
                AxisHub.serviceHolder.getService(IVideoBeautyService::class.java)
            // Places the beauty settings UI in record_beauty_setting_layout through the child
            // fragment manager, bound to this recorder.
            videoBeautyService?.showRecordBeautyFragment(
                it,
                childFragmentManager,
                R.id.record_beauty_setting_layout,
                videoRecord
            )
        }

        clickMatchView.setOnClickListener(this)
        matchTypeCl.setOnClickListener(this)
        myPageBtn.setOnClickListener(this)
        tv_call_history.setOnClickListener(this)
        matchUserViewModel.curMatchType.observe(this@MatchUserFragment, Observer { type ->
            type?.let {
                var drawable: Drawable? = activity?.getDrawable(R.drawable.ic_gender)
                // Icon by type id: 0 keeps ic_gender, 2 uses vector_male, and any other id uses
                // vector_female. For example, id 1 shows vector_female. The type's name is shown
                // beside it.
                if (it.id != 0) {
                    drawable = if (it.id == 2) {
                        activity?.getDrawable(R.drawable.vector_male)
                    } else {
                        activity?.getDrawable(R.drawable.vector_female)
                    }
                }
                drawable?.let { userIconIv.setImageDrawable(it) }
                infoGenderTv.text = it.name
            }

        })

        // Every change, null included, posts a StringEvent "goddess" on RxBus. The Boolean value
        // itself is ignored.
        matchUserViewModel.matchEnabled.observe(this@MatchUserFragment, GoddessEventObserver)

        // Any emission, whatever its value, reports the event and opens the recharge dialog.
        matchUserViewModel.matchSwitch.observe(
            this@MatchUserFragment,
            Observer {
                val reportService = AxisHub.serviceHolder.getService(IEventReporter::class.java)
                reportService?.reportEvent("10605", "0001", null)
                showRechargeDialog()
            })

        matchUserViewModel.matchStatus
            .observe(this@MatchUserFragment, Observer {
                it?.let { status ->
                    when (status.state) {
                        LoadStatus.SUCCESS -> {
                            (activity)?.let { fragmentActivity ->
                                val pair = status.data as? Pair<*, *>
                                if (pair != null){
                                    Logger2.info("MatchUserFragment", "matchId:${pair.second as Long}")
                                    val matchResultBean = matchUserViewModel.matchResult.value
                                    Logger2.info(
                                        "MatchUserFragment",
                                        "视频url:${matchResultBean?.url}"
                                    )
                                    // The bean combines the match id with the latest matchResult.
                                    // A missing result or field falls back to 0L or an empty URL.
                                    val matchInfoBean = MatchInfoBean(
                                        pair.second as Long,
                                        matchResultBean?.sid ?: 0L,
                                        matchResultBean?.userInfoVO?.uid ?: 0L,
                                        matchResultBean?.url ?: ""
                                    )
                                    val matching =
                                        AxisHub.serviceHolder.getService(ILiveService::class.java)
                                    matching?.startLiveRoomForMatch(fragmentActivity, matchInfoBean)
                                }
                            }
                        }
                        LoadStatus.FAILED -> {
                            val result = status.data
                            // Failure routing: an error with Int data shows the network error
                            // toast; an error or non-Int data otherwise shows the search-failed
                            // toast; no error with Int data is treated as a code. For example, a
                            // code of 100 opens recharge, 16 opens profile editing, and 7 does
                            // nothing.
                            if (status.error != null || result !is Int) {
                                if (status.error != null && result is Int) {
                                    ToastUtil.show(R.string.home_net_work_error_1)
                                } else {
                                    ToastUtil.show(R.string.match_start_search_fail)
                                }
                            } else {
                                if (result == 100) {
                                    showRechargeDialog()
                                } else if (result == 16) {
                                    showEditUserInfoDialog()
                                } else {
                                }
                            }

                        }
                        else -> {}
                    }
                }
            })

        // An auth event refreshes user info, for example after a sign-in changes the account.
        val loginSubscribe =
            RxBus.getDefault().register(AuthEvent::class.java).subscribe(Consumer<AuthEvent> {
                matchUserViewModel.fetchUserInfo()
            })

        val secondMatchCastSubscribe = RxBus.getDefault()
            .register(ServiceUnicastEvent::class.java)
            .subscribe(Consumer<ServiceUnicastEvent> { message ->
                if (message.serviceName == "svc_callme_cast" && message.functionName == "finishSecondRandomMatch") {
                    Logger2.info(TAG,"收到第二次匹配成功单播，展示引导")
                    pendingRandomGuide = true
                }
            })

        addDisposable(loginSubscribe)
        addDisposable(secondMatchCastSubscribe)
    }

    /**
     * Called at view creation and on each login state change, so the type list, user info and
     * current type are reloaded together.
     */
    private fun resetMatchData() {
        matchUserViewModel.loadMatchTypeList()
        matchUserViewModel.fetchUserInfo()
        matchUserViewModel.initCurMatchType()
    }

    private fun reportPageView() {
        val reportService = AxisHub.serviceHolder.getService(IEventReporter::class.java)
        reportService?.reportEvent("10601", "0002", null)
    }

    override fun onDestroyView() {
        Logger2.info(TAG, "cameraView clearCameraListeners")
        // The camera is paused and the recorder released before super.onDestroyView, while the
        // surface view and the activity are still reachable.
        pauseCamera()
        releaseVideoRecord()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            Logger2.info(TAG, "hideFragment camera close")
            pauseCamera()
        } else if (isVideoRecordInit() && !cameraPreviewing) {
            Logger2.info(TAG, "showFrament camera open")
            cameraPreviewing = true
            videoRecord?.onResume()
        }
    }

    override fun onClick(view: View?) {
        // A null view skips the fast-click filter and then matches no branch.
        if (view != null && ClickFilter.isFastClick(view)) {
            return
        }
        when (view?.id) {
            R.id.clickMatchView -> {
                // Without a network the click stops here, so no report is sent and no match
                // starts.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.show(R.string.home_net_work_error_1)
                    return
                }
                val reportService = AxisHub.serviceHolder.getService(IEventReporter::class.java)
                reportService?.reportEvent("10602", "0001", null)
                // The profile dialog takes the place of matching while the profile is incomplete
                // and that dialog has not been marked as shown.
                if (shouldShowEditUserInfo()) {
                    showEditUserInfoDialog()
                } else {
                    activity?.let {
                        // The match starts with the current type's id, or with the ViewModel's
                        // default type when none is set.
                        matchUserViewModel.startMatchUser(matchUserViewModel.getCurMatchTypeOrDefault().id)
                    }
                }
            }

            R.id.matchTypeCl -> {
                val reportService = AxisHub.serviceHolder.getService(IEventReporter::class.java)
                reportService?.reportEvent("10612", "0001", null)
                showMatchTypeDialog()
                hideRandomGuide()
            }

            R.id.myPageBtn -> {
                context?.let {
                    AxisHub.serviceHolder.getService(IMyPersonService::class.java)
                        ?.toMy(it)
                    // Storing false keeps the red dot hidden both here and in every later onResume
                    // and user info update.
                    MmkvPreferences.getInstance().putBoolean("KEY_FIRST_CLICK_MY_PAGE", false)
                    myPageRedPoint.visibility = View.INVISIBLE
                    val reportService = AxisHub.serviceHolder.getService(IEventReporter::class.java)
                    reportService?.reportEvent("10504", "0001")
                }
            }
            R.id.tv_call_history -> {
                // A second, global throttle on top of ClickFilter applies to the call history
                // entry only.
                if (ThrottleGate.isThrottled()) return
                context?.let {
                    AxisHub.serviceHolder.getService(IGuestClientService::class.java)
                        ?.launchCallRecordList(it)
                }
                val reportService = AxisHub.serviceHolder.getService(IEventReporter::class.java)
                reportService?.reportEvent("10613", "0001", HashMap())
            }
        }
    }

    private fun showRandomGuide(){
        // The dashed background marks the match type control while the guide is visible.
        group_random_guide.visibility = View.VISIBLE
        matchTypeCl.background = resources.getDrawable(R.drawable.shape_rectangle_dash)
        if (!randomGuideShown){
            val reportService = AxisHub.serviceHolder.getService(IEventReporter::class.java)
            reportService?.reportEvent("10625", "0002", null)
        }

        // Each view referenced by the guide group gets a click listener that opens the type dialog
        // and dismisses the guide, the same as clicking the control itself.
        group_random_guide.referencedIds.forEach {  id ->
            root.findViewById<View>(id).setOnClickListener {
                showMatchTypeDialog()
                hideRandomGuide()
            }
        }

        pendingRandomGuide = false
        randomGuideShown= true
    }

    private fun hideRandomGuide(){
        group_random_guide.visibility = View.GONE
        // Restores the normal background. The hidden report is sent only if the guide was shown,
        // so a plain click on matchTypeCl without the guide reports nothing here.
        matchTypeCl.background = resources.getDrawable(R.drawable.match_user_cur_gender_shape)
        if (randomGuideShown){
            val reportService = AxisHub.serviceHolder.getService(IEventReporter::class.java)
            reportService?.reportEvent("10626", "0001", null)
        }
        randomGuideShown = false
    }

    private fun shouldShowEditUserInfo(): Boolean {
        // The preference key comes from a string resource, so a missing activity passes a null
        // key.
        val hadShowedUserEdit = MmkvPreferences.getInstance().getBoolean(
            activity?.getString(R.string.match_had_show_user_info_edit),
            false
        )
        val userInfo = matchUserViewModel.getUserInfo()
        // True when the dialog was never marked shown and any of these holds: empty nickname, no
        // birthday, or sex 0. For example, nickname "" gives true, and a null userInfo also gives
        // true because isEmpty(null) is true.
        return !hadShowedUserEdit && (TextUtils.isEmpty(userInfo?.nickname)
            || userInfo?.birthday == null || userInfo?.sex == 0)
    }

    private fun showMatchTypeDialog(showRandomGuideAfterDimiss:Boolean = false) {
        // Skipped while the fragment is hidden or detached, so a pending guide request has no
        // effect in that state.
        if (!this@MatchUserFragment.isHidden && this@MatchUserFragment.isAdded) {
            if (matchTypeDialog == null || !matchTypeDialog!!.isShowing()) {
                if (matchTypeDialog == null) {
                    matchTypeDialog = MatchTypeListDialog.newInstance()
                }
                // The callback is replaced on every show, so the most recent caller decides
                // whether cancelling shows the guide.
                matchTypeDialog?.cancelCallback = { if (showRandomGuideAfterDimiss) showRandomGuide() }
                matchTypeDialog?.show(this@MatchUserFragment)
            }
        }
    }

    private fun showRechargeDialog() {
        // Passing this fragment as the listener routes onPaySuccess, onPayFail and onDisMiss back
        // here.
        if (isAlive()) {
            val walletApi = AxisHub.serviceHolder.getService(WalletApi::class.java)
            walletApi?.showRechargeCoinsDialog(
                childFragmentManager,
                3,
                5,
                this,
                getString(R.string.match)
            )
        }
    }

    override fun onDisMiss() {
        LogWrapper.info(TAG, "onDisMiss")
    }

    override fun onPayFail(code: Int, failReason: String?) {
        // The toast is posted to the UI thread. With no activity the result is dropped.
        activity?.runOnUiThread(PayFailRunnable(failReason))
    }

    private fun showEditUserInfoDialog() {
        if (!this@MatchUserFragment.isHidden && this@MatchUserFragment.isAdded) {
            // Unlike the match type dialog, a new instance is created each time no profile dialog
            // is showing.
            if (editUserInfoDialog == null || !editUserInfoDialog!!.isShowing()) {
                editUserInfoDialog = MatchEditUserInfoDialog.newInstance()
                editUserInfoDialog?.show(this)
            }
        }
    }

    override fun onPaySuccess() {
        activity?.runOnUiThread(PaySuccessRunnable)
    }

    private fun isVideoRecordInit(): Boolean {
        return this::videoRecord.isInitialized
    }

    private fun initVideoRecord() {
        if (isAlive()) {
            // Both Z-order calls draw the camera surface above the window, which layers it over
            // the fragment's content.
            effect_record_surfaceview?.setZOrderOnTop(true)
            effect_record_surfaceview?.setZOrderMediaOverlay(true)
            // The recorder uses 540p and ASPECT_RATIO_OTHER with zero dimensions. The next calls
            // register this fragment for errors and camera events and turn audio recording off.
            videoRecord = NewVideoRecord(
                context,
                effect_record_surfaceview,
                ResolutionType.R540P
            )
            videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_OTHER, 0, 0)
            videoRecord.setRecordErrorListener(this)
            videoRecord.setCameraEventCallback(this)
            videoRecord.setYyVersion(VersionUtil.getVersionName(context!!))
            videoRecord.setEnableAudioRecord(false)// 关闭音频录制
            (activity)?.let {
                val videoBeautyService = AxisHub.serviceHolder.getService(IVideoBeautyService::class.java)
                videoBeautyService?.initRecordBeauty(it, videoRecord)
            }
        }
    }

    private fun startCameraPreview() {
        try {
            if (isVideoRecordInit() && !cameraPreviewing) {
                // The flag is set before the call, so a reentrant call does nothing. A
                // VideoRecordException clears it again so a later permission grant or resume can
                // retry.
                cameraPreviewing = true
                videoRecord?.startPreview(PreviewStartListener)
            }
        } catch (e: VideoRecordException) {
            cameraPreviewing = false
            LogWrapper.error(TAG, e.message.toString())
            e.printStackTrace()
        }
    }

    private fun releaseVideoRecord() {
        (activity)?.let {
            val videoBeautyService = AxisHub.serviceHolder.getService(IVideoBeautyService::class.java)
            videoBeautyService?.removeRecordBeautyEffect(it, videoRecord)
        }

        if (isVideoRecordInit()) {
            cameraPreviewing = false
            videoRecord?.run {
                stopPreview()
                setEnabled(false)
                setFaceDetectionListener(null)
                setCameraEventCallback(null)
                setRecordErrorListener(null)
                release()
            }
        }
    }

    override fun onVideoRecordError(errorCode: Int, message: String?) {
        LogWrapper.error(TAG, "record error, message = $message")
    }

    override fun onCameraOpenSuccess(cameraId: CameraDataUtils.CameraFacing) {
        LogWrapper.debug(TAG, "onCameraOpenSuccess, cameraId = $cameraId")
        cameraFacing = cameraId
    }

    override fun onCameraRelease(cameraId: CameraDataUtils.CameraFacing) {
        LogWrapper.debug(TAG, "onCameraRelease, cameraId = $cameraId")
        cameraFacing = CameraDataUtils.CameraFacing.FacingUnknown
    }

    override fun onCameraPreviewParameter(cameraId: CameraDataUtils.CameraFacing, frame: CameraFrame?) {
        LogWrapper.debug(TAG, "onCameraPreviewParameter, cameraId = $cameraId")
    }

    override fun onCameraOpenFail(cameraId: CameraDataUtils.CameraFacing, failReason: String?) {
        LogWrapper.debug(TAG, "onCameraOpenFail, cameraId = $cameraId")
    }

    /**
     * A stateless singleton used as the preview start listener. It only logs when the preview
     * begins.
     */
    private object PreviewStartListener : IVideoPreviewListener {
        override fun onStart() {
            LogWrapper.info(TAG, "startPreview")
        }
    }

    /**
     * A singleton observer, so it holds no reference to the fragment. It posts the same event
     * whatever the value.
     */
    private object GoddessEventObserver : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {
            postGoddessEvent(t)
        }

        private fun postGoddessEvent(isStartMatch: Boolean?) {
            RxBus.getDefault().post(StringEvent("goddess"))
        }
    }

    /**
     * failReason.toString() turns a null reason into the text "null".
     */
    private class PayFailRunnable(private val failReason: String?) : Runnable {
        override fun run() {
            ToastUtil.show(failReason.toString())
        }
    }

    private object PaySuccessRunnable : Runnable {
        override fun run() {
            ToastUtil.show("recharge success")
        }
    }
}
