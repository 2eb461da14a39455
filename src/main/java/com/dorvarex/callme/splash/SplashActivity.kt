/*
 * Runs the launch flow once the phone-state permission request has finished, however it ends. It
 * may start a Google deeplink check and decides whether this launch only brings the task back.
 * When there is no session it starts a guest login check, then routes the launch intent to the
 * home or login screen and finishes itself.
 */
package com.dorvarex.callme.splash

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.hostclient.IHostClientService
import com.ysbing.ypermission.PermissionManager
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.platform.components.AeFragmentActivity

/**
 * Entry activity: asks for the phone-state permission, then hands the launch intent on.
 */
class SplashActivity : AeFragmentActivity() {

    companion object {
        internal const val TAG = "SplashActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPhoneStatePermission {
            Logger2.debug(TAG, "SplashActivity oncreate isTaskRoot = ${this.isTaskRoot},autoLogin = ${AuthState.getAccount().isAutoLogin()},isLogin = ${AuthState.isLogin()}timeStamp = ${System.currentTimeMillis()}，data = ${this.intent.data?.toString()}")

            handleGoogleDeeplink()
            // An instance that is not the task root and was only brought to front, with no payload
            // extra and no intent data, finishes without dispatching; the return leaves only this
            // lambda. Any other launch goes on to the login check and the dispatch.
            if (!this.isTaskRoot) {
                val payload = this.intent?.extras?.getString("payload")
                val data = this.intent?.data
                if (this@SplashActivity.intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0 && TextUtils.isEmpty(payload) && data == null) {
                    Logger2.error(TAG, " finish  SplashActivity, it is brought to front !!!!! ")
                    finish()
                    return@requestPhoneStatePermission
                } else {
                    proceedToLogin()
                }
            } else {
                proceedToLogin()
            }
            dispatchIntent(this.intent)
            finish()
        }
    }

    private fun requestPhoneStatePermission(function: () -> Unit) {
        val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE)
        PermissionManager.requestPermission(this, permissions, PermissionResultCallback(function))
    }

    private fun proceedToLogin() {
        // The guest check runs only when there is neither a logged-in account nor auto-login, and
        // a missing ILoginService makes it a no-op.
        if (!AuthState.isLogin() && !AuthState.getAccount().isAutoLogin()) {
            guestQueryBindOrLogin()
        }
    }

    /**
     * 访客检查是否需要跳转登录
     */
    private fun guestQueryBindOrLogin() {
        AxisHub.getService(ILoginService::class.java)?.guestQueryBindOrToLoginHiido(intent)
    }

    /**
     * 检测Google Deeplink.
     */
    private fun handleGoogleDeeplink() {
        if (AppConfig2.isReady) return
        AxisHub.getService(IHostClientService::class.java)?.startGoogleDeeplink()
    }

    /**
     * The app's home: the user home, or in the anchor app the anchor home (its login's apply status
     * check opens the review or apply screen in its place), or its phone login while logged out.
     */
    private fun dispatchIntent(it: Intent) {
        when {
            // isSyncEnabled is tested first, so the user home wins whatever the login state. A
            // null service in any branch opens no screen, and onCreate still finishes the
            // activity.
            AppConfig2.isSyncEnabled -> AxisHub.getService(IHostClientService::class.java)?.toUserHome(this, it)
            AuthState.isLogin() || AuthState.getAccount().isAutoLogin() ->
                AxisHub.getService(IHostClientService::class.java)?.toAnchorHome(this, it, true)
            else -> AxisHub.getService(ILoginService::class.java)?.toAnchorLoginActivity(this)
        }
    }
}
