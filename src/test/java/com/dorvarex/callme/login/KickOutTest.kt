package com.dorvarex.callme.login

import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.login.activity.ClientLoginActivity
import com.dorvarex.callme.start.AnchorAppLogin.nextScreen
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.event.KickOutMessage
import tv.athena.core.sly.Sly
import tv.athena.thirdparty.api.ThirdPartyProduct

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class KickOutTest {

    @Test
    fun aKickedOutGuestSeesTheTipAndLogsInAgainWithGoogle() {
        val app = RuntimeEnvironment.getApplication()
        GuestStart.openUserHome()
        // The login core's message when the account is logged in elsewhere.
        Sly.postMessage(KickOutMessage(AuthState.getUid(), "login elsewhere"))
        waitFor("tip") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.login_kick_out_tip) }

        val activity = nextScreen(ClientLoginActivity::class.java)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.close).visibility)
        InstrumentationRegistry.getInstrumentation().runOnMainSync { activity.findViewById<View>(R.id.gp_login).performClick() }
        waitFor("login closed") { activity.isFinishing }

        assertTrue(AuthState.isLogin())
        assertEquals(ThirdPartyProduct.GOOGLE, AuthState.getAccount().product)
    }
}
