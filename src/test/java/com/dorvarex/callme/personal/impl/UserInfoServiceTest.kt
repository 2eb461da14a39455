package com.dorvarex.callme.personal.impl

import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.start.AppTestRunner
import com.selnovel.service.callback.IMessageCallback3
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.core.axis.AxisHub
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class UserInfoServiceTest {

    private val service by lazy { AxisHub.getService(IUserInfoService::class.java)!! }

    private fun save(owner: Long, content: String): Boolean {
        val saved = CompletableFuture<Boolean>()
        InstrumentationRegistry.getInstrumentation().runOnMainSync { service.saveBillboard(owner, content) { saved.complete(it) } }
        return saved.get(10, TimeUnit.SECONDS)
    }

    private fun billboard(owner: Long): String? {
        val read = CompletableFuture<String?>()
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            service.getBillboard(owner, object : IMessageCallback3<String> {
                override fun onMessageSuccess(response: String?, errorCode: Int, errorMsg: String) {
                    read.complete(response)
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    read.completeExceptionally(ex ?: Exception("$errorCode"))
                }
            })
        }
        return read.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun anAnchorsBillboardIsStoredOnTheServerAndReadBackOnlyTheOwnerChangesIt() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        assertEquals("", billboard(500001L))
        assertEquals(true, save(500001L, "Online every evening"))
        assertEquals("Online every evening", billboard(500001L))

        // Another user can't change it.
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(600001L).setLoggedIn(true).build())
        assertEquals(false, save(500001L, "Gone"))
        assertEquals("Online every evening", billboard(500001L))
    }
}
