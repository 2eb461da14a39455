/*
 * Checks the app's dialogs, which are DialogFragments: the loading dialog a BaseActivity shows and
 * dismisses, the text that dialog can carry, and a confirm dialog that calls the listener of the
 * button pressed and then closes. Showing and dismissing go through fragment transactions, so the
 * main looper is idled before each check.
 */
package com.dorvarex.callme.framework.widget.dialog

import android.app.Application
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.commonresource.R
import com.dorvarex.callme.commonresource.dialog.NormalDialog
import com.dorvarex.callme.framework.platform.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogsTest {

    /**
     * JUnit makes a new test object for each test, so every test that shows a dialog here gets its
     * own host activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** A screen that may open while logged out. */
    class Screen : BaseActivity() {
        // Returning true lets this screen open in the test without a login.
        override fun allowWithoutLogin() = true
    }

    @Test
    fun loadingDialogShowsOverTheScreenAndTheBackKeyLeavesIt() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        screen.showLoading()
        // A second call must not add a second dialog; single() below fails if it does.
        screen.showLoading()
        shadowOf(Looper.getMainLooper()).idle()
        val loading = screen.supportFragmentManager.fragments.single() as LoadingDialog
        assertTrue(loading.isShowing)

        screen.dismissLoading()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(loading.isShowing)
        // Dismissing again with nothing showing must not throw.
        screen.dismissLoading()

        screen.showLoading()
        shadowOf(Looper.getMainLooper()).idle()
        // The same fragment instance is shown again instead of a new one.
        assertTrue(loading.isShowing)
        // Back on the loading dialog must finish the screen under it, not just close the dialog.
        loading.requireDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun loadingDialogShowsItsText() {
        val loading = LoadingDialog.Builder().text("Loading…").build()
        loading.show(activity)
        shadowOf(Looper.getMainLooper()).idle()
        val content = loading.requireView().findViewById<TextView>(R.id.content)
        assertEquals(View.VISIBLE, content.visibility)
        assertEquals("Loading…", content.text.toString())
    }

    @Test
    fun confirmDialogCallsTheChosenButtonAndCloses() {
        var confirmed = 0
        var cancelled = 0
        val builder = NormalDialog.Builder().setTitle("Delete photo").setContent("Delete this photo?")
            .setOnConfirmListener(object : NormalDialog.Builder.OnConfirmListener {
                override fun onConfirm() { confirmed++ }
            })
            .setOnCancelListener(object : NormalDialog.Builder.OnCancelListener {
                override fun onCancel() { cancelled++ }
            })
        val dialog = builder.build()
        dialog.show(activity)
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()
        assertEquals("Delete photo", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Delete this photo?", view.findViewById<TextView>(R.id.tv_content).text.toString())

        view.findViewById<View>(R.id.tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, confirmed)
        assertFalse(dialog.isShowing)

        // A second dialog from the same builder, with the same listeners, checks the cancel button
        // on its own; confirmed must stay at 1.
        val second = builder.build()
        second.show(activity)
        shadowOf(Looper.getMainLooper()).idle()
        second.requireView().findViewById<View>(R.id.tv_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, cancelled)
        assertEquals(1, confirmed)
        assertFalse(second.isShowing)
    }
}
