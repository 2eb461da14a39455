/*
 * Checks that picking a country in CountrySelectActivity sets the calling code on the phone login
 * screen. Tapping the region code starts the picker for a result. The test builds the picker from
 * that intent, taps the first country row and hands the picker's result back to the login
 * activity.
 */
package com.dorvarex.callme.login

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.login.activity.CountrySelectActivity
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorLoginActivityTest {

    @Test
    fun countryPickedInThePickerSetsTheCallingCode() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val activity = AnchorAppLogin.openPhoneLogin("IN")
        instrumentation.runOnMainSync { activity.findViewById<TextView>(R.id.tv_regioncode).performClick() }
        // Robolectric records the for-result start without launching it. The recorded request is
        // reused below so that receiveResult matches its request code.
        val pick = shadowOf(activity).nextStartedActivityForResult
        lateinit var picker: CountrySelectActivity
        instrumentation.runOnMainSync { picker = Robolectric.buildActivity(CountrySelectActivity::class.java, pick.intent).setup().get() }
        val list = picker.findViewById<RecyclerView>(R.id.rv_country)
        // Row 0 is the letter A, row 1 its first country (Argentina, +54).
        val row = AnchorAppLogin.waitFor("countries", { list.findViewHolderForAdapterPosition(1) }) { it != null }!!
        instrumentation.runOnMainSync { row.itemView.performClick() }
        // Tapping a country finishes the picker at once, so its result is already set when it is
        // read below.
        assertTrue(picker.isFinishing)

        val result = shadowOf(picker)
        // Handing the result back is what updates tv_regioncode; the picker alone does not change
        // the login screen.
        instrumentation.runOnMainSync { shadowOf(activity).receiveResult(pick.intent, result.resultCode, result.resultIntent) }
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("+54", activity.findViewById<TextView>(R.id.tv_regioncode).text.toString())
    }
}
