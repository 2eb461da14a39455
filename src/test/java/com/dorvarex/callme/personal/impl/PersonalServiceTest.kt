/*
 * Checks two parts of IPersonalService for a signed-in guest. The test uploads a local file with
 * uploadPhoto and waits on a latch for the callback. It then checks that the returned URL sits
 * under the user's folder on the CDN host and that the bytes are stored at the matching local
 * path. Finally it checks that the user agreement URL moves to the test host once the
 * "http_test_env" preference is set and addUrlProvider is called again.
 */
package com.dorvarex.callme.personal.impl

import android.preference.PreferenceManager
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.callme.personal.api.UploadPhotoCallback
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PersonalServiceTest {

    @Test
    fun aPhotoIsUploadedToTheUsersStorageAndServedFromTheCdnAndTheTestEnvironmentHasItsAgreementPage() {
        GuestStart.openUserHome()
        val me = AuthState.getUid()
        val app = RuntimeEnvironment.getApplication()
        val service = AxisHub.getService(IPersonalService::class.java)!!
        val photo = File(app.cacheDir, "me.jpg").apply { writeText("photo bytes") }

        // The upload answers on a callback; the latch lets the test thread wait up to 10 seconds
        // for either outcome.
        val done = CountDownLatch(1)
        var url = ""
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            service.uploadPhoto(photo.path, object : UploadPhotoCallback {
                override fun uploadSuccess(url: String) = setUrl(url)

                // A failure is turned into a URL string that starts with "failed", so the prefix
                // check below prints the message when it fails.
                override fun uploadFail(msg: String) = setUrl("failed $msg")

                private fun setUrl(value: String) {
                    url = value
                    done.countDown()
                }
            }, true)
        }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // The URL is on the CDN's host; the file is in the storage under the user's own key.
        assertTrue(url, url.startsWith("https://cdn.callme.example/user/$me/"))
        val stored = File(app.filesDir, "cos/callme-user/" + url.removePrefix("https://cdn.callme.example/"))
        assertEquals("photo bytes", stored.readText())

        assertEquals("http://m.site-b.example/article/agreement", service.getUserAgreementUrl())
        // commit() writes the flag at once, so addUrlProvider below already sees it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("http_test_env", true).commit()
        // The provider is added again after the flag changes; the next assertion shows that the
        // agreement URL then uses the test host.
        service.addUrlProvider()
        assertEquals("http://m-test.site-b.example/article/agreement", service.getUserAgreementUrl())
    }
}
