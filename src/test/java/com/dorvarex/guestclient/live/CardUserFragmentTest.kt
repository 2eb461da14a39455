package com.dorvarex.guestclient.live

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.splash.SplashActivity
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.CardUserVH
import com.dorvarex.hostclient.home.UserHomeActivity
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.service.backend.ChatHomeArea
import java.time.Duration

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class CardUserFragmentTest {

    @Test
    fun guestLikesTheTopCardThenSkipsIt() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val app = RuntimeEnvironment.getApplication()
        // The splash logs the device in as a guest once its phone-state permission is granted.
        lateinit var splash: SplashActivity
        instrumentation.runOnMainSync { splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get() }
        val request = shadowOf(splash).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        instrumentation.runOnMainSync {
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        var next: Intent? = shadowOf(app).nextStartedActivity
        while (next != null && next.component?.className != UserHomeActivity::class.java.name) {
            next = shadowOf(app).nextStartedActivity
        }
        lateinit var home: UserHomeActivity
        instrumentation.runOnMainSync { home = Robolectric.buildActivity(UserHomeActivity::class.java, next).setup().get() }
        instrumentation.runOnMainSync {
            home.mTabHost.setCurrentTabByTag("livecard")
            home.supportFragmentManager.executePendingTransactions()
        }
        val cards = home.mTabHost.tabs.first { it.tag == "livecard" }.fragment!!.requireView().findViewById<RecyclerView>(R.id.rv_card)

        fun topCard(): CardUserVH? {
            var card: CardUserVH? = null
            for (attempt in 1..50) {
                instrumentation.runOnMainSync {
                    cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                    cards.layout(0, 0, 1080, 1920)
                    card = cards.findViewHolderForAdapterPosition(0) as? CardUserVH
                }
                if (card != null) break
                Thread.sleep(100)
            }
            return card
        }

        val liked = topCard()!!.cardView
        instrumentation.runOnMainSync { liked.findViewById<View>(R.id.love_light_lottie_view).performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(ChatHomeArea.likes[AuthState.getUid()].orEmpty().contains(liked.uid))

        instrumentation.runOnMainSync { liked.findViewById<View>(R.id.tv_skip).performClick() }
        assertNotEquals(liked.uid, topCard()!!.cardView.uid)
    }
}
