/*
 * Hosts the client login screen, which holds a single third-party login fragment in a container,
 * and leaves once the view model reports a successful Google login. onCreate reads the entry point
 * and the clear-task flag from the launch intent, then restores or creates the fragment and starts
 * observing. On success, if clear-task was requested, the host client service opens the user home
 * with this activity's intent before the screen finishes. Saving and restoring the fragment use
 * AnchorLoginActivity's tag and bundle-key constants.
 */
package com.dorvarex.callme.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.platform.setStatusBarTextWhite
import com.dorvarex.callme.login.LoginResource
import com.dorvarex.callme.login.fragment.ThirdLoginFragment
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.hostclient.IHostClientService
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.klog.api.KLog

class ClientLoginActivity : BaseActivity() {

    private lateinit var loginViewModel: LoginViewModel

    override fun allowWithoutLogin(): Boolean {
        return true
    }

    /**
     * Holds only the main tag. It uses the same tag-to-fragment scheme as the anchor screen, so
     * the save and restore code works the same way.
     */
    private val fragments = HashMap<String, Fragment>()
    private var currentTag: String? = null

    private var fromWhere = FROM_WHERE_LOGIN_START //登录入口
    private var clearTask = true //是否清理任务栈

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarTextWhite()
        window.setBackgroundDrawable(null)
        setContentView(LoginResource.layout.login_activity_single)
        fromWhere = intent.getIntExtra(FROM_WHERE_KEY, FROM_WHERE_LOGIN_START)
        // Defaults to true when absent; launch always writes this extra, so the default only
        // applies to intents built elsewhere.
        clearTask = intent.getBooleanExtra(CLEAR_TASK_KEY, true)
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        initFragments(savedInstanceState)
        observeLoginState()
    }

    private fun observeLoginState() {
        // Acts only on true; a false value is ignored and the screen stays open.
        loginViewModel.googleLoginStatus.observe(this, Observer {
            if (it) {
                Logger2.info(TAG, "uid:${AuthState.getUid()}")
                if (clearTask) {
                    // getService may return null; then no home screen is opened, but the activity
                    // still finishes.
                    val service = AxisHub.getService(IHostClientService::class.java)
                    // Passing this activity's intent carries on any extras that launch merged in
                    // from passInIntent.
                    service?.toUserHome(this, intent)
                }
                finish()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        KLog.i(TAG, "onSaveInstanceState")
        fragments.keys.forEach {
            val fragment = fragments[it]
            if (fragment != null && fragment.isAdded) {
                supportFragmentManager.putFragment(outState, it, fragment)
            }
        }
        currentTag?.let {
            // Uses the same key that initFragments reads back, so the shown tag survives
            // recreation.
            outState.putString(AnchorLoginActivity.CURRENT_TAG, it)
        }
        super.onSaveInstanceState(outState)
    }

    private fun initFragments(savedInstanceState: Bundle?) {
        // Reuses the fragment instance the manager saved under the main tag, or creates a new one
        // if none was saved.
        if (savedInstanceState != null) {
            val mainFragment = supportFragmentManager.getFragment(savedInstanceState, AnchorLoginActivity.FRAGMENT_TAG_MAIN)
            fragments[AnchorLoginActivity.FRAGMENT_TAG_MAIN] = mainFragment
                    ?: ThirdLoginFragment()

        } else {
            fragments[AnchorLoginActivity.FRAGMENT_TAG_MAIN] = ThirdLoginFragment()
        }
        val lastTag = savedInstanceState?.getString(AnchorLoginActivity.CURRENT_TAG)
                ?: AnchorLoginActivity.FRAGMENT_TAG_MAIN
        showFragment(lastTag)
    }

    /**
     * Same add, hide and show transaction as the anchor screen. With a single fragment, currentTag
     * is null on the first call, so nothing is hidden.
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
        // Results delivered to the activity are passed on to each fragment it holds.
        supportFragmentManager.fragments?.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onBackPressed() {
        // Back always finishes: there is no second screen to return to and no double-press check.
        closeActivity()
    }

    private fun closeActivity() {
        finish()
    }

    override fun finish() {
        // Closing the keyboard before super.finish runs while the window still exists; a null
        // decor view is skipped.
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

    companion object {
        const val FROM_WHERE_KEY = "from_where_to_login"
        private const val CLEAR_TASK_KEY = "clear_task"
        const val FROM_WHERE_LOGIN_START = 1
        private const val TAG = "ClientLoginActivity"

        /**
         * passInIntent extras are merged last, so a key it shares with from_where_to_login or
         * clear_task overrides the value set here. clearPreviousTask sets CLEAR_TOP and
         * CLEAR_TASK, and is also stored so onCreate knows whether to open the user home.
         */
        fun launch(context: Context, passInIntent: Intent?, fromWhere: Int, clearPreviousTask: Boolean) {
            val intent = Intent(context, ClientLoginActivity::class.java)
            if (clearPreviousTask) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(FROM_WHERE_KEY, fromWhere)
            intent.putExtra(CLEAR_TASK_KEY, clearPreviousTask)
            passInIntent?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }
    }
}
