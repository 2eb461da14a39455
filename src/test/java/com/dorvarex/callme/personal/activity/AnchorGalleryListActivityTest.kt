package com.dorvarex.callme.personal.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.start.AppTestRunner
import com.dralavo.imageselector.loader.LocalResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.service.backend.ServiceBackend
import java.io.File

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorGalleryListActivityTest {

    private val instrumentation get() = InstrumentationRegistry.getInstrumentation()

    private fun waitFor(condition: () -> Boolean) {
        for (attempt in 1..100) {
            var met = false
            instrumentation.runOnMainSync { met = condition() }
            if (met) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun anAnchorOpensHerGalleryBrowsesAPhotoDeletesItAndAddsOne() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        lateinit var host: Activity
        instrumentation.runOnMainSync { host = Robolectric.buildActivity(Activity::class.java).setup().get() }
        AnchorGalleryListActivity.start(host, 500001L, true)
        val listIntent = shadowOf(host).nextStartedActivity
        lateinit var list: AnchorGalleryListActivity
        instrumentation.runOnMainSync {
            list = Robolectric.buildActivity(AnchorGalleryListActivity::class.java, listIntent).setup().get()
        }
        val grid = { list.findViewById<RecyclerView>(R.id.galleryListRv) }
        // The add tile, then the two public photos on the server.
        waitFor { grid().adapter!!.itemCount == 3 && grid().findViewHolderForAdapterPosition(1) != null }
        instrumentation.runOnMainSync { grid().findViewHolderForAdapterPosition(1)!!.itemView.performClick() }

        val browserIntent = shadowOf(list).nextStartedActivity
        lateinit var browser: AnchorGalleryBrowserActivity
        instrumentation.runOnMainSync {
            browser = Robolectric.buildActivity(AnchorGalleryBrowserActivity::class.java, browserIntent).setup().get()
        }
        waitFor { browser.findViewById<View>(R.id.deleteView) != null }
        instrumentation.runOnMainSync { browser.findViewById<View>(R.id.deleteView).performClick() }

        // The server deletes the photo shown; the browser drops its page and the list loads again.
        waitFor { browser.findViewById<ViewPager2>(R.id.browserVp2).adapter!!.itemCount == 1 }
        waitFor { grid().adapter!!.itemCount == 2 }
        val album = { ServiceBackend.store.user(500001L)!!.getAsJsonArray("album").map { it.asJsonObject } }
        assertEquals(listOf("500001-2", "500001-3"), album().map { it.get("id").asString })

        // The add tile opens the image selector; the photo picked is uploaded and added to the public album.
        instrumentation.runOnMainSync { grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        val selector = shadowOf(list).nextStartedActivity
        val photo = File(list.cacheDir, "picked.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        instrumentation.runOnMainSync {
            shadowOf(list).receiveResult(selector, Activity.RESULT_OK, Intent().putExtra("select_result",
                arrayListOf(LocalResource(1, photo.path, photo.length(), 0L, 0L, "image/jpeg"))))
        }
        waitFor { grid().adapter!!.itemCount == 3 }
        val added = album().last()
        assertEquals(1, added.get("category").asInt)
        assertTrue(added.get("url").asString.endsWith(".jpg"))
    }
}
