/*
 * Shows a contact and settings screen with entries for applying as an anchor, sending feedback and
 * logging out, plus the installed version name. Each entry looks up its service from AxisHub when
 * it is clicked. If a service is missing, that click only logs. The anchor entry subscribes to two
 * LiveData streams of ApplyAnchorViewModel and then asks it to check the status. The observer that
 * reacts opens the next screen and finishes this one. Logout clears the session, opens the login
 * screen and closes every activity of the task down to this one.
 */
package com.dorvarex.guestclient.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.api.IApplyAnchorService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.dialog.WhatsAppLaunchTipDialog
import com.dorvarex.guestclient.viewmodel.ApplyAnchorViewModel
import kotlinx.android.synthetic.main.activity_contact_us.*
import tv.athena.core.axis.AxisHub
import tv.athena.util.VersionUtil

class ContactUsActivity() : BaseActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, ContactUsActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var applyAnchorViewModel: ApplyAnchorViewModel
    private var whatsAppDialog: WhatsAppLaunchTipDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        // The ViewModel is scoped to this activity, so every call to observeAnchorStatus works on
        // the same instance and its LiveData.
        applyAnchorViewModel = ViewModelProviders.of(this).get(ApplyAnchorViewModel::class.java)
        initViews()
        initData()
    }

    private fun initViews() {
        tool_bar?.setTitle(R.string.contact_us)
        tool_bar?.setNavigationIcon(R.drawable.back_black)
        tool_bar?.setNavigationOnClickListener { finish() }
        // Each tap runs observeAnchorStatus, which clears earlier observers first, so repeated
        // taps trigger a new check without stacking callbacks.
        v_apply_anchor.setOnClickListener {
            observeAnchorStatus()
        }

        v_contact_whatsapp.setOnClickListener { }

        v_contact_feedback.setOnClickListener {
            onFeedbackClick()
        }

        // The logout button appears only when a login service exists and reports a Google login.
        // The check runs once at creation and is not refreshed later.
        var loginService = AxisHub.getService(ILoginService::class.java)
        if (loginService != null && loginService.isLoginGoogle()) {
            setting_logout_btn.visibility = View.VISIBLE
        } else {
            setting_logout_btn.visibility = View.GONE
        }

        setting_logout_btn.setOnClickListener {
            onLogoutClick()
        }

        txv_current_version.text = VersionUtil.getVersionName(AppConfig2.appContext)
    }

    private fun initData() {
    }

    private fun onFeedbackClick() {

        val service = AxisHub.getService(IFeedbackLogService::class.java)
        if (service != null) {
            // The call runs only when a feedback service is registered. The log line below is
            // written either way.
            service.toFeedback(this, 0)
        }
        Logger2.log("ContactUsActivity", "my_feedback_item_btn")
    }

    private fun onLogoutClick() {
        Logger2.log("ContactUsActivity", "setting_logout_btn")
        val loginService = AxisHub.getService(ILoginService::class.java)
        // The session is cleared before the login screen is opened. The service is looked up again
        // for that second step.
        loginService?.logOut()
        var loginService2 = AxisHub.getService(ILoginService::class.java)
        loginService2?.let {
            it.toClientLoginActivity(this, null, 2, true)
        }
        // finishAffinity closes this activity and those below it in the task, so pressing back
        // from the login screen cannot return to a logged-in page.
        finishAffinity()
    }

    override fun onDestroy() {
        whatsAppDialog?.dismiss()
        super.onDestroy()
    }

    private fun observeAnchorStatus() {
        // Removing both sets of observers before adding new ones leaves exactly one observer per
        // stream after any number of taps.
        applyAnchorViewModel.needApplyLiveData.removeObservers(this)
        applyAnchorViewModel.isAnchorLiveData.removeObservers(this)
        applyAnchorViewModel.needApplyLiveData.observe(this, Observer {
            // Only a false value acts: it opens the apply screen and closes this one. A true value
            // is ignored here and leaves the decision to isAnchorLiveData.
            if (!it) {
                Logger2.log("ContactUsActivity", "hasAnchor info: false")
                val service = AxisHub.getService(IApplyAnchorService::class.java)
                service?.let {
                    it.toApplyAnchor(this, isAnchor = false, isVideo = false)
                }
                finish()
            }
        })
        applyAnchorViewModel.isAnchorLiveData.observe(this, Observer {
            // true routes to toApplyAnchor and false to toReviewAnchor. Either way the activity
            // finishes after the hand-off.
            if (it) {
                Logger2.log("ContactUsActivity", "hasAnchor info: true")
                val service = AxisHub.getService(IApplyAnchorService::class.java)
                service?.let {
                    it.toApplyAnchor(this, isAnchor = false, isVideo = false)
                }
                finish()
            } else {
                val service = AxisHub.getService(IApplyAnchorService::class.java)
                service?.let {
                    it.toReviewAnchor(this, isAnchor = false, isVideo = false)
                }
                finish()
            }
        })
        // The check is triggered only after both observers are attached, so its results reach
        // them.
        applyAnchorViewModel.checkAnchorStatus(null)
    }
}
