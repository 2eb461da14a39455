/*
 * Checks ServiceMessenger against the in-process ServiceBackend. Every answer goes to one shared
 * FunctionGsonCallback, which adds either a "fail <code>" string or a [data, code, msg] triple to
 * a single list. The tests read that list by position, so the order in which answers arrive
 * matters. They poll with waitFor until the list holds the expected number of entries.
 */
package com.selnovel.service.channel

import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.service.backend.ServiceBackend
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ServiceMessengerTest {

    /**
     * A CopyOnWriteArrayList lets callback appends and the test's polling of its size run on
     * different threads without extra locking.
     */
    private val results = CopyOnWriteArrayList<Any?>()

    /**
     * The first lambda receives failures and keeps only the code. The second receives both
     * successes and server errors, so a server-side not-found arrives as a triple with null data,
     * not as "fail".
     */
    private val callback = ServiceMessenger.FunctionGsonCallback(
        { code, _ -> results.add("fail $code") },
        { data, code, msg -> results.add(listOf(data, code, msg)) }
    )

    @Test
    fun answersAndServerErrorsComeBackParsedToTheCallback() {
        GuestStart.openUserHome()
        ServiceMessenger.sendMapWithCallback("callme_user", "getUserInfo", mapOf("uid" to 500001L), callback)
        ServiceMessenger.sendMapWithCallback("callme_user", "getUserInfo", mapOf("uid" to 42L), callback)
        ServiceMessenger.sendMessage("callme_user", "noSuchFunction", "", callback)
        // Polls until all three answers are in, whichever order the sends completed.
        waitFor("answers") { results.size == 3 }

        val (data, code, _) = results[0] as List<*>
        assertEquals(0, code)
        assertEquals("Asha", (data as Map<*, *>)["nickname"])
        // Gson decodes numbers inside an untyped map as Double, so the type field compares against
        // 2.0 rather than 2.
        assertEquals(2.0, data["type"])
        val (none, error, msg) = results[1] as List<*>
        assertNull(none)
        assertEquals(ServiceBackend.CODE_NOT_FOUND, error)
        assertEquals("user 42 not found", msg)
        // A function the backend does not know goes to the failure lambda, unlike the unknown user
        // above, which came back as a server error triple.
        assertEquals("fail ${ServiceBackend.CODE_NO_FUNCTION}", results[2])
    }

    @Test
    fun beforeTheLoginASuccessIsHandedOnOnceAndAFailureIsResent() {
        // The app has started and nobody has logged in yet: the connection is unbound.
        var calls = 0
        // The handler answers with its own running call count, so a repeated send would show up as
        // a value above 1.
        ServiceBackend.json("test_service", "count") { calls++; ServiceBackend.ok(calls) }
        ServiceMessenger.sendMessage("test_service", "count", "", callback)
        waitFor("answer") { results.size == 1 }
        assertEquals(1, calls)
        // The expected entry is the count decoded as 1.0, code 0 and message "success". single()
        // also shows the success was delivered exactly once.
        assertEquals(listOf(1.0, 0, "success"), results.single())

        var failedCalls = 0
        ServiceBackend.json("test_service", "busy") { failedCalls++; throw ServiceBackend.Failure(503, "not bound") }
        ServiceMessenger.sendMessage("test_service", "busy", "", callback)
        waitFor("failure") { results.size == 2 }
        // More than one handler call means the failed request was sent again before its failure
        // reached the callback.
        assertTrue(failedCalls > 1)
        assertEquals("fail 503", results.last())
    }
}
