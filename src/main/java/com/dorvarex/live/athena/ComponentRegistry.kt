/*
 * Builds a LiveRoomComponentManager for a room. createComponentManager creates a new manager and
 * hands it the sid, the optional uid, a list of component class names and LiveRoomBzMode.NORMAL
 * through initComponentBySid. Components are named by fully qualified class-name strings rather
 * than class references, so which components a room gets is decided entirely by the list below.
 * Each call returns a separate manager.
 */
package com.dorvarex.live.athena

import kotlin.jvm.JvmStatic
import tv.athena.live.base.LiveRoomBzMode
import tv.athena.live.base.manager.LiveRoomComponentManager

object ComponentRegistry {

    private var broadcastingComponent = "tv.athena.live.component.business.broadcasting.BroadcastComponent"
    private var linkMicComponent = "tv.athena.live.component.business.link_mic.LinkMicComponent"
    private var videoAreaComponent = "tv.athena.live.component.business.videoarea.VideoAreaComponent"
    private const val roomInfoComponent = "tv.athena.live.component.business.roominfo.RoomInfoComponent"
    private const val audienceComponent = "tv.athena.live.component.business.audience.AudienceComponent"
    private const val reportComponent = "tv.athena.live.component.business.report.ReportComponent"
    private const val activityBarComponent = "tv.athena.live.component.business.activitybar.ActivityBarComponent"
    private var channelComponent ="tv.athena.live.component.business.channel.ChannelComponent"
    private const val adminComponent = "tv.athena.live.component.business.admin.AdminComponent"
    private var chatRoomComponent = "tv.athena.live.component.business.chatroom.ChatRoomComponent"
    private var roomInfoV2Component = "tv.athena.live.component.business.roomInfov2.RoomInfoV2Component"
    private var watchComponent = "tv.athena.live.component.business.wath.WatchComponent"
    @JvmStatic
    fun createComponentManager(sid: Long, uid: Long?): LiveRoomComponentManager {
        val manager = LiveRoomComponentManager()
        manager.initComponentBySid(sid, uid, componentClassNames(), LiveRoomBzMode.NORMAL)
        return manager
    }

    /**
     * Only these nine class names are loaded. They are plain strings, so a renamed or moved
     * component class compiles fine and only fails when the manager loads it. Returns a new list
     * on each call.
     */
    private fun componentClassNames(): ArrayList<String> {
        // Entries reach initComponentBySid in exactly this order. To add a component, append its
        // class name here.
        return arrayListOf(
                broadcastingComponent, linkMicComponent, videoAreaComponent,channelComponent,chatRoomComponent,roomInfoV2Component,watchComponent,
                roomInfoComponent, activityBarComponent
        )
    }
}
