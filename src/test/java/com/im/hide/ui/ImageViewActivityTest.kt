package com.im.hide.ui

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlinx.android.synthetic.main.activity_image_view.display_image
import kotlinx.android.synthetic.main.activity_image_view.display_iv_progress_bar
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageViewActivityTest {

    @Test
    fun chatImageIsShownAndATapClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig2.appContext = app
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        // The device's texture limit, as an earlier run of the app cached it.
        MmkvPreferences.getInstance().init(app)
        MmkvPreferences.getInstance().putInt("GL_MAX_TEXTURE_SIZE", 4096)
        val file = File(app.cacheDir, "chat.png")
        file.outputStream().use {
            Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val intent = Intent(app, ImageViewActivity::class.java)
            .putExtra(ImageViewActivity.CONTENT_IMAGE_URL, file.absolutePath)
        val activity = Robolectric.buildActivity(ImageViewActivity::class.java, intent).setup().get()

        val deadline = System.currentTimeMillis() + 10_000
        while (activity.display_image.drawable == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(activity.display_image.drawable)
        assertEquals(View.GONE, activity.display_iv_progress_bar.visibility)

        activity.display_image.performClick()
        assertTrue(activity.isFinishing)
    }
}
