/*
 * Shows the settings screen. It inflates fragment_setting and, once the view exists, setupViews
 * wires the back button, the update, agreement and logout rows, and a version label. Update and
 * login actions use services looked up from AxisHub at click time, and a null lookup skips that
 * action. showAgreement stacks the agreement page over the activity's content.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.update.IUpdateService
import tv.athena.core.axis.AxisHub
import tv.athena.util.VersionUtil

class SettingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        val titleView = requireView().findViewById<CommonTitleView>(R.id.title)
        titleView.setBackListener(object : CommonTitleView.BackListener{
            override fun onBackPress() {
                activity?.onBackPressed()
            }
        })
        requireView().findViewById<View>(R.id.person_update_item_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Logger2.log("SettingFragment","person_update_item_btn")
                // The service is looked up on every click, so the fragment holds no reference to
                // it.
                AxisHub.getService(IUpdateService::class.java)?.checkUpdateNormal(activity)

            }
        })
        requireView().findViewById<View>(R.id.person_agreement_item_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Logger2.log("SettingFragment","person_agreement_item_btn")
                showAgreement()
            }

        })

        requireView().findViewById<View>(R.id.person_logout_item_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                Logger2.log("SettingFragment","person_logout_item_btn")
                // logOut runs even when the fragment has no activity; only the screen switch below
                // needs one.
                AxisHub.getService(ILoginService::class.java)?.logOut()
                val currentActivity = activity
                if (currentActivity != null) {
                    // The login screen is started before finishAffinity. The task is left holding
                    // it while this activity and those below it that share its affinity are
                    // finished.
                    AxisHub.getService(ILoginService::class.java)?.toAnchorLoginActivity(currentActivity)
                    currentActivity.finishAffinity()
                }
            }

        })

        // Shows the app's version name, read through the application context rather than the
        // activity.
        requireView().findViewById<TextView>(R.id.person_current_version).text = VersionUtil.getVersionName(AppConfig2.getAppContext())
    }

    private fun showAgreement() {
        // The page is added, not replaced, so the settings view stays underneath, and the
        // back-stack entry lets back remove it. Nothing happens when the fragment is detached.
        activity?.apply {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, AgreementFragment.newInstance(), "AgreementFragment")
                .addToBackStack("AgreementFragment")
                .commit()
        }
    }

    /**
     * Only calls super; no views or listeners are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
            fun create() = SettingFragment()
    }



}
