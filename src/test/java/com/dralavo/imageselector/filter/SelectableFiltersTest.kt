/*
 * Unit checks of the three selectable filters, run with a plain Application context. Each case
 * builds a LocalResource through one helper and asks a filter whether it may be selected. The
 * checks cover the edge values where the limits are inclusive and where they are strict. Refusals
 * are checked through the latest toast.
 */
package com.dralavo.imageselector.filter

import android.app.Application
import com.dralavo.imageselector.loader.LocalResource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectableFiltersTest {

    /**
     * The path is made from length and type so each resource has its own path; durationMs defaults
     * to 0 for pictures.
     */
    private fun resource(type: Int, length: Long, durationMs: Long = 0) =
        LocalResource(type, "/sdcard/DCIM/$length.$type", length, 0, durationMs, null)

    @Test
    fun limitsAreInclusiveAndARefusalIsToldToTheUser() {
        val context = RuntimeEnvironment.getApplication()
        val video = LocalResource.TYPE_VIDEO
        // Duration: at most (op 1) or more than the limit; pictures always pass.
        assertEquals(true, DurationSelectableFilter(1, 121000).selectable(context, null, resource(video, 1, 121000)))
        assertEquals(false, DurationSelectableFilter(1, 121000).selectable(context, null, resource(video, 1, 121001)))
        // Op 2 needs more than the limit, so exactly 5000 ms is refused, while the picture on the
        // next line passes.
        assertEquals(false, DurationSelectableFilter(2, 5000).selectable(context, null, resource(video, 1, 5000)))
        assertEquals(true, DurationSelectableFilter(2, 5000).selectable(context, null, resource(LocalResource.TYPE_PIC, 1)))
        // The toast is from the refused 5000 ms video: 5000 ms written as 0:05.
        assertEquals("At least 0:05", ShadowToast.getTextOfLatestToast())
        // File length: one file at most (op 1) or more than (op 2) the limit.
        assertEquals(true, FileLengthSelectableFilter(1, 100).selectable(context, null, resource(video, 100)))
        // Op 2 refuses a 100-byte file at a 100-byte limit, because it must be strictly larger.
        assertEquals(false, FileLengthSelectableFilter(2, 100).selectable(context, null, resource(video, 100)))
        // Total length: the files already selected count too.
        val total = TotalFileLengthSelectableFilter(10)
        // 4 + 5 already selected plus 1 gives 10, exactly the limit, so it passes; plus 2 gives 11
        // and is refused.
        assertEquals(true, total.selectable(context, listOf(resource(video, 4), resource(video, 5)), resource(video, 1)))
        assertEquals(false, total.selectable(context, listOf(resource(video, 4), resource(video, 5)), resource(video, 2)))
        assertEquals("The selected files may total at most 10B", ShadowToast.getTextOfLatestToast())
    }
}
