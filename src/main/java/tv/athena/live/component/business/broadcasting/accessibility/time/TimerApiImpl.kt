/*
 * Counts seconds on the main looper: each tick adds one, tells every listener, and reposts itself
 * a second later until stopTimer removes it.
 */
package tv.athena.live.component.business.broadcasting.accessibility.time

import android.os.Handler
import android.os.Looper
import java.util.Locale

/** A live's timer on the main thread: starting it again starts the count from 0. */
class TimerApiImpl : ITimerApi {

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<ObserTimeListener>()
    private var seconds = 0L

    private val tick = object : Runnable {
        override fun run() {
            seconds++
            val text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
            ArrayList(listeners).forEach {
                it.changeLiveTime(seconds)
                it.changeLiveTimeStr(text)
            }
            handler.postDelayed(this, 1000)
        }
    }

    override fun startTimer() {
        // A pending tick is removed first, so a restart never runs two ticks per second.
        handler.removeCallbacks(tick)
        seconds = 0
        handler.postDelayed(tick, 1000)
    }

    override fun stopTimer() {
        handler.removeCallbacks(tick)
    }

    override fun addObserTimeListener(listener: ObserTimeListener) {
        listeners.add(listener)
    }
}
