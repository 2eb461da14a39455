/*
 * Runs a countdown that follows a repeating 35-minute cycle anchored at the app's first install
 * time: 30 minutes in the shown phase, then 5 in the hidden phase. Setting callback starts or
 * restarts the timer. Each restart computes the current phase, reports it through showDownTime and
 * schedules a TickTimer for the rest of that phase. The TickTimer reports the remaining seconds
 * every second and restarts the cycle when it finishes. release clears the callback and stops the
 * timer.
 */
package com.dorvarex.callme.framework.util

import android.os.CountDownTimer
import com.dorvarex.callme.framework.log.Logger2
import tv.athena.annotation.ProguardKeepClass

class DownTimeUtils {
    private var downTimeCallback: IDownTimeCallback? = null

    var callback: IDownTimeCallback?
        get() = downTimeCallback
        set(value) {
            downTimeCallback = value
            restartTimer()
        }

    fun restartTimer() {
        timer?.cancel()
        val bean = getShowTimeInfo()
        callback?.showDownTime(bean.show, bean.time)
        timer = if (bean.show){
            // Remaining milliseconds of the phase, e.g. shown with time 600 gives 1,800,000 −
            // 600,000 = 1,200,000 ms.
            TickTimer(60 * 30 * 1000 - bean.time * 1000,1000).apply {
                this.show = bean.show
            }
        }else{
            TickTimer(60 * 5 * 1000 - bean.time * 1000,1000).apply {
                this.show = bean.show
            }
        }
        timer?.start()

    }

    fun release() {
        downTimeCallback = null
        timer?.cancel()
    }

    private var timer: TickTimer? = null

    inner class TickTimer(millisInFuture: Long, countDownInterval: Long):CountDownTimer(millisInFuture, countDownInterval){
        var show = false

        override fun onFinish() {
            // Starts the next phase, so the cycle keeps running until release cancels it.
            restartTimer()
        }

        override fun onTick(millisUntilFinished: Long) {
            callback?.onTick(show, millisUntilFinished/1000)
        }

    }

    @ProguardKeepClass
    data class ShowTimeInfoBean(var time:Long, var show:Boolean)

    companion object{

        fun getShowTimeInfo():ShowTimeInfoBean {
            val packageInfo = AppConfig2.appContext.packageManager.getPackageInfo(AppConfig2.appContext.packageName, 0)
            val installTime = packageInfo.firstInstallTime
            // position in a repeating 35 minute cycle: 30 minutes shown, then 5 minutes hidden
            val secondsTime = (System.currentTimeMillis() - installTime) % 2100000 / 1000
            var isShow = true
            // Seconds 0–1799 are the shown phase; e.g. 2000 s into the cycle is hidden with time
            // 200, leaving a 100,000 ms timer.
            if (secondsTime >= 1800) {
                isShow = isShow.not()
            }
            // time is the number of seconds already elapsed in the current phase.
            val leftSecTime = if (isShow) secondsTime else secondsTime - 1800

            Logger2.info("DownTimeUtils", "leftSecTime:$leftSecTime")
            return ShowTimeInfoBean(leftSecTime, isShow)
        }
    }

    interface IDownTimeCallback{

        fun showDownTime(isShow: Boolean, time: Long)

        fun onTick(isShow: Boolean, secsUntilFinished: Long)
    }
}
