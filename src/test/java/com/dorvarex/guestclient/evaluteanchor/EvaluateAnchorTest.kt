/*
 * Tests the guest's anchor rating against the in-process backend. It covers the form that
 * EvaluateAnchorCache holds after the home opens, EvaluateAnchorViewModel's submit, and the rating
 * page that IGuestClientService shows for an anchor. Each test first waits for the cached form. It
 * then either submits through the view model and collects its LiveData results, or finds the page
 * by its tag and taps commit. GuestArea.evaluations is shared, so each count check is taken
 * relative to the size read before the submission.
 */
package com.dorvarex.guestclient.evaluteanchor

import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.hostclient.home.UserHomeActivity
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.AnchorEvaluateCommitBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.service.backend.GuestArea

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EvaluateAnchorTest {

    @Test
    fun theFormIsFetchedOnceFilledInAndSubmittedForAnAnchorOnly() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        GuestStart.openUserHome()
        // waitFor keeps reading the cache until it returns a form, because the form arrives only
        // after the home has opened.
        val form = waitFor("form", { EvaluateAnchorCache.getEvaluateVo() }) { it != null }!!
        assertEquals(listOf("Video quality", "Attitude"), form.detail.map { it.name })

        val results = ArrayList<Boolean?>()
        instrumentation.runOnMainSync {
            val viewModel = EvaluateAnchorViewModel()
            viewModel.getCommitResult().observeForever { results.add(it) }
            // Every question gets its first option, so each detail in the commit carries an
            // answer.
            form.detail.forEach { it.selectItem = it.options[0] }
            // The same answers are sent twice: the test expects 500001 to be accepted and 600002
            // refused.
            for (anchor in listOf(500001L, 600002L)) {
                val commit = AnchorEvaluateCommitBean()
                commit.uid = AuthState.getUid()
                commit.anchorId = anchor
                commit.setDetail(form.detail.map { AnchorEvaluateCommitBean.createCommitDetailBean(it) })
                viewModel.submitEvaluate(commit)
            }
        }
        waitFor("both answered") { results.size == 2 }
        // The comparison follows order, so the answer for 500001 must be recorded before the
        // answer for 600002.
        assertEquals(listOf<Boolean?>(true, false), results)
    }

    @Test
    fun aFormWithOnlyTheOverallQuestionIsSubmittedFromItsPage() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val home = GuestStart.openUserHome()
        val form = waitFor("form", { EvaluateAnchorCache.getEvaluateVo() }) { it != null }!!
        // The form as a server sends it with no detail questions, only the overall one.
        val questions = ArrayList(form.detail)
        // This clears the cached list in place, which changes the form that every later reader of
        // the cache sees; the finally block puts the questions back.
        form.detail.clear()
        // Taken first so the check below needs exactly one new entry: 4 stored before means 5
        // after.
        val before = GuestArea.evaluations.size
        try {
            // A call with Asha ends and the page to rate her opens.
            instrumentation.runOnMainSync {
                // The page is placed in android.R.id.content and rates anchor 500001.
                AxisHub.getService(IGuestClientService::class.java)!!.checkShowEvaluateAnchorDialog(home.supportFragmentManager, android.R.id.content, 500001L)
            }
            // The !! fails the test if no fragment was added under the EvaluateAnchorDialog tag.
            val page = home.supportFragmentManager.findFragmentByTag("EvaluateAnchorDialog")!!.requireView()
            instrumentation.runOnMainSync { page.findViewById<View>(R.id.commit).performClick() }
            // The home finishing is taken as the sign that the submit has gone through.
            waitFor("submitted") { home.isFinishing }
            assertEquals(before + 1, GuestArea.evaluations.size)
            // The newest stored evaluation must name the anchor the page was opened for.
            assertEquals(500001L, GuestArea.evaluations.last().get("anchorId").asLong)
        } finally {
            form.detail.addAll(questions)
        }
    }

    @Test
    fun theRatingPageKeepsItsAnchorWhenTheScreenTurns() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // logIn returns the intent for the next screen, and the test starts the home from it by
        // hand so that it holds a controller that can recreate the activity.
        val next = GuestStart.logIn()
        lateinit var home: ActivityController<UserHomeActivity>
        instrumentation.runOnMainSync { home = Robolectric.buildActivity(UserHomeActivity::class.java, next).setup() }
        waitFor("form") { EvaluateAnchorCache.getEvaluateVo() != null }
        val before = GuestArea.evaluations.size
        instrumentation.runOnMainSync {
            AxisHub.getService(IGuestClientService::class.java)!!.checkShowEvaluateAnchorDialog(home.get().supportFragmentManager, android.R.id.content, 500001L)
            // Recreating right after the page is shown stands in for a screen turn; the page that
            // comes back must still submit for 500001.
            home.recreate()
        }
        // After recreate, home.get() returns the new activity, so the page is looked up in that
        // activity's manager until its view exists.
        val page = waitFor("page", { home.get().supportFragmentManager.findFragmentByTag("EvaluateAnchorDialog")?.view }) { it != null }!!
        instrumentation.runOnMainSync { page.findViewById<View>(R.id.commit).performClick() }
        waitFor("submitted") { home.get().isFinishing }
        assertEquals(before + 1, GuestArea.evaluations.size)
        assertEquals(500001L, GuestArea.evaluations.last().get("anchorId").asLong)
    }
}
