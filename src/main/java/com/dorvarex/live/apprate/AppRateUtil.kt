/*
 * Decides whether to ask the user to rate the app and shows that prompt, keeping two values in
 * MmkvPreferences: a rated flag and the time of the last decline. shouldShowRateDialog reads both
 * values, and the dialog's buttons write them through markRatedFlag and saveNoThanksTime. After a
 * rating the prompt is suppressed for good; after a decline it stays suppressed while
 * TimeUtils.isToday holds for the saved time. showRateDialog does not check shouldShowRateDialog
 * itself, so callers check it first.
 */
package com.dorvarex.live.apprate

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.framework.util.DialogCommentUtils
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.R
import tv.athena.core.axis.AxisHub
import tv.athena.util.common.TimeUtils

object AppRateUtil {

    private const val TAG = "AppRateUtil"

    /**
     * When nothing has been saved, the decline time defaults to 0L (the epoch), which is not
     * today, so a first-time user is shown the prompt.
     */
    fun shouldShowRateDialog(): Boolean {
        return if (MmkvPreferences.getInstance()
                .getBoolean("has_rate_app", false)
        ) {
            false

        } else {
            !TimeUtils.isToday(
                MmkvPreferences.getInstance()
                    .getLong("no_thanks_time", 0L)
            )
        }
    }

    // No need to check if we should show dialog or not.
    fun showRateDialog(context: Context, function: (() -> Unit)?) {
        // Both outside taps and the back key are disabled, so the dialog closes through its
        // buttons.
        val dialog = DialogCommentUtils.showDialog(context, R.layout.dialog_assess_app).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Rate
        dialog.findViewById<TextView>(R.id.assess_app_tv_rate).setOnClickListener {
            launchMarket(context)
            // The market intent is started first. Saving the flag, dismissing and reporting wait
            // until this thread's message queue is idle. Returning false removes the idle handler
            // after this single run.
            Looper.myQueue().addIdleHandler {
                markRatedFlag()
                DialogUtils.dismiss(dialog)
                val eventLogger = AxisHub.getService(IEventReporter::class.java)
                eventLogger?.report("10126", "0001")
                false
            }
        }

        // No, thanks btn
        dialog.findViewById<TextView>(R.id.assess_app_tv_no_thanks).setOnClickListener {
            saveNoThanksTime()
            DialogUtils.dismiss(dialog)
            val eventLogger = AxisHub.getService(IEventReporter::class.java)
            eventLogger?.report("10127", "0001")
        }

        // Both buttons dismiss the dialog, so the caller's callback runs after either choice. A
        // null callback means nothing runs.
        dialog.setOnDismissListener {
            function?.invoke()
        }

        // Reports that the dialog was shown. The button events are reported separately when they
        // are tapped.
        val eventLogger = AxisHub.getService(IEventReporter::class.java)
        eventLogger?.report("10125", "0002")
    }


    private fun launchMarket(context: Context) {
        val packageName = context.packageName
        val uri = Uri.parse("market://details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // setPackage limits the intent to the Play Store app. If that app is missing,
            // startActivity throws, and the catch opens the store web page instead. If that also
            // fails, the error is only logged.
            intent.setPackage("com.android.vending")
            context.startActivity(intent)
        } catch (e: Exception) {
            val webUrl = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            val webIntent = Intent(Intent.ACTION_VIEW, webUrl)
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(webIntent)
            } catch (ex: Exception) {
                Logger2.e(TAG, "Failed to launch app market!")
            }
        }
    }

    private fun markRatedFlag() {
        MmkvPreferences.getInstance().putBoolean("has_rate_app", true)
        // Rating also stamps the decline time, though the rated flag alone already makes
        // shouldShowRateDialog return false.
        saveNoThanksTime()
    }

    private fun saveNoThanksTime() {
        MmkvPreferences.getInstance()
            .putLong("no_thanks_time", System.currentTimeMillis())
    }
}
