/*
 * Checks that a picture sent in a chat opens full screen: a PNG shows and a tap closes it, and a
 * one-pixel GIF shows. openSentPicture() writes the picture message as sent by the anchor, opens
 * her chat and waits for the picture row. It then taps the row and returns the ImageViewActivity
 * started. Each test writes its own file into the cache, which the message points to by a file
 * URI.
 */
package com.im.hide.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.start.AnchorAppLogin.nextScreen
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.google.protobuf.nano.MessageNano
import com.im.api.IIMUI
import com.im.hide.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ServiceBackend
import kotlinx.android.synthetic.main.activity_image_view.display_image
import kotlinx.android.synthetic.main.activity_image_view.display_iv_progress_bar
import java.io.File
import java.util.UUID

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ImageViewActivityTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    /**
     * The anchor [sender] sends the picture [file] of [width] x [height] from her device (the IM's wire form, sent to
     * the server as her); the user opens her chat and taps the picture.
     */
    private fun openSentPicture(home: android.app.Activity, sender: Long, file: File, width: Int, height: Int): ImageViewActivity {
        // The picture's content is JSON of its file URI and size, Base64-encoded below as the
        // message content.
        val image = JSONObject().put("url", Uri.fromFile(file).toString()).put("width", width).put("height", height).toString()
        // Type 2 is a picture message.
        val wire = JSONObject().put("uuid", UUID.randomUUID().toString()).put("sender", "user:$sender")
            .put("receiver", "user:${AuthState.getUid()}").put("type", 2).put("timestamp", System.currentTimeMillis())
            .put("content", Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP))
        val request = MessageNano.toByteArray(CommonPbConfig.CommonPbRequest().apply { data = wire.toString() })
        ServiceBackend.handle(ServiceBackend.Call(sender, "hummer_im", "sendMessage", request, emptyMap()))

        instrumentation.runOnMainSync { AxisHub.getService(IIMUI::class.java)!!.startChatActivity(home, sender) }
        val chat = nextScreen(ChatActivity::class.java)
        // The helper returns the polled value, so the !! below only runs once a picture view has
        // been found.
        val photo = waitFor("picture in the chat", {
            val list = chat.findViewById<RecyclerView>(R.id.message_list)
            // The list is laid out at exactly 1080 x 1920 on each poll, so its rows exist as
            // children before they are searched.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            (0 until list.childCount).firstNotNullOfOrNull { list.getChildAt(it).findViewById<ImageView>(R.id.tv_image_view) }
        }) { it != null }!!
        instrumentation.runOnMainSync { photo.performClick() }
        return nextScreen(ImageViewActivity::class.java)
    }

    @Test
    fun chatImageIsShownAndATapClosesIt() {
        val home = GuestStart.openUserHome()
        // The device's texture limit, as an earlier run of the app cached it.
        MmkvPreferences.getInstance().putInt("GL_MAX_TEXTURE_SIZE", 4096)
        // Asha sends a photo.
        val file = File(home.cacheDir, "chat.png")
        file.outputStream().use {
            // A 16 x 8 bitmap filled blue is saved as PNG, and its size is passed on as 16 and 8.
            Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The sender uid 500001 is the anchor whose chat the user opens.
        val activity = openSentPicture(home, 500001L, file, 16, 8)

        waitFor("image shown") { activity.display_image.drawable != null }
        instrumentation.runOnMainSync {
            assertNotNull(activity.display_image.drawable)
            // Once the image is drawn, the progress bar must be gone.
            assertEquals(View.GONE, activity.display_iv_progress_bar.visibility)
            activity.display_image.performClick()
            // A tap on the image finishes the screen.
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun chatGifIsShown() {
        val home = GuestStart.openUserHome()
        // Maya sends an animated picture, a one-pixel GIF.
        val file = File(home.cacheDir, "wave.gif")
        // The Base64 text is decoded and its bytes are written as the file.
        file.writeBytes(Base64.decode("R0lGODlhAQABAIAAAP8AAP///yH5BAAAAAAALAAAAAABAAEAAAICRAEAOw==", Base64.NO_WRAP))
        // Sent from uid 500002 with a size of 1 x 1.
        val activity = openSentPicture(home, 500002L, file, 1, 1)

        // The GIF counts as shown once a drawable is set and the progress bar is gone.
        waitFor("gif shown") { activity.display_image.drawable != null && activity.display_iv_progress_bar.visibility == View.GONE }
    }
}
