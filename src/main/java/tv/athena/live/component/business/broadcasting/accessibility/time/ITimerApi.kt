package tv.athena.live.component.business.broadcasting.accessibility.time

/** Counts the time of a live, a second at a time, and tells its listeners. */
interface ITimerApi {
    fun startTimer()

    fun stopTimer()

    fun addObserTimeListener(listener: ObserTimeListener)
}
