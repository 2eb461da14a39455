package com.dorvarex.guestclient.live.adapter

import android.app.Application
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.util.AppConfig2
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnchorListAdapterTest {

    @Test
    fun aLaterPageOfAnchorsIsInsertedAfterTheFirst() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.bindContext(app)
        AppConfig2.setAppContext(app)
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(600001L).setLoggedIn(true).build())
        var page: LivePageData? = null
        ServiceMessenger.sendMessage("callme_api", "recommendAnchor", mapOf("lastId" to ""),
            object : IMessageCallback3<LivePageData> {
                override fun onMessageSuccess(response: LivePageData?, errorCode: Int, errorMsg: String) { page = response }
                override fun onMessageFail(errorCode: Int, ex: Exception?) {}
            })
        shadowOf(Looper.getMainLooper()).idle()
        val anchors = page!!.anchorList!!
        assertEquals("500003", page!!.lastId)

        val adapter = AnchorListAdapter(app)
        val inserted = ArrayList<Pair<Int, Int>>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted.add(positionStart to itemCount) }
        })
        adapter.setAnchors(ArrayList(anchors.take(2)))
        adapter.addAnchors(ArrayList(anchors.drop(2)))

        assertEquals(3, adapter.itemCount)
        assertEquals(listOf(2 to 1), inserted)
    }
}
