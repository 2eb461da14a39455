/*
 * Builds a FloatingWindow over a visible activity and drives its drag layout with made-up touches.
 * A tap without movement must count as a click, and a drag past the middle must snap to the right
 * edge without a click. Hide and show must switch the layout's visibility. The drag layout is
 * found as the parent of the view that onInit hands back.
 */
package com.dorvarex.callme.framework.widget

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.framework.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FloatingWindowTest {

    @Test
    fun floatingWindowShowsClicksAndSnapsToTheNearerEdge() {
        // visible() attaches the decor view, so its width is known for the drag below.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        var content: View? = null
        var clicks = 0
        val window = FloatingWindow.Builder(activity)
            .setLayoutRes(R.layout.framework_dialog_loading)
            .setPosition(Gravity.END or Gravity.BOTTOM, 0, 0)
            .setListener(object : FloatingWindow.OnListener {
                override fun onInit(view: View) { content = view }
                override fun onClick(floatingWindow: FloatingWindow) { clicks++ }
            })
            .build()

        window.show()
        // The window is made once the main thread has nothing left to do.
        android.os.Handler(Looper.getMainLooper()).post {}
        shadowOf(Looper.getMainLooper()).idle()
        val dragLayout = content!!.parent as View
        assertTrue(dragLayout.isAttachedToWindow)

        // Down and up at the same x make a tap, which must reach onClick once.
        touch(dragLayout, MotionEvent.ACTION_DOWN, 5f)
        touch(dragLayout, MotionEvent.ACTION_UP, 5f)
        assertEquals(1, clicks)

        // Dragged to the right half and let go: it slides to the right edge.
        val decorWidth = activity.window.decorView.width
        touch(dragLayout, MotionEvent.ACTION_DOWN, 5f)
        touch(dragLayout, MotionEvent.ACTION_MOVE, decorWidth * 0.7f)
        touch(dragLayout, MotionEvent.ACTION_UP, decorWidth * 0.7f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val params = dragLayout.rootView.layoutParams as WindowManager.LayoutParams
        // Snapping leaves the window's x at the decor width minus the layout's width. For example,
        // a 480-pixel decor and a 100-pixel layout end at x 380.
        assertEquals(decorWidth - dragLayout.width, params.x)
        assertEquals(1, clicks)

        window.hide()
        assertEquals(View.INVISIBLE, dragLayout.visibility)
        window.show()
        assertEquals(View.VISIBLE, dragLayout.visibility)
    }

    private fun touch(view: View, action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        // Every event starts and happens now, at y 50, with no meta state; only the action and x
        // change.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50f, 0))
    }
}
