/*
 * Keeps one keep-alive heartbeat going to the channel service. A start call stores sid, uid and
 * the type, then a single-thread scheduler sends a ping at once and every 10 seconds after that
 * through ChannelRepository.sendHeartbeat. Because init subscribes this object to SlyDispatcher,
 * foreground and background events reach appStatus; each one updates backgroundFlag and sends one
 * extra ping. The state fields are volatile because the scheduler thread, the event thread and
 * callers all read and write them. stopHeartbeat clears the ids and then shuts the scheduler down.
 */
package tv.athena.live.utils

import com.yy.liveplatform.proto.nano.LpfHeartbeat
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.SlyDispatcher
import tv.athena.live.basesdk.liveroom.ApplicationStatus
import tv.athena.live.channel.ChannelRepository

object LiveRoomBeatHeartUtils {

    // 10 SEC SDK主动发送一次保活心跳
    private var heartbeatExecutor: ScheduledExecutorService? = null

    /**
     * Zero means no active heartbeat. pingHeartbeat sends nothing unless both sid and uid are
     * above zero.
     */
    @Volatile
    private var sid = 0L
    @Volatile
    private var uid = 0L

    // 保活心包类型: 1为频道保活心包，2为直播保活心包
    @Volatile
    internal var heartbeatType = -1
        /**
         * Only this object writes it. HeartbeatCallback reads it for its log lines, and -1 marks
         * that no heartbeat is running.
         */
        private set

    // 前后台标志位
    @Volatile
    private var backgroundFlag = 1

    init {
        // The app's background and foreground switches reach appStatus for as long as the process lives.
        SlyDispatcher.subscribe(this)
    }

    @MessageBinding
    fun appStatus(applicationStatus: ApplicationStatus) {
        Logger2.info("LiveRoomBeatHeartUtils", "appStatus [status : ${applicationStatus.status}]")
        // Only foreground and background changes matter; other statuses are ignored. Each change
        // pings at once instead of waiting up to 10 seconds for the next scheduled send.
        when (applicationStatus.status) {
            ApplicationStatus.Status.ONBACKGROUND -> {
                // 后台运行
                Logger2.info("LiveRoomBeatHeartUtils", "appOnBackground")
                backgroundFlag = 0
                forceUpdateHeartbeatOnce()
            }
            ApplicationStatus.Status.ONFOREGROUND -> {
                // app切换到前台
                Logger2.info("LiveRoomBeatHeartUtils", "appOnForeground")
                backgroundFlag = 1
                forceUpdateHeartbeatOnce()
            }
            else -> {
            }
        }
    }

    fun startChannelHeartbeat(sid: Long, uid: Long) {
        Logger2.info("LiveRoomBeatHeartUtils", "startChanelHeartbeat [${sid}, $uid]")
        this.sid = sid
        this.uid = uid
        // Each start sets backgroundFlag back to 1 (foreground), whatever the app's current state
        // is. It then restarts the schedule, so the first ping goes out at once.
        this.backgroundFlag = 1
        this.heartbeatType = 1
        restartHeartbeatScheduler()
    }

    fun startLiveHeartbeat(sid: Long, uid: Long) {
        Logger2.info("LiveRoomBeatHeartUtils", "startLiveHeartbeat [${sid}, $uid]")
        this.sid = sid
        this.uid = uid
        this.backgroundFlag = 1
        this.heartbeatType = 2
        restartHeartbeatScheduler()
    }

    /**
     * Switches an active heartbeat of either type to the channel type (1), keeping the same ids.
     * For example, after startLiveHeartbeat(5, 7) it becomes type 1 for sid 5 and uid 7. With no
     * active heartbeat it does nothing.
     */
    fun tryResetChannelHeartbeat() {
        Logger2.info("LiveRoomBeatHeartUtils", "tryResetChannelHeartbeat [${sid}, $uid, $heartbeatType]")
        if (sid > 0 && uid > 0 && heartbeatType > 0) {
            startChannelHeartbeat(sid, uid)
        }
    }

    fun stopHeartbeat() {
        // The ids are cleared before the shutdown, so a ping that runs after this point returns at
        // its sid/uid check instead of sending.
        sid = 0L
        uid = 0L
        heartbeatType = -1
        endHeartbeat()
    }

    private fun forceUpdateHeartbeatOnce() {
        if (sid > 0 && uid > 0 && heartbeatType > 0) {
            Logger2.info("LiveRoomBeatHeartUtils", "forceUpdateHeartbeatOnce [${backgroundFlag}, $heartbeatType, $sid, $uid]")
            pingHeartbeat()
        }
    }

    private fun restartHeartbeatScheduler() {
        // Any earlier executor is stopped first, so only the new schedule keeps pinging. The old
        // executor is not reused, because a shut-down executor takes no new tasks.
        if (heartbeatExecutor?.isShutdown == false) {
            heartbeatExecutor?.shutdownNow()
        }
        heartbeatExecutor = Executors.newSingleThreadScheduledExecutor()
        // With an initial delay of 0 and a period of 10 seconds, pings go out at 0 s, 10 s, 20 s
        // and so on after each start.
        heartbeatExecutor?.scheduleAtFixedRate(Runnable { pingHeartbeat() }, 0, 10, TimeUnit.SECONDS)
    }

    private fun endHeartbeat() {
        heartbeatExecutor?.let {
            if (it.isShutdown == false) {
                Logger2.info("LiveRoomBeatHeartUtils", "endHeartbeat 关闭心跳")
                it.shutdownNow()
            }
        }
        heartbeatExecutor = null
    }

    private fun pingHeartbeat() {
        // Only the ids are checked here, not heartbeatType. A ping that runs after stopHeartbeat
        // has cleared them is dropped at this point.
        if (sid <= 0 || uid <= 0) {
            Logger2.error(
                "LiveRoomBeatHeartUtils",
                "pingHeartbeat ignore, null heartBeat params"
            )
            return
        }

        val pingReq = LpfHeartbeat.LpfHeartbeatReq()
        pingReq.uid = uid
        pingReq.sid = sid
        pingReq.heartbeatType = heartbeatType
        pingReq.backgroundFlag = backgroundFlag

        Logger2.info(
            "LiveRoomBeatHeartUtils",
            "pingHeartbeat $pingReq"
        )
        // Each ping gets a new HeartbeatCallback, and its result is only logged.
        ChannelRepository.sendHeartbeat(
                    pingReq,
                    HeartbeatCallback()
        )
    }
}
