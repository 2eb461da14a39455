/*
 * Manages the public screen fragment through the tag "PublicScreenFragment". showPublicScreen puts
 * a new fragment into a container and commits at once. hidePublicScreen and addExtendViewHolder
 * find the fragment again by that same tag, so they only act after a show call has added it to the
 * same activity's supportFragmentManager. Both of these later calls first check whether the
 * activity is finishing or destroyed, and if so they log and return.
 */
package tv.athena.live.publicscreen.impl

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.selnovel.live.publicscreen.IPublicScreenUIService
import com.selnovel.live.publicscreen.viewholder.BaseViewHolder
import tv.athena.klog.api.LogWrapper
import tv.athena.live.publicscreen.PublicScreenServiceImpl
import tv.athena.live.publicscreen.ui.widget.PublicScreenFragment

object PublicScreenUIServiceImpl: IPublicScreenUIService {

    /**
     * The log tag is the simple name of PublicScreenServiceImpl, not of this object.
     */
    private val tag = PublicScreenServiceImpl::class.java.simpleName

    private fun isActivityDestroyed(activity: Activity): Boolean = activity.isFinishing || activity.isDestroyed

    /**
     * replace drops any fragment already in viewResId and adds a fresh instance.
     * commitNowAllowingStateLoss runs this synchronously, even after state is saved, so the tag
     * lookup finds the fragment as soon as this returns.
     */
    override fun showPublicScreen(fm: FragmentManager, viewResId: Int) {
        fm.beginTransaction()
            .replace(viewResId, PublicScreenFragment.newInstance(), "PublicScreenFragment")
            .commitNowAllowingStateLoss()
    }

    override fun hidePublicScreen(context: FragmentActivity) {
        if (isActivityDestroyed(context)) {
            LogWrapper.e(
                tag,
                "hidePublicScreen activity is destroyed"
            )
            return
        }
        val fm = context.supportFragmentManager
        val fragment: Fragment? = fm.findFragmentByTag("PublicScreenFragment")
        if(fragment != null){
            // commitAllowingStateLoss does not run the removal at once, so the fragment can still
            // be found by tag until the transaction runs. When no fragment is found, nothing
            // happens.
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    override fun addExtendViewHolder(context: FragmentActivity,
                                     viewType: Int,
                                     viewHolder: (ViewGroup) -> BaseViewHolder<*>) {
        if (isActivityDestroyed(context)) {
            LogWrapper.e(
                tag,
                "hidePublicScreen activity is destroyed"
            )
            return
        }
        val fm = context.supportFragmentManager
        val fragment: Fragment? = fm.findFragmentByTag("PublicScreenFragment")
        (fragment as? PublicScreenFragment)?.bindViewHolder(viewType, viewHolder)
    }
}
