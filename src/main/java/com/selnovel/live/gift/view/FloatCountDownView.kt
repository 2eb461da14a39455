/*
 * Shows a countdown in seconds together with a recharge button. startCountDown replaces any
 * running timer, and each tick stores the remaining milliseconds and shows the rounded seconds;
 * when the count ends, the listener is notified. Detaching from the window cancels the timer but
 * keeps the remaining time, so attaching again starts a fresh timer from that point. The button
 * opens the wallet's recharge dialog.
 */
package com.selnovel.live.gift.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.R
import com.selnovel.live.gift.WalletApi
import tv.athena.core.axis.AxisHub
import kotlin.math.roundToInt

/**
 * @Description 余额倒计时自定义View
 */
class FloatCountDownView : RelativeLayout {
    private val inflater: LayoutInflater

    private var countDownTimer:FloatCountDownTimer? = null
    private var countListener: CountListerner? = null
    /**
     * Updated on every tick and reset to 0 on finish; attaching again resumes from this value.
     */
    private var remainingMillis = 0L
    /**
     * True only between a detach that stopped a live countdown and the next attach.
     */
    private var pausedOnDetach = false

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.float_count_down_view, this)

        findViewById<Button>(R.id.recharge_bt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                AxisHub.holder.getService(WalletApi::class.java)?.apply {
                    // The view's context must be a FragmentActivity; any other context fails this
                    // cast.
                    val fragmentManager = (context as FragmentActivity).supportFragmentManager
                    showRechargeCoinsDialog(fragmentManager, 4, 30, object : CoinsChargeListener{

                        override fun onPaySuccess() {
                            // After a successful payment, all children of the parent are removed,
                            // which takes this countdown off screen.
                            val rtView : ViewGroup? = parent as? ViewGroup
                            rtView?.removeAllViews()
                        }

                        override fun onDisMiss() {
                            findViewById<Button>(R.id.recharge_bt)?.visibility = VISIBLE
                        }

                        override fun onPayFail(code: Int, failReason: String?) {
                            findViewById<Button>(R.id.recharge_bt)?.visibility = VISIBLE
                        }
                    })

                }
            }
        })

    }
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    fun startCountDown(seconds:Int, countListerner: CountListerner){

        findViewById<TextView>(R.id.tv_time)?.text = seconds.toString()

        this.countListener = countListerner
        // The old timer is cancelled first so two timers never tick into the same TextView.
        countDownTimer?.cancel()
        countDownTimer = FloatCountDownTimer(seconds * 1000L,1000)
        // Seeded before the first tick, so a detach right after starting can still resume with the
        // full time.
        remainingMillis = seconds * 1000L
        pausedOnDetach = false
        countDownTimer?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes only when a detach stopped the countdown and time was left; a finished countdown
        // has 0 and is not restarted.
        if (pausedOnDetach && remainingMillis > 0) {
            countDownTimer = FloatCountDownTimer(remainingMillis, 1000)
            countDownTimer?.start()
        }
        pausedOnDetach = false
    }

    override fun onDetachedFromWindow() {
        if (countDownTimer != null && remainingMillis > 0) {
            pausedOnDetach = true
        }
        cancelTimer()
        super.onDetachedFromWindow()
    }
    inner class FloatCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            remainingMillis = millisUntilFinished
            // Rounds to the nearest second, e.g. 29 600 ms shows 30 and 4 400 ms shows 4.
            val seconds = (millisUntilFinished * 1.0/1000).roundToInt()

            findViewById<TextView>(R.id.tv_time).text = seconds.toString()
        }

        override fun onFinish() {
            remainingMillis = 0L
            countListener?.onCountDownFinish()

            cancelTimer()

        }
    }
    interface CountListerner{
        fun onCountDownFinish()
    }
    private fun cancelTimer(){
        countDownTimer?.cancel()
    }
}
