/*
 * Keeps one ThunderPlayerView per remote uid in players and moves it between containers.
 * onComponentCreate has to run first, because the stream calls are skipped while handle is null.
 * onComponentDestroy removes each player.
 */
package tv.athena.live.component.business.videoarea

import android.view.ViewGroup
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.video.ThunderPlayerView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.basesdk.thunderblotwrapper.ThunderBlotHandle
import tv.athena.live.utils.Logger2

/**
 * The remote videos of the room: each remote user's video plays in a player view placed in the
 * container given, through the room's Thunder handle.
 */
class VideoAreaViewModel : IComponentViewModel {

    private var component: VideoAreaComponent? = null
    private var handle: ThunderBlotHandle? = null
    private val players = HashMap<String, ThunderPlayerView>()

    fun bindComponent(component: VideoAreaComponent) {
        this.component = component
    }

    fun onComponentsReady() {
    }

    fun onComponentCreate(component: VideoAreaComponent) {
        handle = component.componentManager?.getThunderBlotHandle()
    }

    fun onComponentDestroy() {
        // The keys are copied first because removeVideo takes entries out of players. sid is empty
        // because it is only logged.
        players.keys.toList().forEach { removeVideo("", it) }
    }

    fun addVideo(sid: String, remoteUid: String, viewContainer: ViewGroup) {
        Logger2.info("VideoAreaViewModel", "addVideo [sid: $sid] [remoteUid: $remoteUid]")
        // A uid seen before reuses its player, so only a new uid creates a view, using the
        // container's context.
        val player = players.getOrPut(remoteUid) { ThunderPlayerView(viewContainer.context) }
        place(player, viewContainer)
        // Both streams are called with false here and with true in removeVideo, before the player
        // is set as the uid's canvas.
        handle?.stopRemoteAudioStream(remoteUid, false)
        handle?.stopRemoteVideoStream(remoteUid, false)
        handle?.setRemoteVideoCanvas(ThunderVideoCanvas(player, SCALE_MODE, remoteUid))
    }

    fun switchVideoContainer(sid: String, remoteUid: String, viewContainer: ViewGroup) {
        // An unknown uid falls back to addVideo, so switching also sets up its streams.
        val player = players[remoteUid] ?: return addVideo(sid, remoteUid, viewContainer)
        place(player, viewContainer)
    }

    fun removeVideo(sid: String, remoteUid: String) {
        Logger2.info("VideoAreaViewModel", "removeVideo [sid: $sid] [remoteUid: $remoteUid]")
        // An unknown uid returns before any stream call.
        val player = players.remove(remoteUid) ?: return
        handle?.stopRemoteVideoStream(remoteUid, true)
        handle?.stopRemoteAudioStream(remoteUid, true)
        (player.parent as? ViewGroup)?.removeView(player)
    }

    private fun place(player: ThunderPlayerView, container: ViewGroup) {
        // A player already in this container stays as it is, so it is not removed and added again.
        if (player.parent === container) return
        (player.parent as? ViewGroup)?.removeView(player)
        container.addView(player, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    companion object {
        private const val SCALE_MODE = 2
    }
}
