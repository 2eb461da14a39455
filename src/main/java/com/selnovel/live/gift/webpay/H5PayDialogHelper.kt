/*
 * Decides which follow-up dialog to show after a cancelled or failed payment. handlePayResult
 * first bumps a per-day counter for the outcome. If the H5 bank pay service and an enabled config
 * exist and the counter has reached the config's threshold, it shows a tips dialog at most once
 * per day per outcome. Every other path ends in showPayFailContactDialog, which keeps its own
 * cumulative count and appears only once that count reaches a stored limit and a contact uid is
 * set. All counters and flags live in MmkvPreferences.
 */
package com.selnovel.live.gift.webpay

import android.annotation.SuppressLint
import android.app.Activity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.selnovel.live.gift.IH5BankPayService
import com.selnovel.live.gift.R
import com.dorvarex.callme.commonresource.dialog.H5PayTipsDialog
import com.dorvarex.callme.commonresource.dialog.IH5PayDlgClickListener
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.PlatformUtils
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.framework.util.DialogCommentUtils
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.statistic.IEventReporter
import com.im.api.IIMUI
import java.text.SimpleDateFormat
import java.util.Date
import tv.athena.core.axis.AxisHub
import tv.athena.live.utils.DimensionUtil

object H5PayDialogHelper {
    /**
     * 充值结果,1为取消，其他为失败
     */
    fun handlePayResult(activity: Activity, code: Int) {
        //充值取消
        if (code == 1) {
            // The counter is incremented before the threshold check below, so the current attempt
            // counts. With payCancelTimes 2, the first cancel goes to the contact dialog and the
            // second can show the tips.
            incrementDailyTimes("key_pay_cancel")
        } else {
            incrementDailyTimes("key_pay_failed")
        }
        val iH5BankPayService = AxisHub.getService(IH5BankPayService::class.java)
        if (iH5BankPayService == null) {
            showPayFailContactDialog(activity)
            return
        }

        val configBean =
            iH5BankPayService.getH5PayConfigBean()
        // A missing service or config, or a hidden entrance, skips the tips entirely but still
        // runs the contact-dialog logic, which bumps pay_fail_times.
        if (configBean == null || !configBean.isShowEntrance) {
            showPayFailContactDialog(activity)
            return
        }

        if (code == 1) {
            val payCancelTimes = getDailyTimes("key_pay_cancel")
            val todayShown = isShownToday("key_pay_cancel_dlg_show")
            Logger2.info("PayUtil", "cancelTimes $payCancelTimes, isTodayShow $todayShown")
            // Both conditions are needed: the daily flag limits the tips to once per day, and
            // every further cancel that day falls through to the contact dialog even when the
            // threshold is exceeded.
            if (!todayShown && payCancelTimes >= configBean.payCancelTimes) {
                showH5PayTips(activity, R.string.h5_pay_tip_content_1, object : IH5PayDlgClickListener {
                    override fun goNow() {
                        AxisHub.getService(IH5BankPayService::class.java)?.jumpH5BankPay(
                            activity,
                            8
                        )
                        AxisHub.getService(IEventReporter::class.java)?.reportEvent(
                            "10306",
                            "0001"
                        )
                    }

                    override fun close() {
                        // Closing the tips hands on to the contact-dialog check, so a single
                        // result can lead to both dialogs in turn.
                        showPayFailContactDialog(activity)
                    }
                })
                // The shown flag is written as soon as the dialog is requested, not when the user
                // acts on it.
                setShownToday("key_pay_cancel_dlg_show", true)
                AxisHub.getService(IEventReporter::class.java)
                    ?.reportEvent("10304", "0002")
            } else {
                showPayFailContactDialog(activity)
            }
        } else {
            val payFailedTimes = getDailyTimes("key_pay_failed")
            val todayShown = isShownToday("key_pay_failed_dlg_show")
            Logger2.info("PayUtil", "payFailTimes $payFailedTimes, isTodayShow $todayShown")
            // Same rule as the cancel branch but with its own counter, flag and threshold, so
            // cancels and failures never count toward each other's tips.
            if (!todayShown && payFailedTimes >= configBean.payFailedTimes) {
                showH5PayTips(activity, R.string.h5_pay_tip_content_2, object : IH5PayDlgClickListener {
                    override fun goNow() {
                        AxisHub.getService(IH5BankPayService::class.java)?.jumpH5BankPay(
                            activity,
                            9
                        )
                        AxisHub.getService(IEventReporter::class.java)?.reportEvent(
                            "10307",
                            "0001"
                        )
                    }

                    override fun close() {
                        showPayFailContactDialog(activity)
                    }
                })
                setShownToday("key_pay_failed_dlg_show", true)
                AxisHub.getService(IEventReporter::class.java)
                    ?.reportEvent("10305", "0002")
            } else {
                showPayFailContactDialog(activity)
            }
        }
    }

    private fun showH5PayTips(
        activity: Activity,
        tipsContent: Int,
        dlgClickListener: IH5PayDlgClickListener
    ) {
        if (PlatformUtils.isActivityValid(activity)) {
            H5PayTipsDialog.show(activity, tipsContent, dlgClickListener)
        }
    }

    private fun showPayFailContactDialog(activity: Activity) {
        //连续支付失败次数，达到一定数量后提示用户联系客服
        var payFailTimes = MmkvPreferences.getInstance().getInt("pay_fail_times", 0)
        payFailTimes++
        MmkvPreferences.getInstance().putInt("pay_fail_times", payFailTimes)
        val payFailLimitTimes =
            MmkvPreferences.getInstance().getInt("pay_fail_contact_client_count", 3)
        val contactUid = MmkvPreferences.getInstance().getLong("pay_fail_contact_client_uid", 0L)
        Logger2.debug(
            "PayUtil",
            "onPayFail payFailTimes = $payFailTimes,payFailLimitTimes = $payFailLimitTimes,contactUid = $contactUid"
        )
        // A contactUid of 0, the default, keeps the dialog hidden however high the count climbs.
        if (payFailTimes >= payFailLimitTimes && contactUid > 0 && PlatformUtils.isActivityValid(activity)) {
            val dialog = DialogCommentUtils.showDialog(activity, R.layout.dialog_pay_fail_contact_us)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            val dialogWindow = dialog.window
            dialogWindow?.setLayout(DimensionUtil.dp2px(300F), WindowManager.LayoutParams.WRAP_CONTENT)
            val ivClose = dialog.findViewById<ImageView>(R.id.dialog_pay_fail_iv_close)
            ivClose.setOnClickListener { DialogUtils.dismissDialog(dialog) }
            val tvOK = dialog.findViewById<TextView>(R.id.dialog_pay_fail_tv_ok)
            tvOK.setOnClickListener {
                AxisHub.getService(IIMUI::class.java)?.startChatActivity(dialog.context, contactUid)
                DialogUtils.dismissDialog(dialog)
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun getDailyTimes(key: String): Int {
        val day = getTodayDate()
        // Keys are the given key, an underscore and the eight yyyyMMdd digits, so each new day
        // starts counting from 0 without any reset.
        return MmkvPreferences.getInstance().getInt("${key}_${day}", 0)
    }

    @SuppressLint("SimpleDateFormat")
    private fun incrementDailyTimes(key: String) {
        val times = getDailyTimes(key)
        val day = getTodayDate()
        MmkvPreferences.getInstance().putInt("${key}_${day}", times + 1)
    }

    @SuppressLint("SimpleDateFormat")
    private fun isShownToday(key: String): Boolean {
        val day = getTodayDate()
        // A flag unset for today reads as false, so the tips can show again after local midnight.
        return MmkvPreferences.getInstance().getBoolean("${key}_${day}", false)
    }

    @SuppressLint("SimpleDateFormat")
    private fun setShownToday(key: String, value: Boolean) {
        val day = getTodayDate()
        MmkvPreferences.getInstance().putBoolean("${key}_${day}", value)
    }

    /**
     * 获得当前日期（年月日）
     * @return String 当前日期
     */
    private fun getTodayDate(): String {
        // SimpleDateFormat uses the device's default time zone, so the day boundary follows local
        // time; a new formatter is created on each call.
        val date = Date()
        val format = SimpleDateFormat("yyyyMMdd")
        val dateStr = format.format(date)
        return dateStr
    }
}
