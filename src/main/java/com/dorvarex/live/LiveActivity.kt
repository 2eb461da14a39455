/*
 * Hosts the live room screen. It asks for audio, camera and storage permissions, then reads
 * LiveEnterParams from the intent, copies them into the activity's LiveViewModel and puts
 * CallmeLiveFragment in the content container. The room interfaces it implements are answered from
 * that view model, or forwarded to the fragment when the fragment implements the same interface. A
 * match result can rebind the view model later, and a flag stops the intent from overwriting that
 * binding. It also watches the process lifecycle to close the room when the app goes to background
 * while the match fragment shows, and on destroy it tells the host client service to exit the
 * room.
 */
package com.dorvarex.live

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProviders

import com.selnovel.live.publicscreen.IPublicScreenChatRoomApi
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.platform.setFullScreenOrNot
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live.api.IMatchSuccessCallback
import com.dorvarex.live.api.LiveEnterParams
import com.dorvarex.live.api.LiveRoomEvent
import com.dorvarex.live.bean.AcceptMicMessageInfo
import com.ysbing.ypermission.PermissionManager
import com.ysbing.ypermission.PermissionUtils
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect

import tv.athena.core.axis.AxisHub
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.util.toast.ToastUtil

class LiveActivity : BaseActivity(), LifecycleObserver, IPublicScreenChatRoomApi,
    ILiveRoomExposed, IMatchSuccessCallback {

    private var liveViewModel: LiveViewModel? = null

    /**
     * Looked up on every access. It is null before showMatchNotification commits the fragment, or
     * when the content container holds another fragment type.
     */
    private val callmeLiveFragment: CallmeLiveFragment?
        get() = supportFragmentManager.findFragmentById(android.R.id.content) as? CallmeLiveFragment

    /**
     * Set only by onMatchSucceed. Once it is true, showMatchNotification skips binding the
     * intent's params, so values from a match are not overwritten.
     */
    private var liveRoomInitialized = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any fragment is added. The true argument makes nested child fragments
        // report their creation and destruction too.
        registerFragmentLifecycle()
        // This observer is removed in onDestroy.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        setFullScreenOrNot(true)
        // Storage is requested but is not required; only the two entries in necessaryPermissions
        // decide whether the room can open.
        val permissions = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val necessaryPermissions = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        )
        PermissionManager.requestPermission(this, permissions,
            object : PermissionManager.PermissionsListener() {
                override fun onPermissionGranted() {
                    parseIntent()
                }

                // The denial path rechecks only the necessary permissions. Example: if only
                // WRITE_EXTERNAL_STORAGE is denied, res is empty and the room still opens; if
                // CAMERA is denied, the activity shows a toast and finishes.
                override fun onPermissionDenied(noPermissionsList: List<PermissionManager.NoPermission>) {
                    super.onPermissionDenied(noPermissionsList)
                    val res = PermissionUtils.getDeniedPermissions(this@LiveActivity, necessaryPermissions)
                    if (res.isEmpty()) {
                        parseIntent()
                    } else {
                        ToastUtil.showToast("You should open camera permission and record audio permission.")
                        Logger2.i("LiveActivity", "没有权限，finish LiveActivity")
                        finish()
                    }
                }
            })
    }

    private fun parseIntent() {
        // The extra must be present, because the !! throws a NullPointerException when it is
        // missing.
        val liveRoomBuilder = intent.getParcelableExtra<LiveEnterParams>("live_room_builder_arg")!!
        showMatchNotification(liveRoomBuilder)
    }

    private fun showMatchNotification(liveRoomBuilder: LiveEnterParams) {
        // ViewModelProviders.of(this) returns the same instance for this activity each time, so
        // this call and the lazy creation in getChatRoomApi share one view model.
        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel::class.java)
        if (!liveRoomInitialized) {
            bindRoomParams(liveRoomBuilder)
        }
        // The call-state event is posted before the fragment is swapped in.
        RxBus.getDefault().post(CallStateEvent(true))
        // commitNowAllowingStateLoss runs the transaction synchronously, so callmeLiveFragment
        // resolves to the new fragment as soon as this returns. It also does not throw if the
        // activity's state has already been saved.
        supportFragmentManager.beginTransaction().replace(
            android.R.id.content,
            CallmeLiveFragment.newInstance(),
            "callme_live_fragment_tag"
        ).commitNowAllowingStateLoss()
    }

    /**
     * Copies each param into the view model field of the same line. It does nothing while
     * liveViewModel is still null, which is the case before showMatchNotification or
     * getChatRoomApi has created it.
     */
    private fun bindRoomParams(liveRoomBuilder: LiveEnterParams) {
        liveViewModel?.apply {
            roomId = liveRoomBuilder.sid
            bean = AcceptMicMessageInfo.parse(liveRoomBuilder.receivedMessage)
            streamUid = liveRoomBuilder.inviteUid
            statusCode = liveRoomBuilder.roomType
            mediaToken = liveRoomBuilder.video_url
            lastTime = liveRoomBuilder.matchId
            isMuted = liveRoomBuilder.forceLinkMic
            liveMode = liveRoomBuilder.inviteToRoomType
            matchInfo = liveRoomBuilder.matchInfoBean
        }
    }

    override fun onResume() {
        // The resume event is posted before super.onResume runs.
        RxBus.getDefault().post(LiveRoomEvent(this, Lifecycle.Event.ON_RESUME))
        super.onResume()
    }

    fun isUserOnLive(): Boolean {
        Logger2.d("LiveActivity", "LiveActivity isUserOnLive ${liveViewModel?.linkUserData?.value}")
        // The user counts as on live only when linkUserData holds a value. It is false while the
        // view model has not been created yet.
        return liveViewModel?.linkUserData?.value != null
    }

    override fun onDestroy() {
        // The destroy event is posted and the process observer is removed before super.onDestroy.
        // The exit request follows afterwards, passing isLiveInProgress, or false when there is no
        // view model.
        RxBus.getDefault().post(LiveRoomEvent(this, Lifecycle.Event.ON_DESTROY))
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        super.onDestroy()
        AxisHub.getService(IHostClientService::class.java)?.exitLiveRoom(liveViewModel?.isLiveInProgress ?: false)
    }

    private fun registerFragmentLifecycle() {
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                Logger2.d("LiveActivity", " onFragmentDestroyed  --> ${f::class.java.canonicalName}")
            }

            override fun onFragmentCreated(
                fm: FragmentManager,
                f: Fragment,
                savedInstanceState: Bundle?
            ) {
                Logger2.d("LiveActivity", " onFragmentCreated  --> ${f::class.java.canonicalName}")
            }

        }, true)
    }

    /**
     * for public screen sdk
     */
    override fun getChatRoomApi(): ChatRoomApi? {
        // The public screen SDK may ask for the chat room before the permission flow has created
        // the view model, so it is created here on demand. The result is null if the SDK instance
        // or its chat room API is null.
        if (liveViewModel == null) {
            liveViewModel = ViewModelProviders.of(this).get(LiveViewModel::class.java)
        }
        return liveViewModel?.getLiveSdkInstance()?.getChatRoomApi()
    }

    /**
     * Dropped silently unless the current fragment implements ILiveRoomExposed.
     */
    override fun inviteToLinkMicMessageReceived(message: LpfLiveinterconnect.InviteLiveInterconnectUnicast?) {
        (callmeLiveFragment as? ILiveRoomExposed)?.inviteToLinkMicMessageReceived(message)
    }

    override fun getOnMicUserId(): Long {
        // Falls back in order: the linked user's uid, then streamUid, then 0.
        return liveViewModel?.linkUserData?.value?.uid ?: (liveViewModel?.streamUid ?: 0)
    }

    override fun isMatchFragmentShowing(): Boolean {
        // Returns false when the fragment is absent or does not implement the interface.
        return (callmeLiveFragment as? ILiveRoomExposed)?.isMatchFragmentShowing()?: false
    }

    override fun finishLiveRoom(preReleaseRes: Boolean) {
        // When preReleaseRes is true, the view model's resources are released before the activity
        // finishes.
        if (preReleaseRes) {
            liveViewModel?.release()
        }
        finish()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish and only when sync is disabled.
        if (!AppConfig2.isSyncEnabled()) {
            moveHomeIfBackground()
        }
    }

    /**
     * Checks only the first entry of the running task list. If its top activity belongs to another
     * package, the host client service is asked to bring the home activity forward, with false as
     * its flag. When the list is null or empty, nothing happens.
     */
    private fun moveHomeIfBackground() {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = manager.getRunningTasks(Integer.MAX_VALUE) ?: return
        if (tasks.size > 0) {
            val topActivity = tasks[0].topActivity
            if (topActivity != null && topActivity.packageName != packageName) {
                AxisHub.getService(IHostClientService::class.java)
                    ?.moveHomeActivityToForeground(this, false)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun appOnPause() {
        Logger2.d("LiveActivity", "App goes to background, appOnPause ")
        // The observer is on the process lifecycle, so it fires when the whole app goes to
        // background. It is removed in onDestroy, and isDestroyed is still checked first.
        if (!isDestroyed && isMatchFragmentShowing()) {
            // Releases resources, then finishes, following the same path as an explicit
            // finishLiveRoom(true).
            finishLiveRoom(true)
        }
    }

    override fun onMatchSucceed(liveRoomBuilder: LiveEnterParams) {
        // The flag is set first so a later showMatchNotification does not rebind the intent's
        // params. The match params are bound next, and then the fragment is notified.
        liveRoomInitialized = true
        bindRoomParams(liveRoomBuilder)
        (callmeLiveFragment as? IMatchSuccessCallback)?.onMatchSucceed(liveRoomBuilder)
    }

    companion object
}
