/*
 * Walks an anchor through her private gallery: from the me tab to her page, on to the gallery
 * list, into the browser on a photo, deleting it, then adding one through the image selector. Each
 * step waits with waitFor for the screen to change. It then checks the fake server's
 * ServiceBackend.store, so the UI and the store must agree after every round trip.
 */
package com.dorvarex.callme.personal.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.dralavo.imageselector.loader.LocalResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.service.backend.ServiceBackend
import java.io.File

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorGalleryListActivityTest {

    /**
     * A getter, so each use fetches the current instrumentation.
     */
    private val instrumentation get() = InstrumentationRegistry.getInstrumentation()

    @Test
    fun anAnchorOpensHerGalleryBrowsesAPhotoDeletesItAndAddsOne() {
        // Asha's own page (the me tab's home page entry); its gallery row's "more" opens her private photos.
        val me = AnchorAppLogin.openTab(AnchorAppLogin.logInToAnchorHome("IN", "9000500001"), "mine")
        instrumentation.runOnMainSync { me.requireView().findViewById<View>(R.id.anchor_home_page).performClick() }
        val page = AnchorAppLogin.nextScreen(PersonalPageActivity::class.java)
        waitFor("gallery row") { page.findViewById<View>(R.id.anchorPrivateGralleryCl)?.visibility == View.VISIBLE }
        instrumentation.runOnMainSync { page.findViewById<View>(R.id.anchorGalleryMoreLl).performClick() }
        val list = AnchorAppLogin.nextScreen(AnchorGalleryListActivity::class.java)
        // Looks the grid up again on each call, since its adapter contents and holders change as
        // the list reloads.
        val grid = { list.findViewById<RecyclerView>(R.id.galleryListRv) }
        // The add tile, then the private photo on the server.
        waitFor("photos") { grid().adapter!!.itemCount == 2 && grid().findViewHolderForAdapterPosition(1) != null }
        instrumentation.runOnMainSync { grid().findViewHolderForAdapterPosition(1)!!.itemView.performClick() }

        val browser = AnchorAppLogin.nextScreen(AnchorGalleryBrowserActivity::class.java)
        waitFor("delete") { browser.findViewById<View>(R.id.deleteView) != null }
        instrumentation.runOnMainSync { browser.findViewById<View>(R.id.deleteView).performClick() }

        // The server deletes the photo shown; the browser drops its page and the list loads again.
        waitFor("page dropped") { browser.findViewById<ViewPager2>(R.id.browserVp2).adapter!!.itemCount == 0 }
        // One item left means only the add tile remains.
        waitFor("list reloaded") { grid().adapter!!.itemCount == 1 }
        // Reads the album of user 500001 from the fake server each time it is called.
        val album = { ServiceBackend.store.user(500001L)!!.getAsJsonArray("album").map { it.asJsonObject } }
        // These are the two ids left after the deletion, in the store's order.
        assertEquals(listOf("500001-1", "500001-2"), album().map { it.get("id").asString })

        // The add tile opens the image selector; the photo picked is uploaded and added to the private album.
        instrumentation.runOnMainSync { grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        // Captures the intent the add tile started; it is answered below with a result, as the
        // selector would.
        val selector = shadowOf(list).nextStartedActivity
        // Writes 64 bytes into a cache file, so the picked photo has a real path and length for
        // the LocalResource below.
        val photo = File(list.cacheDir, "picked.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        instrumentation.runOnMainSync {
            shadowOf(list).receiveResult(selector, Activity.RESULT_OK, Intent().putExtra("select_result",
                arrayListOf(LocalResource(1, photo.path, photo.length(), 0L, 0L, "image/jpeg"))))
        }
        waitFor("photo added") { grid().adapter!!.itemCount == 2 }
        val added = album().last()
        // Checks that the upload is stored under category 2 with a url keeping the .jpg ending.
        assertEquals(2, added.get("category").asInt)
        assertTrue(added.get("url").asString.endsWith(".jpg"))
    }
}
