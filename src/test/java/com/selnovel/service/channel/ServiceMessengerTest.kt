package com.selnovel.service.channel

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.service.backend.ServiceBackend
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceMessengerTest {

    private val results = ArrayList<Any?>()

    private val callback = ServiceMessenger.FunctionGsonCallback(
        { code, _ -> results.add("fail $code") },
        { data, code, msg -> results.add(listOf(data, code, msg)) }
    )

    @Before
    fun setUp() {
        AppContext.bindContext(RuntimeEnvironment.getApplication())
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(600001L).setLoggedIn(true).build())
    }

    @Test
    fun requestReachesTheBackendAndItsAnswerComesBackParsed() {
        ServiceMessenger.sendMapWithCallback("callme_user", "getUserInfo", mapOf("uid" to 500001L), callback)
        shadowOf(Looper.getMainLooper()).idle()

        val (data, code, _) = results.single() as List<*>
        assertEquals(0, code)
        assertEquals("Asha", (data as Map<*, *>)["nickname"])
        assertEquals(2.0, data["type"])
    }

    @Test
    fun serverErrorCodeComesBackToTheCallback() {
        ServiceMessenger.sendMapWithCallback("callme_user", "getUserInfo", mapOf("uid" to 42L), callback)
        ServiceMessenger.sendMessage("callme_user", "noSuchFunction", "", callback)
        shadowOf(Looper.getMainLooper()).idle()

        val (data, code, msg) = results[0] as List<*>
        assertNull(data)
        assertEquals(ServiceBackend.CODE_NOT_FOUND, code)
        assertEquals("user 42 not found", msg)
        assertEquals("fail ${ServiceBackend.CODE_NO_FUNCTION}", results[1])
    }

    @Test
    fun whileUnboundASuccessIsHandedOnOnceAndAFailureIsResent() {
        AuthStatusManager.updateAccount(AuthState.LOGOUT, AuthAccount.Builder().build())
        var calls = 0
        ServiceBackend.json("test_service", "count") { calls++; ServiceBackend.ok(calls) }
        ServiceMessenger.sendMessage("test_service", "count", "", callback)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, calls)
        assertEquals(listOf(1.0, 0, "success"), results.single())

        var failedCalls = 0
        ServiceBackend.json("test_service", "busy") { failedCalls++; throw ServiceBackend.Failure(503, "not bound") }
        ServiceMessenger.sendMessage("test_service", "busy", "", callback)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(failedCalls > 1)
        assertEquals("fail 503", results.last())
        assertEquals(2, results.size)

    }
}
