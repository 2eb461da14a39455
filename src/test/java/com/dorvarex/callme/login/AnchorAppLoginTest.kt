/*
 * Logs an anchor in by phone twice. The first try uses a wrong SMS code and must give a failure
 * toast, stay logged out and reopen the login screen. The second try uses the right code and must
 * open AnchorHomeActivity for uid 500001 with four tabs and the match fragment.
 */
package com.dorvarex.callme.login

import com.dorvarex.callme.hostmatch.HostMatchFragment
import com.dorvarex.callme.login.activity.AnchorLoginActivity
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.dorvarex.hostclient.home.AnchorHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import tv.athena.auth.api.AuthState

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorAppLoginTest {

    @Test
    fun ashaIsRefusedAWrongSmsCodeThenHerCodeOpensTheAnchorHome() {
        val login = AnchorAppLogin.openPhoneLogin("IN")
        // The lambda adds 1 to each digit mod 10, so "1234" becomes "2345" and "9" becomes "0".
        // Because every digit changes, the typed code can never match the real one.
        AnchorAppLogin.enter(login, "9000500001") { code -> code.map { '0' + (it - '0' + 1) % 10 }.joinToString("") }
        // Refused: a toast with the failure, still logged out, the login opens anew.
        AnchorAppLogin.waitFor("toast", { ShadowToast.getTextOfLatestToast() }) { it?.startsWith("Login failed") == true }
        assertFalse(AuthState.isLogin())
        // The refused login reopens AnchorLoginActivity, and the retry uses that new instance, not
        // the first one.
        val again = AnchorAppLogin.phoneLogin(AnchorAppLogin.nextScreen(AnchorLoginActivity::class.java))

        AnchorAppLogin.enter(again, "9000500001")
        val home = AnchorAppLogin.nextScreen(AnchorHomeActivity::class.java)
        assertEquals(500001L, AuthState.getUid())
        // The tab labels are compared in order, so adding, removing or renaming a tab changes this
        // list.
        assertEquals(listOf("Match", "Online", "Messages", "Me"), home.mTabItemViews.map { it.text.toString() })
        AnchorAppLogin.waitFor("match tab", { home.supportFragmentManager.findFragmentByTag("matching") }) { it is HostMatchFragment }
    }
}
