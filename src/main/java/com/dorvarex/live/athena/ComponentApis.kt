/*
 * Gives typed, lazy access to the components and common view model held by a BaseComponentManager.
 * Each property fetches its value on first read and then caches it. LazyThreadSafetyMode.NONE adds
 * no locking, so these properties should be read from one thread. Because of the !!, the first
 * read of a component the manager lacks throws a NullPointerException.
 */
package com.dorvarex.live.athena

import kotlin.LazyThreadSafetyMode
import tv.athena.live.api.broadcast.IBroadcastComponentApi
import tv.athena.live.api.chatroom.ChatRoomApi
import tv.athena.live.api.link_mic.ILinkMicApi
import tv.athena.live.api.videoarea.VideoAreaComponentApi
import tv.athena.live.api.wath.WatchComponentApi
import tv.athena.live.base.manager.BaseComponentManager

class ComponentApis(componentManager: BaseComponentManager) {

    val iBroadcastComponentApi by lazy (LazyThreadSafetyMode.NONE){
        componentManager.getComponent(IBroadcastComponentApi::class.java)!!
    }
    val iLinkMicApi by lazy (LazyThreadSafetyMode.NONE){
        componentManager.getComponent(ILinkMicApi::class.java)!!
    }
    val watcherApi by lazy (LazyThreadSafetyMode.NONE){
        componentManager.getComponent(WatchComponentApi::class.java)!!
    }

    val chatRoomApi by lazy (LazyThreadSafetyMode.NONE){
        componentManager.getComponent(ChatRoomApi::class.java)!!
    }

    val videoAreaComponentApi by lazy (LazyThreadSafetyMode.NONE){
        componentManager.getComponent(VideoAreaComponentApi::class.java)!!
    }
    val commonViewModel by lazy (LazyThreadSafetyMode.NONE){
        // Unlike the component properties, this one is not asserted non-null.
        componentManager.commonViewModel
    }
}
