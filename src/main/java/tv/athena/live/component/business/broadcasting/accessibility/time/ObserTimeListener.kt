package tv.athena.live.component.business.broadcasting.accessibility.time

/** Told each second of a live: the seconds since it started, and the same as hh:mm:ss. */
interface ObserTimeListener {
    fun changeLiveTime(second: Long)

    fun changeLiveTimeStr(timeStr: String)
}
