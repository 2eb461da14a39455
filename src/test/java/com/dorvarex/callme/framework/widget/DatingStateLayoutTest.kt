/*
 * Checks that DatingStateLayout moves its child into a SmartRefreshLayout once the main looper
 * runs. It also checks that the retry button on the error view calls the retry listener, whose
 * call to showLoadingView then shows a playing loading animation.
 */
package com.dorvarex.callme.framework.widget

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dorvarex.callme.framework.R
import com.opensource.svgaplayer.SVGAImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatingStateLayoutTest {

    @Test
    fun contentIsWrappedForPullToRefreshAndRetryLeavesTheErrorState() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val content = TextView(activity)
        val layout = DatingStateLayout(activity, null).apply { addView(content) }
        activity.setContentView(layout)
        var retries = 0
        // The listener both counts calls and switches to the loading state, so the final checks
        // prove that the retry click reached it.
        layout.setRetryListener { retries++; layout.showLoadingView(0) }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(content.parent is SmartRefreshLayout)

        layout.showErrorView()
        shadowOf(Looper.getMainLooper()).idle()
        // single() requires exactly one visible child, the error view, and fails if none or
        // several are shown.
        val shown = (0 until layout.childCount).map { layout.getChildAt(it) }.single { it.visibility == View.VISIBLE }
        shown.findViewById<View>(R.id.tv_retry).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, retries)
        val loading = layout.findViewById<SVGAImageView>(R.id.loading_svga)
        assertTrue(loading.isShown && loading.isAnimating)
    }
}
