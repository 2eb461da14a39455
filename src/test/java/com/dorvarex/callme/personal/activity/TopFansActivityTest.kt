package com.dorvarex.callme.personal.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.service.backend.PersonalArea

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class TopFansActivityTest {

    private fun names(list: RecyclerView): List<String> = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.tv_user_name).text.toString()
    }

    @Test
    fun anAnchorSeesTheFansWhoSpentMostFirstAndOpensAChatWithOne() {
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(500001L).setLoggedIn(true).build())
        PersonalArea.coinsSpent[500001L] = hashMapOf(600002L to 120L, 600001L to 300L)
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        lateinit var activity: TopFansActivity
        instrumentation.runOnMainSync { activity = Robolectric.buildActivity(TopFansActivity::class.java).setup().get() }

        var shown = emptyList<String>()
        for (attempt in 1..50) {
            instrumentation.runOnMainSync {
                val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 1920)
                shown = names(list)
            }
            if (shown.isNotEmpty()) break
            Thread.sleep(100)
        }
        assertEquals(listOf("Ravi", "Omar"), shown)

        instrumentation.runOnMainSync {
            val row = activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
            assertEquals("300", row.findViewById<TextView>(R.id.tv_user_coins).text.toString())
            row.performClick()
        }
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals("ChatActivity", chat.component!!.shortClassName.substringAfterLast('.'))
        assertEquals(600001L, chat.getLongExtra("uid", 0L))
    }
}
