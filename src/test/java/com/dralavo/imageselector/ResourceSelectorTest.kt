package com.dralavo.imageselector

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.R
import com.dorvarex.callme.personal.utils.ImageSelectorLoader
import com.dorvarex.callme.start.AppTestRunner
import com.dralavo.imageselector.filter.TotalFileLengthSelectableFilter
import com.dralavo.imageselector.loader.LocalResource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.io.File

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ResourceSelectorTest {

    /** The device's media store: one row per picture file handed to it. */
    class MediaStoreProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                pictures.forEach { file ->
                    val row = mapOf(MediaStore.MediaColumns.DATA to file.path, MediaStore.MediaColumns.SIZE to file.length(),
                        MediaStore.Files.FileColumns.MEDIA_TYPE to MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                        MediaStore.MediaColumns.DATE_ADDED to file.lastModified() / 1000, MediaStore.MediaColumns.MIME_TYPE to "image/png")
                    addRow(projection!!.map { row[it] ?: 0 })
                }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    class Caller : Fragment() {
        var result: List<LocalResource>? = null
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode == 1010) result = ResourceSelectorAPI.obtainResult(resultCode, data)
        }
    }

    companion object {
        val pictures = mutableListOf<File>()
    }

    private fun waitFor(condition: () -> Boolean) {
        for (attempt in 1..100) {
            var met = false
            InstrumentationRegistry.getInstrumentation().runOnMainSync { met = condition() }
            if (met) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun aPictureOfTheMediaStoreIsSelectedAndReturnedToTheCaller() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val picture = File(instrumentation.targetContext.getExternalFilesDir("DCIM"), "beach.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pictures.add(picture)
        val caller = Caller()
        lateinit var host: FragmentActivity
        lateinit var selector: FragmentActivity
        lateinit var request: Intent
        instrumentation.runOnMainSync {
            Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
            host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            host.supportFragmentManager.beginTransaction().add(caller, "caller").commitNow()
            // As the gallery opens it: several pictures or videos, at most 50 MB together.
            ResourceSelectorAPI.from(caller).imageLoader(ImageSelectorLoader::class.java).type(3)
                .multiSelect(true).maxNumber(3).selectedList(null).requestCode(1010)
                .selectableFilter(TotalFileLengthSelectableFilter(50 * 1024 * 1024)).start()
            request = shadowOf(host).nextStartedActivityForResult.intent
            selector = Robolectric.buildActivity(ResourceTransparentActivity::class.java, request).setup().get()
        }
        val grid = { selector.findViewById<RecyclerView>(R.id.res_recycler_iew) }
        waitFor { grid().findViewHolderForAdapterPosition(0) != null }
        instrumentation.runOnMainSync {
            assertEquals("All photos and videos", selector.findViewById<TextView>(R.id.curr_folder_tv).text.toString())
            grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            val done = selector.findViewById<TextView>(R.id.bottom_confirm_tv)
            assertEquals("Done (1)", done.text.toString())
            done.performClick()
        }
        waitFor { selector.isFinishing }
        instrumentation.runOnMainSync {
            shadowOf(host).receiveResult(request, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        }
        assertEquals(listOf(picture.path), caller.result!!.map { it.path })
    }
}
