/*
 * Checks that TagsView, given eight tags, first shows six of them plus an expander image, and
 * shows all eight after the expander is clicked.
 */
package com.dorvarex.callme.framework.widget

import android.app.Application
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.android.flexbox.FlexboxLayout
import com.dorvarex.callme.framework.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TagsViewTest {

    @Test
    fun collapsedTagsShowTheFirstSixAndTheExpanderShowsAll() {
        val tags = TagsView(RuntimeEnvironment.getApplication())
        // Only Tag1 has a count (3), so its text reads "Tag1  x3"; the -1 given to the others
        // leaves just the name, as the Tag8 check shows.
        tags.setTags((1..8).map { TagItem("Tag$it", if (it == 1) 3 else -1) }.toMutableList())
        val box = tags.findViewById<FlexboxLayout>(R.id.flexboxLayout)
        // Seven children: the first six tags, then the expander at index 6.
        assertEquals(7, box.childCount)
        assertEquals("Tag1  x3", (box.getChildAt(0) as TextView).text.toString())

        (box.getChildAt(6) as ImageView).performClick()
        assertEquals(8, box.childCount)
        assertEquals("Tag8", (box.getChildAt(7) as TextView).text.toString())
    }
}
