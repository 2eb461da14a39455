/*
 * Base activity that, on creation, may mark the window secure, makes the status bar transparent,
 * and finishes when no user is logged in unless a subclass opts out. A resumed flag, set in
 * onResume and cleared in onPause, gates the match notification so it only appears on the page in
 * front. One lazily built loading dialog, a lazily created disposable set disposed in onDestroy,
 * and a lazy view-id cache are shared with subclasses.
 */
package com.dorvarex.callme.framework.platform

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.dorvarex.callme.framework.bean.MatchUser
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.DisplayUtils
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.framework.widget.dialog.MatchNotificationDialog
import com.dorvarex.callme.framework.widget.dialog.OnKeyDownListener
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import tv.athena.annotation.MessageBinding
import tv.athena.platform.components.AeFragmentActivity

open class BaseActivity: AeFragmentActivity() {

    private val tag = "BaseActivity"

    private var resumed = false

    private var disposables: CompositeDisposable? = null

    private var loadingDialog: LoadingDialog? = null

    private var viewCache: HashMap<Int, View?>? = null

    protected val isActivityResumed get() = resumed


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE is set only for this combination of the two config flags; it keeps the
        // window out of screenshots and non-secure displays.
        if (AppConfig2.isSyncEnabled && AppConfig2.enabled.not()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        setTransparentStatus(true)
        DisplayUtils.init(this)

        // This runs after super.onCreate and only calls finish(), so a subclass's onCreate code
        // after its super call still executes.
        if (tv.athena.auth.api.AuthCore.isLogined().not() && allowWithoutLogin().not()) {
            Logger2.e(tag, "finish without login this = $this")
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    @MessageBinding
    fun onMatchingSuccess(msg: MatchUser) {
        // The message is dropped, not queued, while paused: a match received in the background
        // never shows a notification later.
        if (isActivityResumed.not()) {
            return
        }

        showMatchNotification(msg)
    }

    open fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .build()

            // Any key the dialog reports, whatever its code, is routed to onBackPressed, so back
            // on the loading dialog acts as back on the page.
            loadingDialog?.setOnKeyDownListener(object : OnKeyDownListener {
                override fun onKeyDown(di: DialogInterface?, i: Int, event: KeyEvent?) {
                    onBackPressed()
                }

            })
        }
        loadingDialog?.apply {
            if (!isShowing) {
                show(this@BaseActivity)
            }
        }
    }

    open fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    fun hideLoading() = dismissLoading()

    private fun showMatchNotification(user: MatchUser?) {
        val dialog = MatchNotificationDialog()
        dialog.arguments = Bundle().apply { putString("extra_match_user_name", user?.name) }
        dialog.show(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelDisposables()
    }

    protected open fun cancelDisposables() {
        disposables?.dispose()
    }

    /**
     * After onDestroy the set is disposed, and RxJava's CompositeDisposable disposes anything
     * added to it at once.
     */
    open fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    open fun getViewCached(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(resId)
        // A null lookup is stored but reads back as null, so ids missing from the layout are
        // searched again on every call.
        if (view == null) {
            view = findViewById(resId)
            viewCache?.put(resId, view)
        }
        return view
    }

    /**
     * Whether this page may stay open while the user is not logged in.
     */
    open fun allowWithoutLogin(): Boolean {
        return false
    }
}
