package com.dorvarex.hostclient

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.util.AppConfig2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DevelopActivityTest {

    @Test
    fun theDebugScreenOpensTheRoomListOfTheAnchorsRooms() {
        val context = RuntimeEnvironment.getApplication()
        AppContext.bindContext(context)
        AppConfig2.setAppContext(context)
        val develop = Robolectric.buildActivity(DevelopActivity::class.java).setup().get()

        develop.findViewById<TextView>(R.id.goto_main).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(develop).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val rooms = main.findViewById<RecyclerView>(R.id.rv_room_list)
        rooms.measure(0, 0)
        rooms.layout(0, 0, 1080, 1920)
        assertEquals(3, rooms.adapter!!.itemCount)
        val first = rooms.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("频道号: 500001", first.findViewById<TextView>(R.id.tv_sid).text.toString())
        assertEquals("房主: 500001", first.findViewById<TextView>(R.id.tv_uid).text.toString())
    }
}
