/*
 * Robolectric test of the resource selector's round trip. A picture is put into the test media
 * store, and a fragment in a plain host activity opens the selector through ResourceSelectorAPI's
 * builder. The selector activity is built from the intent Robolectric recorded, and the first tile
 * is picked and confirmed. The selector's result is then handed back to the host, which delivers
 * it to the fragment's onActivityResult. The check is that only the picture's path comes back.
 */
package com.dralavo.imageselector

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.R
import com.dorvarex.callme.personal.utils.ImageSelectorLoader
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.TestMediaStore
import com.dralavo.imageselector.filter.TotalFileLengthSelectableFilter
import com.dralavo.imageselector.loader.LocalResource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ResourceSelectorTest {

    /**
     * Caller keeps the parsed result only for request code 1010, the code given to the builder;
     * other codes leave result null.
     */
    class Caller : Fragment() {
        var result: List<LocalResource>? = null
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode == 1010) result = ResourceSelectorAPI.obtainResult(resultCode, data)
        }
    }

    @Test
    fun aPictureOfTheMediaStoreIsSelectedAndReturnedToTheCaller() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // The picture is written under the app's external DCIM directory, and its returned path is
        // what the selection must give back.
        val picture = TestMediaStore.putPicture(instrumentation.targetContext.getExternalFilesDir("DCIM")!!, "beach.png")
        val caller = Caller()
        lateinit var host: FragmentActivity
        lateinit var selector: FragmentActivity
        lateinit var request: Intent
        instrumentation.runOnMainSync {
            host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // commitNow attaches the fragment at once, so the builder below gets a fragment that
            // already has its host.
            host.supportFragmentManager.beginTransaction().add(caller, "caller").commitNow()
            // As the gallery opens it: several pictures or videos, at most 50 MB together.
            ResourceSelectorAPI.from(caller).imageLoader(ImageSelectorLoader::class.java).type(3)
                .multiSelect(true).maxNumber(3).selectedList(null).requestCode(1010)
                .selectableFilter(TotalFileLengthSelectableFilter(50 * 1024 * 1024)).start()
            // The start is recorded on the host's shadow instead of being launched, so the
            // selector is built by hand from that same intent.
            request = shadowOf(host).nextStartedActivityForResult.intent
            selector = Robolectric.buildActivity(ResourceTransparentActivity::class.java, request).setup().get()
        }
        val grid = { selector.findViewById<RecyclerView>(R.id.res_recycler_iew) }
        // Tiles load from the media store off the main thread, so the first tile is polled for
        // before it is clicked.
        waitFor("first tile") { grid().findViewHolderForAdapterPosition(0) != null }
        instrumentation.runOnMainSync {
            assertEquals("All photos and videos", selector.findViewById<TextView>(R.id.curr_folder_tv).text.toString())
            grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            val done = selector.findViewById<TextView>(R.id.bottom_confirm_tv)
            // The confirm label counts the selection, so "Done (1)" shows that the single click
            // selected one item.
            assertEquals("Done (1)", done.text.toString())
            done.performClick()
        }
        waitFor("selector finished") { selector.isFinishing }
        instrumentation.runOnMainSync {
            // receiveResult passes the selector's result code and intent to the host for the
            // recorded request, which routes it to the fragment with code 1010.
            shadowOf(host).receiveResult(request, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        }
        assertEquals(listOf(picture.path), caller.result!!.map { it.path })
    }
}
