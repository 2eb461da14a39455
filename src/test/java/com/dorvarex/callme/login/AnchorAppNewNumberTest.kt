package com.dorvarex.callme.login

import android.widget.TextView
import com.dorvarex.callme.personal.activity.ApplyAnchorActivity
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppTestRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorAppNewNumberTest {

    @Test
    fun aNewNumberLogsInAndGetsTheApplyScreen() {
        val login = AnchorAppLogin.openPhoneLogin("IN")
        AnchorAppLogin.enter(login, "9123456789")
        // The typed code enabled the login button; the countdown holds the SMS button until it ends.
        assertTrue(login.findViewById<TextView>(R.id.btn_login).isEnabled)
        AnchorAppLogin.waitFor("countdown") { !login.findViewById<TextView>(R.id.btn_request_sms).isEnabled }
        val apply = AnchorAppLogin.nextScreen(ApplyAnchorActivity::class.java)
        assertTrue(AuthState.isLogin() && AuthState.getAccount().isNewUser)
        assertTrue(apply.intent.getBooleanExtra("isToApplyAnchor", false))
    }
}
