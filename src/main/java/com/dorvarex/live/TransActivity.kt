/*
 * Shows a loading screen while it forwards a live-interconnect invite into the live room. start
 * serializes the invite proto into the intent. onCreate chooses the loading view, listens for
 * CallStateEvent on RxBus, parses the invite and schedules two timers. After 1.5 s it asks
 * ILiveService to enter the room, and after 5 s it finishes itself. Any CallStateEvent finishes it
 * earlier, and onDestroy disposes every subscription so that pending timers do not fire
 * afterwards.
 */
package com.dorvarex.live

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.live.api.ILiveService
import com.opensource.svgaplayer.SVGAImageView
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import tv.athena.core.axis.AxisHub
import java.util.concurrent.TimeUnit

class TransActivity : BaseActivity() {

    /**
     * Holds both timers so that onDestroy cancels them together.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Kept apart from subscriptions and disposed on its own in onDestroy.
     */
    private var callStateSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans)

        updateLoadingView()

        subscribeCallState()

        startInviteFlow()
    }

    private fun updateLoadingView() {
        // API 19 and below get the plain ProgressBar; newer versions show the SVGA animation on a
        // hardware layer.
        if(Build.VERSION.SDK_INT <= 19) {
            findViewById<SVGAImageView>(R.id.loading_progress).visibility = View.GONE
            findViewById<ProgressBar>(R.id.loading_progress_bar).visibility = View.VISIBLE
        } else {
            findViewById<SVGAImageView>(R.id.loading_progress).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.loading_progress_bar).visibility = View.GONE
            findViewById<SVGAImageView>(R.id.loading_progress).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    private fun subscribeCallState() {
        // Any CallStateEvent closes this screen, whatever it contains.
        callStateSubscription = RxBus.getDefault().toObservable(CallStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { finish() }
    }

    private fun startInviteFlow() {
        // Parses the bytes that start wrote under INVITE_INFO.
        val inviteInfo = LpfLiveinterconnect.InviteLiveInterconnectUnicast.parseFrom(intent.getByteArrayExtra(INVITE_INFO))
        val sendInvite = Observable.timer(1500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                val inviteBytes = LpfLiveinterconnect.InviteLiveInterconnectUnicast.toByteArray(inviteInfo)
                // The activity passes itself as the context, and sid falls back to 0 when the
                // invite has no user info.
                AxisHub.getService<ILiveService>(ILiveService::class.java)
                    ?.enterLiveRoom(this, inviteInfo.inviteUserInfo?.sid ?: 0, inviteBytes)
            })

        // Closes the screen 5 s after creation whether or not entering the room worked, unless the
        // activity is destroyed first.
        val timeout = Observable.timer(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { finish() })
        subscriptions.add(timeout)
        subscriptions.add(sendInvite)
    }

    override fun onDestroy() {
        super.onDestroy()
        callStateSubscription?.dispose()
        if (!subscriptions.isDisposed) subscriptions.dispose()
    }

    companion object {
        private const val INVITE_INFO = "INVITE_INFO"

        /**
         * The proto travels as a byte array under INVITE_INFO, and startInviteFlow parses it back.
         */
        fun start(context: Context, info: LpfLiveinterconnect.InviteLiveInterconnectUnicast) {
            val value = LpfLiveinterconnect.InviteLiveInterconnectUnicast.toByteArray(info)
            val intent = Intent(context, TransActivity::class.java)
            intent.putExtra(INVITE_INFO, value)
            context.startActivity(intent)
        }
    }
}
