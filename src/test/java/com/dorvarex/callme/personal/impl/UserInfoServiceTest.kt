/*
 * Checks how IUserInfoService fetches and keeps user info for a signed-in guest. The test first
 * fetches the guest's own info from the server through an OnValueListener. It then checks that
 * getUserInfo and getMyUserInfo return that same object without another request. Next comes a
 * batch for three uids: the guest's own info is reused, 500002 is fetched, and unknown 999999 is
 * left out. The fetched user can then be read back from the store as a separate object.
 */
package com.dorvarex.callme.personal.impl

import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.commonresource.OnNormalCallback
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class UserInfoServiceTest {

    @Test
    fun userInfoFetchedFromTheServerIsStoredAndReadBack() {
        GuestStart.openUserHome()
        val me = AuthState.getUid()
        val service = AxisHub.getService(IUserInfoService::class.java)!!
        val instrumentation = InstrumentationRegistry.getInstrumentation()

        val remote = CountDownLatch(1)
        var fetched: UserInfo? = null
        instrumentation.runOnMainSync {
            // Only onRemote is overridden; it saves the response and releases the latch.
            service.getUserInfo(me, 16, object : OnValueListener<UserInfo> {
                override fun onRemote(response: UserInfo?, code: Int, msg: String) {
                    fetched = response
                    remote.countDown()
                }
            })
        }
        assertTrue(remote.await(10, TimeUnit.SECONDS))
        assertEquals(me, fetched!!.uid)
        // The user's own info is kept once fetched, so it is read back without another request.
        assertSame(fetched, service.getUserInfo(me))
        assertSame(fetched, service.getMyUserInfo())

        // A batch takes what is kept and asks the server for the others; uids it doesn't know are missing.
        val batch = CountDownLatch(1)
        var users: Map<Long, UserInfo> = emptyMap()
        instrumentation.runOnMainSync {
            // The batch holds the guest's own uid, a known user 500002 and uid 999999, which the
            // server does not know.
            service.getPatchUserInfo(listOf(me, 500002L, 999999L), object : OnNormalCallback<Map<Long, UserInfo>> {
                override fun onCallBack(t: Map<Long, UserInfo>) {
                    users = t
                    batch.countDown()
                }
            })
        }
        assertTrue(batch.await(10, TimeUnit.SECONDS))
        // Unknown uids have no entry at all, not a null value, so only two keys come back.
        assertEquals(setOf(me, 500002L), users.keys)
        assertSame(fetched, users[me])
        assertEquals("Maya", users[500002L]!!.nickname)
        // Another user's info was stored, and is read back from the store.
        val stored = service.getUserInfo(500002L)!!
        // Unlike the guest's own info, the stored read for 500002 is a different object with the
        // same data.
        assertNotSame(users[500002L], stored)
        assertEquals("Maya", stored.nickname)
    }
}
