/*
 * Checks that a phone number and numeric country code saved by one PhoneCodeModelImpl are read
 * back by a fresh instance. It also checks that the choice is stored in PrefStore as the letter
 * code CountryHelper maps that number to.
 */
package com.dorvarex.callme.login

import android.app.Application
import com.dorvarex.callme.login.model.PhoneCodeModelImpl
import com.dorvarex.callme.login.util.CountryHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.athena.util.AppContext
import tv.athena.util.pref.PrefStore

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhoneCodeModelTest {

    @Test
    fun lastPhoneAndCountryAreRemembered() {
        // Binds the Robolectric application as AppContext before CountryHelper or PrefStore is
        // touched.
        AppContext.bindContext(RuntimeEnvironment.getApplication())
        assertTrue(CountryHelper.loadCountries())
        assertEquals("IN", CountryHelper.getCodeByNumberCode("91"))

        val model = PhoneCodeModelImpl()
        model.setPhoneCode("9876543210", 91)
        model.savePhoneCode()

        // Read back by a new model, as the next login screen does.
        val next = PhoneCodeModelImpl()
        assertEquals("9876543210", next.getLastPhone())
        assertEquals(91, next.getCountryCode())
        // The stored country is the letter code that 91 maps to, not the number itself.
        assertEquals("IN", PrefStore.getInstance().getString("COUNTRY_CHOSE"))
    }
}
