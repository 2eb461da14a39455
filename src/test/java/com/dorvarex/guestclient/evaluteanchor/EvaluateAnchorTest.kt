package com.dorvarex.guestclient.evaluteanchor

import android.app.Application
import android.os.Looper
import com.dorvarex.guestclient.bean.AnchorEvaluateCommitBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.auth.impl.AuthStatusManager
import tv.athena.util.AppContext

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EvaluateAnchorTest {

    @Test
    fun theFormIsFetchedOnceFilledInAndSubmittedForAnAnchorOnly() {
        AppContext.bindContext(RuntimeEnvironment.getApplication())
        AuthStatusManager.updateAccount(AuthState.LOGIN, AuthAccount.Builder().setUid(600001L).setLoggedIn(true).build())

        EvaluateAnchorCache.fetchEvaluateData()
        shadowOf(Looper.getMainLooper()).idle()
        val form = EvaluateAnchorCache.getEvaluateVo()!!
        assertEquals(listOf("Video quality", "Attitude"), form.detail.map { it.name })

        val results = ArrayList<Boolean?>()
        val viewModel = EvaluateAnchorViewModel()
        viewModel.getCommitResult().observeForever { results.add(it) }
        form.detail.forEach { it.selectItem = it.options[0] }
        for (anchor in listOf(500001L, 600002L)) {
            val commit = AnchorEvaluateCommitBean()
            commit.uid = 600001L
            commit.anchorId = anchor
            commit.setDetail(form.detail.map { AnchorEvaluateCommitBean.createCommitDetailBean(it) })
            viewModel.submitEvaluate(commit)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf<Boolean?>(true, false), results)
    }
}
