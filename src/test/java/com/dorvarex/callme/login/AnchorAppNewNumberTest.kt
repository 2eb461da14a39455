package com.dorvarex.callme.login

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
        AnchorAppLogin.enter(AnchorAppLogin.openPhoneLogin("IN"), "9123456789")
        val apply = AnchorAppLogin.nextScreen(ApplyAnchorActivity::class.java)
        assertTrue(AuthState.isLogin() && AuthState.getAccount().isNewUser)
        assertTrue(apply.intent.getBooleanExtra("isToApplyAnchor", false))
    }
}
