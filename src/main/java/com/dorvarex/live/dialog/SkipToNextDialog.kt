/*
 * Runs a non-cancelable confirm-or-skip dialog with a countdown shown in tv_time. On view creation
 * it fetches the activity-scoped LiveViewModel and MatchViewModel, wires confirm to
 * changeRoomType(true) and skip to SkipButtonClickListener, and starts a 10-second timer. If the
 * timer finishes while attached, the live model is released and the host activity is finished. The
 * timer is cancelled whenever the view is destroyed.
 */
package com.dorvarex.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.widget.RippleTextView
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.viewmodel.MatchViewModel
import tv.athena.core.axis.AxisHub
import tv.athena.klog.api.LogWrapper
import kotlin.math.roundToInt

class SkipToNextDialog : BaseDialog() {

    override fun show(activity: FragmentActivity) {
        // A fragment already added under the same tag blocks a second show; only a warning is
        // logged.
        if (!isDialogShowing(activity.supportFragmentManager, getDialogTag())) {
            super.show(activity)
        } else {
            Logger2.warn("SkipToNextDialog"," SkipToNextDialog is showing, don't call show again !!")
        }

    }

    companion object {
        fun createInstance(): SkipToNextDialog {
            return SkipToNextDialog()
        }
        fun isDialogShowing(fm: FragmentManager, tag: String): Boolean {
            // A fragment that is found but not added, or none at all, counts as not showing.
            return fm.findFragmentByTag(tag)?.isAdded ?: false
        }
    }

    override fun onResume() {
        super.onResume()
        LogWrapper.info("SkipToNextDialog", "onResume")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 使用布局文件创建视图
        return inflater.inflate(R.layout.layout_skin_next_dialog, container, false)
    }
    /**
     * These are shared with anything else that requests them from the same activity. They stay
     * null until onViewCreated.
     */
    internal var liveViewModel: LiveViewModel? = null
    internal var matchViewModel : MatchViewModel? = null
    private var remainingSeconds: Int = 0
    private lateinit var countdownTimer: CountdownTimer
    /**
     * Countdown length in seconds; zero or less skips the timer entirely, so onFinish never fires.
     */
    private var countdownSeconds = 10
    private fun setupViewModelsAndListeners() {
        liveViewModel = ViewModelProviders.of(requireActivity()).get(LiveViewModel::class.java)
        matchViewModel = ViewModelProviders.of(requireActivity()).get(MatchViewModel::class.java)

        requireView().findViewById<RippleTextView>(R.id.confirm).setOnClickListener() {
            AxisHub.getService(IEventReporter::class.java)?.reportEvent("10132", "0001", null)
            liveViewModel?.changeRoomType(true)
            this@SkipToNextDialog.dismiss()
        }

        requireView().findViewById<RippleTextView>(R.id.skip_bt).setOnClickListener(
            SkipButtonClickListener(
                this
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside taps cannot close it, so within this class the exits are confirm,
        // skip or the countdown.
        this@SkipToNextDialog.setCancelable(false)

        setupViewModelsAndListeners()
        // Must follow setupViewModelsAndListeners, because onFinish uses liveViewModel.
        startCountdown()

        AxisHub.getService(IEventReporter::class.java)?.reportEvent("10130", "0002", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.LoadingDialog);
    }

    private fun startCountdown() {
        cancelCountdown() // 确保之前的计时器被取消

        if (countdownSeconds > 0) {
            // For 10 seconds this is 10000 ms, with a tick every 1000 ms.
            countdownTimer = CountdownTimer(countdownSeconds * 1000L, 1000)
            countdownTimer.start()
        }
    }

    private fun cancelCountdown() {
        // The isInitialized check is needed because cancel can run before startCountdown has
        // created a timer.
        if (::countdownTimer.isInitialized) {
            countdownTimer.cancel()
        }
    }

    override fun onDestroyView() {
        cancelCountdown() // 确保在视图销毁时取消计时器
        super.onDestroyView()
    }

    inner class CountdownTimer(millisInFuture: Long, countDownInterval: Long) : android.os.CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            // 倒计时结束后的逻辑
            if (isAdded() ) {
                liveViewModel?.release()
                activity?.finish()
                dismiss()
            }

        }

        override fun onTick(millisUntilFinished: Long) {
            // 更新倒计时 UI
            if (isAdded()) {
                // 从 millisUntilFinished 计算剩余秒数
                remainingSeconds = (millisUntilFinished * 1.0 / 1000).roundToInt()
                val timeTextView = requireView().findViewById<TextView>(R.id.tv_time)
                timeTextView.setText(remainingSeconds.toString())
            }

        }
    }

    override fun getDialogTag() = "SkipToNextDialog"
}
