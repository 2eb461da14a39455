/*
 * Exercises the app's video beauty features under Robolectric. One test checks that default effect
 * files exist after startup. The other checks that levels, a sticker and a filter chosen on the
 * match tab reach the camera session and survive a relaunch. The helpers poll with waitFor because
 * the main thread runs apart from the test, and beautyParams reads the preview session's filter
 * parameters through reflection. The long test's order matters: it logs in, tunes the panel, uses
 * both dialogs, finishes the home and relaunches, and then checks the same values again.
 */
package com.dorvarex.callme.videobeauty

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dorvarex.callme.hostmatch.HostMatchFragment
import com.dorvarex.callme.hostmatch.fragment.MatchPreFragment
import com.dorvarex.callme.start.AnchorAppLogin
import com.dorvarex.callme.start.AnchorAppLogin.waitFor
import com.dorvarex.callme.start.AnchorAppTestRunner
import com.dorvarex.callme.videobeauty.api.IBeautyApi
import com.dorvarex.callme.videobeauty.api.IStickerApi
import com.dorvarex.callme.videobeauty.repository.StickerDataManager
import com.dorvarex.callme.videobeauty.ui.BeautyDialogFragment
import com.dorvarex.callme.videobeauty.ui.RecordBeautyFragment
import com.dorvarex.callme.videobeauty.ui.StickerDialogFragment
import com.dorvarex.callme.videobeauty.utils.BeautyEffectPaths
import com.dorvarex.hostclient.home.AnchorHomeActivity
import com.zalsaza.api.videorecord.VideoRecordSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import tv.athena.core.axis.AxisHub
import tv.athena.http.local.LocalHttpServer
import java.io.File
import java.time.Duration

@RunWith(AnchorAppTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class VideoBeautyTest {

    /**
     * Used to run each UI step on the main thread and wait for it to finish.
     */
    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    @Test
    fun theBootstrapPreloadsTheDefaultEffectPackages() {
        // The effect files each beauty level is rendered with are unpacked from the app's assets.
        for (type in BeautyEffectType.values()) {
            // The type name is the failure message, so a missing file reports which effect lacks
            // it.
            assertTrue(type.name, File(BeautyEffectPaths.getEffectPath(type)).isFile)
        }
    }

    /**
     * Polls the home's fragment manager until the fragment tagged matching is a HostMatchFragment,
     * so the cast that follows holds.
     */
    private fun matchTab(home: AnchorHomeActivity) =
        waitFor("match tab", { home.supportFragmentManager.findFragmentByTag("matching") }) { it is HostMatchFragment } as HostMatchFragment

    /** The app launched again by its logged-in user: the splash opens the anchor home. */
    private fun relaunch(): AnchorHomeActivity {
        val app = RuntimeEnvironment.getApplication()
        // The launch intent names the entry activity, and its class is loaded by name, so the
        // relaunch goes through the same first screen the launcher would open.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        instrumentation.runOnMainSync {
            Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup()
        }
        // Idling the main looper for one simulated second lets the launched screen's timed work
        // run before the test waits for the home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return AnchorAppLogin.nextScreen(AnchorHomeActivity::class.java)
    }

    private fun beautyPanel(tab: HostMatchFragment): RecordBeautyFragment {
        // The panel is a child of the pre-match screen, which is a child of the match tab, so each
        // level is awaited in turn.
        val pre = waitFor("pre-match screen", { tab.childFragmentManager.findFragmentById(com.dorvarex.callme.hostmatch.R.id.host_match_fl) }) {
            it is MatchPreFragment && it.view != null
        }!!
        // Only a resumed panel is returned, so its views and listeners are ready to be driven.
        return waitFor("beauty panel", { pre.childFragmentManager.findFragmentById(com.dorvarex.callme.hostmatch.R.id.record_beauty_setting_layout) }) {
            it is RecordBeautyFragment && it.isResumed
        } as RecordBeautyFragment
    }

    /** The camera session of the match tab's preview, and the beauty filter parameters set on it. */
    private fun beautyParams(tab: HostMatchFragment): Collection<Map<Int, *>> {
        // videoRecord is private and is read by reflection, so renaming that field breaks this
        // helper.
        val field = HostMatchFragment::class.java.getDeclaredField("videoRecord").apply { isAccessible = true }
        // Each value maps int keys to options; the tests read the entry under key 2 as a map from
        // option names such as 0:Opacity to floats.
        return (field.get(tab) as VideoRecordSession).recordFilterSessionWrapper.filterParams.values
    }

    @Test
    fun anAnchorTunesHerBeautyAndPicksAStickerAndAFilterOnTheMatchTabAndFindsThemAgain() {
        LocalHttpServer.start()
        // Camera and storage are granted before login, so the preview does not have to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Asha's phone login opens the anchor home on its match tab.
        val home = AnchorAppLogin.logInToAnchorHome("IN", "9000500001")
        val tab = matchTab(home)

        // The smoothing slider of the record beauty panel: the level is kept and applied to the preview.
        val panel = beautyPanel(tab)
        val smooth = panel.requireView().findViewById<SeekBar>(R.id.beauty_buff_skin_seek_bar)
        // 30 is the level the panel shows before anything is kept.
        assertEquals(30, smooth.progress)
        instrumentation.runOnMainSync { smooth.progress = 70 }
        // Progress 70 is expected as 0.7, which is progress divided by 100, and exactly one filter
        // entry may carry it.
        waitFor("smoothing applied", { beautyParams(tab).mapNotNull { (it[2] as? Map<*, *>)?.get("0:Opacity") } }) { it == listOf(0.7f) }

        // "More" opens the other effects; the slim face level is changed there.
        instrumentation.runOnMainSync { panel.requireView().findViewById<android.view.View>(R.id.beauty_more_icon).performClick() }
        // The dialog is added to the home's own fragment manager, not to the panel's.
        val more = waitFor("beauty dialog", { home.supportFragmentManager.fragments.firstOrNull { it is BeautyDialogFragment } }) { it?.isResumed == true }!!
        val effects = more.requireView().findViewById<RecyclerView>(R.id.beauty_rcy)
        // Item 1 is clicked only after its view holder is laid out; the shared seek bar then tunes
        // that effect.
        waitFor("effects", { effects.findViewHolderForAdapterPosition(1) }) { it != null }
        instrumentation.runOnMainSync { effects.findViewHolderForAdapterPosition(1)!!.itemView.performClick() }
        val level = more.requireView().findViewById<SeekBar>(R.id.beauty_seek_bar)
        instrumentation.runOnMainSync { level.progress = 55 }
        // Progress 55 is expected as 0.55 in the same way.
        waitFor("slim face applied", { beautyParams(tab).mapNotNull { (it[2] as? Map<*, *>)?.get("0:ThinfaceIntensity") } }) { it == listOf(0.55f) }
        instrumentation.runOnMainSync { (more as BeautyDialogFragment).dismiss() }

        // The sticker list comes from the expression server; the sticker tapped is downloaded and chosen.
        instrumentation.runOnMainSync { AxisHub.getService(IStickerApi::class.java)!!.showStickerFragment(home) }
        val stickers = waitFor("sticker dialog", { home.supportFragmentManager.fragments.firstOrNull { it is StickerDialogFragment }?.view }) { it != null }!!
            .findViewById<RecyclerView>(R.id.rl_sticker)
        // The "none" tile, then the three stickers the server lists.
        waitFor("stickers", { stickers.adapter!!.itemCount }) { it == 4 }
        // Position 2 is the second sticker after the none tile, and the wait below expects it to
        // be gold_crown.
        waitFor("sticker tile", { stickers.findViewHolderForAdapterPosition(2) }) { it != null }
        instrumentation.runOnMainSync { stickers.findViewHolderForAdapterPosition(2)!!.itemView.performClick() }
        val chosen = waitFor("sticker chosen", { StickerDataManager.getInstance().chosenSticker?.name }) { it == "gold_crown" }
        // The service's chosen sticker names a folder that must hold effect0.ofeffect once the
        // download is unpacked.
        assertTrue(File(AxisHub.getService(IStickerApi::class.java)!!.chosenSticker, "effect0.ofeffect").isFile)

        // The panel's filter strip: "no filter", then the app's two filters; the one tapped is
        // downloaded from the expression server and chosen.
        val filters = panel.requireView().findViewById<RecyclerView>(R.id.beauty_filter_rcy)
        waitFor("filters", { filters.adapter!!.itemCount }) { it == 3 }
        waitFor("filter tile", { filters.findViewHolderForAdapterPosition(1) }) { it != null }
        instrumentation.runOnMainSync { filters.findViewHolderForAdapterPosition(1)!!.itemView.performClick() }
        // The tile at position 1 counts as downloaded once the chosen filter folder holds
        // warm.png.
        waitFor("filter chosen", { AxisHub.getService(IBeautyApi::class.java)!!.chosenFilter }) { File(it, "warm.png").isFile }
        // Finishing the home ends this session, so the relaunch starts again from the entry
        // screen.
        instrumentation.runOnMainSync { home.finish() }

        // Opened again, the match tab shows and applies the levels kept, and the sticker and the
        // filter stay chosen.
        val again = matchTab(relaunch())
        val panelAgain = beautyPanel(again).requireView()
        assertEquals(70, panelAgain.findViewById<SeekBar>(R.id.beauty_buff_skin_seek_bar).progress)
        val filtersAgain = panelAgain.findViewById<RecyclerView>(R.id.beauty_filter_rcy)
        // The kept filter is shown selected at the same position 1.
        assertTrue(waitFor("kept filter", { filtersAgain.findViewHolderForAdapterPosition(1) }) { it != null }!!.itemView.isSelected)
        // All option maps are merged into one before the check because the two levels may sit in
        // different filter entries; when keys repeat, the later entry wins.
        waitFor("levels applied", { beautyParams(again).flatMap { (it[2] as? Map<*, *>)?.let { options -> options.keys.map { key -> key to options[key] } }.orEmpty() }.toMap() }) {
            it["0:Opacity"] == 0.7f && it["0:ThinfaceIntensity"] == 0.55f
        }
        // The sticker name must match the one chosen before the relaunch.
        assertEquals(chosen, StickerDataManager.getInstance().chosenSticker?.name)
    }
}
