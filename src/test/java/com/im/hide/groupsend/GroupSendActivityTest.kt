/*
 * Checks an anchor's group send: the daily counts of photo and message sends, a photo with its
 * gift ask reaching an online user, and a double-tapped message going out once. The anchor logs
 * in, and a user logs in through the backend so someone is online to receive the sends. Each round
 * opens the screen anew through openGroupSend(), and the remaining counts are read from its
 * labels. Delivery is checked in the backend's mailbox for that user.
 */
package com.im.hide.groupsend

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.dralavo.imageselector.loader.LocalResource
import com.google.protobuf.nano.MessageNano
import com.im.api.IIMUI
import com.im.hide.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.ImArea
import tv.athena.service.backend.ServiceBackend
import java.io.File
import java.io.FileOutputStream

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class GroupSendActivityTest {

    private val instrumentation = InstrumentationRegistry.getInstrumentation()
    /**
     * Uid of the user who logs in on the backend and whose mailbox is checked.
     */
    private val user = 600001L

    private fun openGroupSend(from: Activity): GroupSendActivity {
        // The screen is opened through the IM UI service found in AxisHub, the way other modules
        // start it; the !! fails the test at once if no service is registered.
        instrumentation.runOnMainSync { AxisHub.getService(IIMUI::class.java)!!.startGroupSendActivity(from) }
        return AnchorAppLogin.nextScreen(GroupSendActivity::class.java)
    }

    /**
     * Returns a reader rather than the text, so waitFor can reread the label on each poll; a
     * one-off read calls it with ().
     */
    private fun label(screen: GroupSendActivity, id: Int) = { screen.findViewById<TextView>(id).text.toString() }

    @Test
    fun anAnchorSendsAPhotoToTheUsersOnlineAndSeesTheGroupSendsLeft() {
        val home = AnchorAppLogin.logInToAnchorHome("IN", "9000500001")
        // A user logs in on her own device.
        val request = MessageNano.toByteArray(CommonPbConfig.CommonPbRequest())
        // An empty request from the user's uid logs her in as an ordinary user, so the group send
        // has a recipient.
        ServiceBackend.handle(ServiceBackend.Call(user, "callme_ordinary_user", "ordinaryLogin", request, emptyMap()))

        val screen = openGroupSend(home)
        // A fresh day starts with 3 photo sends and 3 message sends.
        waitFor("photo sends left", label(screen, R.id.choose_photo_tv)) { it == "Photo (3 left)" }
        assertEquals("Message (3 left)", label(screen, R.id.choose_msg_tv)())
        instrumentation.runOnMainSync {
            screen.findViewById<View>(R.id.choose_photo_tv).performClick()
            // Choose and next are clicked together, so the photo panel is requested with the photo
            // option already selected.
            screen.findViewById<View>(R.id.next_tv).performClick()
        }
        // The photo panel offers the gifts asked for the photo, the first one chosen.
        waitFor("gifts", { screen.findViewById<View>(R.id.gift_item1)?.visibility }) { it == View.VISIBLE }
        instrumentation.runOnMainSync { screen.findViewById<View>(R.id.choose_album_add).performClick() }
        // The album button starts the image selector; the test never runs it and answers its
        // intent itself below.
        val selector = shadowOf(screen).nextStartedActivity
        val photo = File(screen.cacheDir, "group.png")
        // A 40 x 30 PNG is written so the width and height carried in the sent message can be
        // checked.
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The storage permission is granted before the result is handed back, so the picked file
        // is taken in with the permission in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        instrumentation.runOnMainSync {
            // The result mimics the selector's reply: the "select_result" extra holding one
            // LocalResource for the PNG with its path, length and type.
            shadowOf(screen).receiveResult(selector, Activity.RESULT_OK, Intent().putExtra("select_result",
                arrayListOf(LocalResource(1, photo.path, photo.length(), 0L, 0L, "image/png"))))
        }
        // Polls until the send button becomes enabled after the photo is taken in.
        waitFor("send enabled", { screen.findViewById<View>(R.id.send_tv).isEnabled }) { it }
        instrumentation.runOnMainSync { screen.findViewById<View>(R.id.send_tv).performClick() }

        // The user gets the photo and the gift asked for it from the anchor; the screen closes.
        val fromAnchor = { ImArea.mailboxes[user].orEmpty().filter { it.get("sender").asString == "user:500001" } }
        // Both message types must have arrived; their order is not checked.
        waitFor("photo delivered", { fromAnchor().map { it.get("type").asInt } }) { it.containsAll(listOf(2, 100008)) }
        // The type 2 message carries Base64 text; decoding it gives the photo's description, which
        // must name the file and its 40 x 30 size.
        val image = String(Base64.decode(fromAnchor().first { it.get("type").asInt == 2 }.get("content").asString, Base64.NO_WRAP))
        assertTrue(image, image.contains("group.png"))
        // The user's chat lays the photo out by its size.
        assertTrue(image, image.contains("\"width\":40") && image.contains("\"height\":30"))
        waitFor("closed", { screen.isFinishing }) { it }

        // One photo send is used up today.
        val again = openGroupSend(home)
        // One photo send was used, so the photo count drops from 3 to 2 while the message count
        // stays at 3.
        waitFor("photo sends left", label(again, R.id.choose_photo_tv)) { it == "Photo (2 left)" }
        assertEquals("Message (3 left)", label(again, R.id.choose_msg_tv)())

        // A message, its send button tapped twice: it goes out once.
        instrumentation.runOnMainSync {
            again.findViewById<View>(R.id.choose_msg_tv).performClick()
            again.findViewById<View>(R.id.next_tv).performClick()
            // Pending fragment transactions are run so the message panel's edit field and button
            // exist before findViewById.
            again.supportFragmentManager.executePendingTransactions()
            again.findViewById<EditText>(R.id.group_send_edit).setText("Hello all")
            again.findViewById<View>(R.id.send_msg_send_tv).performClick()
            // The second tap comes in the same main-thread block, before any reply arrives, which
            // is what the single delivery below checks.
            again.findViewById<View>(R.id.send_msg_send_tv).performClick()
        }
        waitFor("closed", { again.isFinishing }) { it }
        val third = openGroupSend(home)
        // The message count drops from 3 to 2, and the assertion after it requires exactly one
        // type 1 message from the anchor.
        waitFor("message sends left", label(third, R.id.choose_msg_tv)) { it == "Message (2 left)" }
        assertEquals(1, fromAnchor().count { it.get("type").asInt == 1 })
    }
}
