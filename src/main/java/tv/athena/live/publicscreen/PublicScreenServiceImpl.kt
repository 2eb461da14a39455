/*
 * Registers the public screen UI service through ServiceRegister under IPublicScreenUIService.
 * Each of its three calls goes unchanged to the PublicScreenUIServiceImpl object, so showing,
 * hiding and extending share one fragment lookup by the "PublicScreenFragment" tag.
 */
package tv.athena.live.publicscreen

import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.selnovel.live.publicscreen.IPublicScreenUIService
import com.selnovel.live.publicscreen.viewholder.BaseViewHolder
import tv.athena.annotation.ServiceRegister
import tv.athena.live.publicscreen.impl.PublicScreenUIServiceImpl

@ServiceRegister(
    serviceInterface = IPublicScreenUIService::class
)
class PublicScreenServiceImpl : IPublicScreenUIService {

    /**
     * viewResId names the container whose current fragment is replaced by a new public screen.
     */
    override fun showPublicScreen(fm: FragmentManager, @IdRes viewResId: Int) {
        PublicScreenUIServiceImpl.showPublicScreen(fm, viewResId)
    }

    override fun hidePublicScreen(context: FragmentActivity) {
        PublicScreenUIServiceImpl.hidePublicScreen(context)
    }

    override fun addExtendViewHolder(
        context: FragmentActivity,
        viewType: Int,
        viewHolder: (ViewGroup) -> BaseViewHolder<*>
    ) {
        PublicScreenUIServiceImpl.addExtendViewHolder(context, viewType, viewHolder)
    }
}
