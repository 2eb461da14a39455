/*
 * Writes a small PNG into the activity's cache folder, loads it into an ImageView through
 * ImageLoader2, and waits for a drawable to appear. The view sits in a 64x64 frame set as the
 * content first. The main looper is idled while polling so that results posted back to the main
 * thread can arrive.
 */
package com.dorvarex.callme.framework.glide

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.io.File

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ImageLoader2Test {

    @Test
    fun imageIsLoadedIntoTheView() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        lateinit var activity: FragmentActivity
        instrumentation.runOnMainSync { activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }
        val file = File(activity.cacheDir, "avatar.png")
        // An 8x8 red bitmap stored as PNG; PNG is lossless, so the quality value of 100 is
        // ignored.
        file.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val imageView = ImageView(activity)
        instrumentation.runOnMainSync {
            activity.setContentView(FrameLayout(activity).apply { addView(imageView, ViewGroup.LayoutParams(64, 64)) })
            ImageLoader2.load(imageView, file.absolutePath)
        }

        val deadline = System.currentTimeMillis() + 10_000
        // Gives up after ten seconds, and a drawable that is still null then fails assertNotNull.
        while (imageView.drawable == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(imageView.drawable)
    }
}
