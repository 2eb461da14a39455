package com.dorvarex.hostclient.home

import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.guestclient.live.AnchorListFragment
import com.dorvarex.guestclient.live.CardUserFragment
import com.dorvarex.guestclient.match.MatchUserFragment
import com.dorvarex.guestclient.match.nearby.NearByFragment
import com.im.hide.ui.fragment.ChatMainFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class UserHomeTabsTest {

    @Test
    fun userHomeOpensEachTab() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        val tabs = mapOf(
            "goddess" to AnchorListFragment::class.java,
            "livecard" to CardUserFragment::class.java,
            "matching" to MatchUserFragment::class.java,
            "nearby" to NearByFragment::class.java,
            "message" to ChatMainFragment::class.java
        )
        for ((tag, fragmentClass) in tabs) {
            var shown: Class<*>? = null
            instrumentation.runOnMainSync {
                home.mTabHost.setCurrentTabByTag(tag)
                home.supportFragmentManager.executePendingTransactions()
                shown = home.mTabHost.tabs.first { it.tag == tag }.fragment?.javaClass
            }
            assertEquals(tag, fragmentClass, shown)
        }
    }
}
