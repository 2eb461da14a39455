/*
 * Empties a container's child views when run; destroy posts one for each tracked container.
 */
package tv.athena.live.component.business.wath

import android.view.ViewGroup

internal class ClearViewsRunnable(private val group: ViewGroup) : Runnable {
    override fun run() {
        group.removeAllViews()
    }
}
