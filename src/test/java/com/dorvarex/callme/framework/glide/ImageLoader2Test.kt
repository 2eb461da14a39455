package com.dorvarex.callme.framework.glide

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.framework.util.AppConfig2
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageLoader2Test {

    @Test
    fun imageIsLoadedIntoTheView() {
        AppConfig2.appContext = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val file = File(activity.cacheDir, "avatar.png")
        file.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val imageView = ImageView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(imageView, ViewGroup.LayoutParams(64, 64)) })
        shadowOf(Looper.getMainLooper()).idle()

        ImageLoader2.load(imageView, file.absolutePath)

        val deadline = System.currentTimeMillis() + 10_000
        while (imageView.drawable == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(imageView.drawable)
    }
}
