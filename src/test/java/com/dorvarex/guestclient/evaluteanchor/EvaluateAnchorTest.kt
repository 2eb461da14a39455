package com.dorvarex.guestclient.evaluteanchor

import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AppTestRunner
import com.dorvarex.callme.start.GuestStart
import com.dorvarex.guestclient.bean.AnchorEvaluateCommitBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.LooperMode
import tv.athena.auth.api.AuthState

@RunWith(AppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EvaluateAnchorTest {

    @Test
    fun theFormIsFetchedOnceFilledInAndSubmittedForAnAnchorOnly() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        GuestStart.openUserHome()
        val form = waitFor("form", { EvaluateAnchorCache.getEvaluateVo() }) { it != null }!!
        assertEquals(listOf("Video quality", "Attitude"), form.detail.map { it.name })

        val results = ArrayList<Boolean?>()
        instrumentation.runOnMainSync {
            val viewModel = EvaluateAnchorViewModel()
            viewModel.getCommitResult().observeForever { results.add(it) }
            form.detail.forEach { it.selectItem = it.options[0] }
            for (anchor in listOf(500001L, 600002L)) {
                val commit = AnchorEvaluateCommitBean()
                commit.uid = AuthState.getUid()
                commit.anchorId = anchor
                commit.setDetail(form.detail.map { AnchorEvaluateCommitBean.createCommitDetailBean(it) })
                viewModel.submitEvaluate(commit)
            }
        }
        waitFor("both answered") { results.size == 2 }
        assertEquals(listOf<Boolean?>(true, false), results)
    }
}
