/*
 * Hosts the anchor login flow in one container, switching between a main login fragment and a
 * phone login fragment by hiding one and showing the other. onCreate reads the launch extra and
 * gets both view models. It then builds or restores the fragment map and shows the saved tag,
 * falling back to main. The fragment map and currentTag are shared by showFragment,
 * onSaveInstanceState and onBackPressed, so the fragments saved under their tags come back when
 * the activity is recreated. Back from the phone screen returns to main; elsewhere two presses
 * within two seconds end the process.
 */
package com.dorvarex.callme.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.platform.setStatusBarTextWhite
import com.dorvarex.callme.login.LoginResource
import com.dorvarex.callme.login.fragment.LoginMainFragment
import com.dorvarex.callme.login.fragment.LoginPhoneFragment
import com.dorvarex.callme.login.viewmodel.ApplyAnchorViewModel
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import kotlin.system.exitProcess
import tv.athena.klog.api.KLog

class AnchorLoginActivity : BaseActivity() {

    private lateinit var loginViewModel: LoginViewModel
    private lateinit var applyAnchorViewModel: ApplyAnchorViewModel

    /**
     * Maps each tag to its fragment. It is filled in initFragments before the first showFragment
     * call, and a tag missing from it makes showFragment do nothing.
     */
    private val fragments = HashMap<String, Fragment>()
    /**
     * Time in milliseconds of the last back press that raised the exit toast; 0 means there has
     * been none yet, so the next press counts as a first press.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Tag of the fragment now shown. It stays null until the first showFragment, so that call
     * hides nothing.
     */
    private var currentTag: String? = null

    private var hideBackPress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarTextWhite()
        window.setBackgroundDrawable(null)
        setContentView(LoginResource.layout.login_activity_single)
        hideBackPress = intent.getBooleanExtra(argHideBackPress, false)
        // Both view models are scoped to this activity, so fragments that request them through
        // this activity get the same instances.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        applyAnchorViewModel = ViewModelProviders.of(this).get(ApplyAnchorViewModel::class.java)

        initFragments(savedInstanceState)
        observeViewModel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        KLog.i("AnchorLoginActivity","onSaveInstanceState")
        // Only fragments already added to the manager can be put into the bundle; one not yet
        // added is skipped and created fresh in initFragments.
        fragments.keys.forEach {
            val fragment = fragments[it]
            if (fragment != null && fragment.isAdded) {
                supportFragmentManager.putFragment(outState, it, fragment)
            }
        }
        currentTag?.let {
            outState.putString(CURRENT_TAG, it)
        }
        super.onSaveInstanceState(outState)
    }

    private fun initFragments(savedInstanceState: Bundle?) {
        // On recreation the manager hands back the saved instances by tag, so they are reused
        // rather than a second copy being added to the container. A tag that was not saved falls
        // back to a new fragment.
        if (savedInstanceState != null) {
            var mainFragment = supportFragmentManager.getFragment(savedInstanceState, FRAGMENT_TAG_MAIN)
            fragments[FRAGMENT_TAG_MAIN] = mainFragment ?: LoginMainFragment()

            var phoneFragment = supportFragmentManager.getFragment(savedInstanceState, FRAGMENT_TAG_PHONE)
            fragments[FRAGMENT_TAG_PHONE] = phoneFragment ?: LoginPhoneFragment()

        } else {
            fragments[FRAGMENT_TAG_MAIN] = LoginMainFragment()
            fragments[FRAGMENT_TAG_PHONE] = LoginPhoneFragment()
        }
        // Restores the screen that was visible, for example phone if the activity was recreated
        // while it was showing; otherwise main.
        val lastTag = savedInstanceState?.getString(CURRENT_TAG)
                ?: FRAGMENT_TAG_MAIN
        showFragment(lastTag)
    }

    private fun observeViewModel() {
        loginViewModel.loginSuccess.observe(this, Observer {
            // Login result needs no handling here
        })
    }

    /**
     * Adds the target if needed, hides the current fragment and shows the target, all in one
     * transaction. commitAllowingStateLoss lets this run after state has been saved, but the
     * change can then be lost if the activity is destroyed. currentTag is updated right away,
     * before the transaction executes.
     */
    fun showFragment(showTag: String) {
        fragments[showTag]?.let {
            supportFragmentManager.beginTransaction()
                    .apply {
                        if (!it.isAdded) {
                            add(LoginResource.id.container, it)
                        }
                        currentTag?.let {
                            val hideFragment = fragments[it]
                            if (hideFragment != null) {
                                hide(hideFragment)
                            }
                        }
                        // A fragment added in this same transaction is not yet visible, so a newly
                        // created fragment is always shown.
                        if (!it.isVisible) {
                            show(it)
                        }
                    }
                    .commitAllowingStateLoss()
            currentTag = showTag
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards each result to every fragment in the manager, so each fragment sees all results
        // and has to match the requestCode itself.
        supportFragmentManager.fragments?.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        if (currentTag == FRAGMENT_TAG_PHONE) {
            showFragment(FRAGMENT_TAG_MAIN)
        } else {
            exitOnDoubleBack()
        }
    }

    /**
     * A press within 2000 ms of the previous one finishes every activity in the task affinity and
     * kills the process; otherwise it records the time and shows the exit hint. Example: presses
     * at 10000 and 11500 exit, while presses at 10000 and 12500 only show the toast again.
     */
    private fun exitOnDoubleBack() {
        if (lastBackPressTime > 0 && System.currentTimeMillis() - lastBackPressTime <= 2000) {
            finishAffinity()
            exitProcess(0)
        }
        lastBackPressTime = System.currentTimeMillis()

        Toast.makeText(applicationContext, LoginResource.string.home_exit_the_application, Toast.LENGTH_SHORT).show()
    }

    override fun finish() {
        // Closing the keyboard before super.finish runs while the window still exists.
        // peekDecorView returns null if the decor view was never created, and in that case
        // hideKeyboard does nothing.
        hideKeyboard()
        super.finish()
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v = window.peekDecorView()
        if (v != null) {
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    override fun allowWithoutLogin(): Boolean {
        return true
    }


    companion object {
        const val CURRENT_TAG: String = "login_current_tag"

        const val FRAGMENT_TAG_MAIN = "login_main_fragment"
        const val FRAGMENT_TAG_PHONE = "login_phone_fragment"

        const val argHideBackPress = "ARGS_HIDE_BACKPRESS"

        /**
         * Starting an activity from a non-activity context requires NEW_TASK. The clear flags
         * replace any existing task, which leaves login as its only screen.
         */
        fun launch(context: Context, hideBackBtn: Boolean) {
            val intent = Intent(context, AnchorLoginActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra(argHideBackPress, hideBackBtn)
            context.startActivity(intent)
        }
    }
}
