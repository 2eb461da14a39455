/*
 * Measures how long live-play steps take and reports each result through HiidoSDK.reportReturnCode
 * under 50333, tagged with a LiveUrls entry. Each start method records a start time and posts a
 * delayed message to a main-looper handler. The matching stop or reset removes that message, and a
 * success report measures elapsed time from the recorded start. If nothing removes the message
 * within 60 seconds, the handler reports the step with code "-3" and the timeout length. Audio,
 * video and join-room timers each use one fixed message id, while thunder play gets one id per
 * uid, so several uids can be timed at once.
 */
package tv.athena.live.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.yy.hiidostatis.api.HiidoSDK
import tv.athena.live.urls.LiveUrls

object LivePlayTimer {

    private val logTag = LivePlayTimer::class.java.simpleName
    private const val TIMEOUT_JOIN_ROOM = 60000L
    private const val TIMEOUT_START_VIDEO = 60000L
    private const val TIMEOUT_START_AUDIO = 60000L
    private const val TIMEOUT_THUNDER_PLAY = 60000L

    private const val WHAT_START_VIDEO = 10002
    private const val WHAT_START_AUDIO = 10001
    private const val WHAT_JOIN_ROOM = 10003
    private const val WHAT_THUNDER_PLAY = 20000
    private const val WHAT_CDN_PLAY = 10004
    /**
     * Runs on the main thread, and each fixed message id maps to one report. Any other id is
     * treated as a per-uid thunder play id from toMessageWhat. Its string form is passed on so the
     * report records which id timed out.
     */
    private val timeoutHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                WHAT_START_AUDIO -> {
                    reportAudioStart("-3", TIMEOUT_START_VIDEO)

                }
                WHAT_START_VIDEO -> {
                    reportVideoStart("-3", TIMEOUT_START_VIDEO)

                }
                WHAT_JOIN_ROOM -> {
                    reportJoinRoom("-3", TIMEOUT_JOIN_ROOM)
                }
                WHAT_CDN_PLAY -> {
                    reportCdnPlay("-3")
                }
                else -> {

                    reportThunderPlay(msg?.what.toString(), "-3", TIMEOUT_JOIN_ROOM)
                }
            }
            Logger2.debug(logTag, " what = ${msg?.what}")
        }

    }

    private var videoStartTime = 0L
    private var audioStartTime = 0L
    private var thunderStartTime = 0L
    var cdnPlayStartTime = 0L

    /**
     * Start times for per-uid thunder play, keyed by the message id as a string rather than by the
     * uid itself; reportThunderPlay must be given that same string to find an entry.
     */
    private var thunderStartTimes = HashMap<String, Long>()

    /**
     * Calling this again for the same uid cancels the earlier pending timeout and replaces its
     * start time, so the 60-second window restarts.
     */
    fun startThunderPlay(uid: String, startTime: Long) {
        try {
            resetThunderPlayTime(uid)
            val what = toMessageWhat(uid)
            thunderStartTimes[what.toString()] = startTime
            val message = timeoutHandler.obtainMessage(what)
            timeoutHandler.sendMessageDelayed(message, TIMEOUT_THUNDER_PLAY)
            Logger2.debug(logTag, "setThunderPlayTime uid = $uid + what = $what")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Maps a uid to its own message id in the thunder play range, or -1 if the uid is not numeric.
    fun toMessageWhat(uid: String): Int {
        return try {
            // Example: uid "123456" gives 20000 + 3456 = 23456. Uids with the same last four
            // digits get the same id, so they share one timer and one start time. Non-numeric or
            // out-of-range input makes toLong throw, which lands in the catch.
            WHAT_THUNDER_PLAY + (uid.toLong() % 10000).toInt()
        } catch (e: Throwable) {
            e.printStackTrace()
            return -1
        }
    }

    fun resetThunderPlayTime(uid: String) {
        try {
            val what = toMessageWhat(uid)
            thunderStartTimes.remove(what.toString())
            timeoutHandler.removeMessages(what)
            Logger2.debug(logTag, "resetThunderPlayTime uid = $uid + what = $what")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    @JvmStatic
    fun startAudioTiming(startTime: Long) {
        // Stopping first leaves at most one pending audio timeout and restarts its window; the
        // video and join-room starters follow the same pattern.
        stopAudioTiming()
        audioStartTime = startTime
        val message = timeoutHandler.obtainMessage(WHAT_START_AUDIO)
        timeoutHandler.sendMessageDelayed(message, TIMEOUT_START_AUDIO)
    }

    @JvmStatic
    fun stopAudioTiming() {
        // Zero also marks "no start recorded", which matters to reportAudioStart below.
        audioStartTime = 0
        timeoutHandler.removeMessages(WHAT_START_AUDIO)
    }

    @JvmStatic
    fun startVideoTiming(startTime: Long) {
        stopVideoTiming()
        videoStartTime = startTime
        val message = timeoutHandler.obtainMessage(WHAT_START_VIDEO)
        timeoutHandler.sendMessageDelayed(message, TIMEOUT_START_VIDEO)
    }

    @JvmStatic
    fun stopVideoTiming() {
        videoStartTime = 0
        timeoutHandler.removeMessages(WHAT_START_VIDEO)
    }

    @JvmStatic
    fun startThunderTiming(startTime: Long) {
        stopThunderTiming()
        thunderStartTime = startTime
        val message = timeoutHandler.obtainMessage(WHAT_JOIN_ROOM)
        timeoutHandler.sendMessageDelayed(message, TIMEOUT_JOIN_ROOM)
    }

    @JvmStatic
    fun stopThunderTiming() {
        thunderStartTime = 0
        timeoutHandler.removeMessages(WHAT_JOIN_ROOM)
    }

    @JvmStatic
    fun reportJoinRoom(code: String, spendTime: Long) {
        HiidoSDK.instance().reportReturnCode(50333,
                LiveUrls.joinRoomUrl,
                spendTime,
                code)
        Logger2.debug(logTag, "notifyJoinRoom spendTime = $spendTime uri = ${LiveUrls.joinRoomUrl} code = $code")

    }

    @JvmStatic
    fun reportVideoStart(code: String, spendTime: Long = 0L) {
        // On success ("0") the time since startVideoTiming is reported. Any other code reports spendTime
        // unchanged.
        val time = if ("0" == code) System.currentTimeMillis() - videoStartTime else spendTime
        HiidoSDK.instance().reportReturnCode(50333,
                LiveUrls.startVideoUrl,
                time,
                code)
        Logger2.debug(logTag, "notifyStartLiveForVideo spendTime = $time uri = ${LiveUrls.startVideoUrl} code = $code")
    }

    @JvmStatic
    fun reportAudioStart(code: String, spendTime: Long = 0L) {
        // As in reportVideoStart, only code "0" measures from audioStartTime. After
        // stopAudioTiming or with no start recorded, audioStartTime is 0, so the reported value is
        // the raw current clock.
        val time = if ("0" == code) System.currentTimeMillis() - audioStartTime else spendTime
        HiidoSDK.instance().reportReturnCode(50333,
                LiveUrls.startAudioUrl,
                time,
                code)
        Logger2.debug(logTag, "notifyStartLiveForAudio spendTime = $time uri = ${LiveUrls.startAudioUrl} code = $code")
    }

    @JvmStatic
    fun reportThunderPlay(what: String, code: String, spendTime: Long = 0L) {
        var time = spendTime
        // Elapsed time is measured only on success and only if a start was recorded for this id.
        // Otherwise spendTime is reported as given.
        if ("0" == code) {
            // The timeout path always passes "-3", so it never reads this map. Entries stay until
            // resetThunderPlayTime or resetAll removes them.
            thunderStartTimes[what]?.let {
                time = System.currentTimeMillis() - it
            }
        }
        HiidoSDK.instance().reportReturnCode(50333,
                LiveUrls.thunderPlayUrl,
                time,
                code)
        Logger2.debug(logTag, "notifyThunderPlay spendTime = $time uri = ${LiveUrls.thunderPlayUrl} code = $code what = $what")
    }

    @JvmStatic
    fun reportCdnPlay(code: String) {
        // cdnPlayStartTime is set by callers from outside and is used for every code, not only
        // "0". If it was never set, the result is the raw current clock value.
        val time = System.currentTimeMillis() - cdnPlayStartTime
        HiidoSDK.instance().reportReturnCode(50333,
                LiveUrls.cdnPlayUrl,
                time,
                code)
        Logger2.debug(logTag, "notifyCdnPlay spendTime = $time uri = ${LiveUrls.cdnPlayUrl} code = $code")
    }

    @JvmStatic
    fun reportServiceApi(uri: String, spendTime: Long, code: String) {
        HiidoSDK.instance().reportReturnCode(50333,
                uri,
                spendTime,
                code)
        Logger2.debug(logTag, "notifyServiceApi spendTime = $spendTime uri = $uri code = $code")

    }

    @JvmStatic
    fun resetAll() {
        try {
            thunderStartTimes.clear()
            // Passing null removes every pending message on the handler, cancelling all timers at
            // once. The audio, video and join-room start times are left as they are.
            timeoutHandler.removeCallbacksAndMessages(null)
            Logger2.debug(logTag, "resetAll")
        } catch (e: Throwable) {
            Logger2.error(logTag, "resetAll error ${e.message}")
        }

    }
}
