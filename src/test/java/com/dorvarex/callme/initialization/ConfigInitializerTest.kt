/*
 * Starts the local HTTP server and sends a connectivity-change broadcast so that remote config is
 * fetched again. It then polls MmkvPreferences until the last key is written and checks three
 * stored values of different types: a string, a long and a boolean.
 */
package com.dorvarex.callme.initialization

import android.content.Intent
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import tv.athena.http.local.LocalHttpServer

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ConfigInitializerTest {

    @Test
    fun remoteConfigIsFetchedAgainWhenTheNetworkChangesAndKeptInPreferences() {
        LocalHttpServer.start()
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))

        val preferences = MmkvPreferences.instance
        // The loop polls every 50 ms for at most 5 seconds, about 100 checks. On timeout the loop
        // just ends, and the assertions below report the missing values.
        val deadline = System.currentTimeMillis() + 5000
        // The server's keys are applied in order; udb_domain_key comes last.
        while (preferences.getString("udb_domain_key", "") == "" && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertEquals("assets-a.host.example,res.host.example", preferences.getString("gslb_prelookup_hosts", ""))
        assertEquals(30000L, preferences.getLong("call_phone_wait_time", 0L))
        assertTrue(preferences.getBoolean("show_doky_pay", false))
    }
}
