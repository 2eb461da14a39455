/*
 * Checks that values written through MmkvPreferences end up in a shared-preferences XML file. A
 * second, freshly initialised holder must then read the same string, int and bytes back.
 */
package com.dorvarex.callme.framework.util

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MmkvPreferencesTest {

    @Test
    fun preferencesAreKeptAcrossARestart() {
        val context = RuntimeEnvironment.getApplication()
        MmkvPreferences.getInstance().init(context)
        // The calls chain because putString returns the holder; the next line writes through
        // getInstance(), and the second holder reads all three values back.
        MmkvPreferences.instance.putString("country", "BR").putInt("launches", 3)
        MmkvPreferences.getInstance().putBytes("token", byteArrayOf(1, 2, 3))

        // The store is expected as shared_prefs/chatlive_mmkv_id.xml next to filesDir, the usual
        // place for shared preferences.
        val prefsFile = File(context.filesDir.parentFile, "shared_prefs/chatlive_mmkv_id.xml")
        assertTrue(prefsFile.readText().contains("BR"))

        // A new process starts from a fresh holder that reads the same store.
        val afterRestart = MmkvPreferences().apply { init(context) }
        assertEquals("BR", afterRestart.getString("country", null))
        assertEquals(3, afterRestart.getInt("launches", 0))
        assertArrayEquals(byteArrayOf(1, 2, 3), afterRestart.getBytes("token", null))
    }
}
