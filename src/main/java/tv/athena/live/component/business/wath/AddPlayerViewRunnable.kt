/*
 * Runs on the container's message queue. It replaces the container's children with one full-size
 * player view.
 */
package tv.athena.live.component.business.wath

import android.view.ViewGroup
import com.thunder.livesdk.video.ThunderPlayerView
import java.lang.ref.WeakReference

internal class AddPlayerViewRunnable(private val group: ViewGroup, private val viewModel: WatchViewModel, private val view: ThunderPlayerView) :
        Runnable {
    override fun run() {
        group.let {
            // 加入父容器
            it.removeAllViews()
            it.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The container is held weakly so that the view model can clear it on destroy without
            // keeping it alive.
            viewModel.viewGroups.add(WeakReference(it))
        }
    }
}
