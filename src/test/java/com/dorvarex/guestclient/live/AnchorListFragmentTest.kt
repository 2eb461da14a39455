package com.dorvarex.guestclient.live

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AppTestRunner
import kotlinx.android.synthetic.main.fragment_anchor_list.rv_anchor_list
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.LooperMode

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AnchorListFragmentTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun goddessTabShowsTheAnchorsOfTheBackend() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        lateinit var fragment: AnchorListFragment
        instrumentation.runOnMainSync {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            fragment = AnchorListFragment()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }
        val anchors = listOf("Asha", "Maya")
        var shown = emptyList<String>()
        for (attempt in 1..50) {
            instrumentation.runOnMainSync {
                fragment.rv_anchor_list.measure(1080, 1920)
                fragment.rv_anchor_list.layout(0, 0, 1080, 1920)
                shown = texts(fragment.rv_anchor_list)
            }
            if (shown.containsAll(anchors)) break
            Thread.sleep(100)
        }
        assertTrue(shown.toString(), shown.containsAll(anchors))
    }
}
