/*
 * Applies beauty effects in two modes: live beauty builds render effects and sends them to the
 * effect service found in AxisHub, while record beauty forwards slider values to an
 * activity-scoped EffectRecordModel for a given recording session. Slider progress from either
 * listener is divided by 100 before use, so 0–100 becomes 0.0–1.0. initLiveBeauty replays the
 * values saved in BeautyEffectStore, and removeRecordBeautyEffect resets a session's effects
 * through the same model the record listener updates.
 */
package com.dorvarex.callme.videobeauty

import android.text.TextUtils
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.videobeauty.ui.BeautyDialogFragment
import com.dorvarex.callme.videobeauty.ui.RecordBeautyFragment
import com.dorvarex.callme.videobeauty.utils.BeautyEffectPaths
import com.dorvarex.callme.videobeauty.utils.BeautyEffectStore
import com.dorvarex.callme.videobeauty.utils.PreloadDefaultTask
import com.zalsaza.api.videorecord.VideoRecordSession
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisHub
import tv.athena.live.component.videoeffect.IVideoEffectService
import tv.athena.live.component.videoeffect.render.EffectRender.EffectRenderBuilder
import tv.athena.util.taskexecutor.TaskBuilder

@ServiceRegister(serviceInterface = IVideoBeautyService::class)
class VideoBeautyServiceImpl : IVideoBeautyService {
    /**
     * Replays the stored value of each of the four types through updateBeauty, in the order buff
     * skin, thin face, whitening, big eyes; if no IVideoBeautyService is found in AxisHub, nothing
     * is applied.
     */
    override fun initLiveBeauty() {
        val pService = AxisHub.instance.getAxis(IVideoBeautyService::class.java)
        if (pService != null) {
            updateBeauty(BeautyEffectType.BUFF_SKIN, BeautyEffectStore.getEffectValue(BeautyEffectType.BUFF_SKIN))
            updateBeauty(BeautyEffectType.THIN_FACE, BeautyEffectStore.getEffectValue(BeautyEffectType.THIN_FACE))
            updateBeauty(BeautyEffectType.WHITENING, BeautyEffectStore.getEffectValue(BeautyEffectType.WHITENING))
            updateBeauty(BeautyEffectType.BIG_EYES, BeautyEffectStore.getEffectValue(BeautyEffectType.BIG_EYES))
        }
    }

    /**
     * Record-mode listener: it holds the activity so each callback fetches the EffectRecordModel
     * from that activity's ViewModel store, so every slider change reaches the same model
     * instance, and it passes the possibly null session through unchanged. fromUser is not
     * checked, so progress set by code is applied as well.
     */
    private class RecordBeautyProgressListener(private val activity: FragmentActivity, private val session: VideoRecordSession?) : OnBeautyProgressChangedListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean, data: BeautyEffectBean) {
            when (data.type) {
                BeautyEffectType.WHITENING -> {
                    // Progress is scaled to a fraction before it reaches the model, e.g. 65
                    // becomes 0.65.
                    ViewModelProviders.of(activity).get(EffectRecordModel::class.java).applyWhitening(session, progress / 100f)
                }

                BeautyEffectType.THIN_FACE -> {
                    // Thin face and big eyes share applyFaceBeauty and are told apart only by the
                    // type argument.
                    ViewModelProviders.of(activity).get(EffectRecordModel::class.java).applyFaceBeauty(session, progress / 100f, BeautyEffectType.THIN_FACE)
                }

                BeautyEffectType.BUFF_SKIN -> {
                    ViewModelProviders.of(activity).get(EffectRecordModel::class.java).applyBuffSkin(session, progress / 100f)
                }

                BeautyEffectType.BIG_EYES -> {
                    ViewModelProviders.of(activity).get(EffectRecordModel::class.java).applyFaceBeauty(session, progress / 100f, BeautyEffectType.BIG_EYES)
                }
                else -> {
                }
            }
        }

    }

    /**
     * Applies the model's beauty settings to the session, using the same activity-scoped model
     * that the record listener later updates.
     */
    override fun initRecordBeauty(activity: FragmentActivity, session: VideoRecordSession?) {
        ViewModelProviders.of(activity).get(EffectRecordModel::class.java).applyBeauty(session)
    }

    override fun showLiveBeautyFragment(activity: FragmentActivity) {
        // The full dialog gets a BeautyProgressListener, so its slider changes go straight to
        // updateBeauty as live effects.
        BeautyDialogFragment.newFullInstance(BeautyProgressListener()).show(activity)
    }

    override fun showRecordBeautyFragment(activity: FragmentActivity, fragmentManager: FragmentManager, containerId: Int, session: VideoRecordSession?) {
        // Any RecordBeautyFragment already in the container is removed first, so repeated calls
        // leave one; a fragment of another type there is left in place.
        val fragment = fragmentManager.findFragmentById(containerId)
        if (fragment != null && fragment is RecordBeautyFragment) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        // commitAllowingStateLoss lets this run even after the activity has saved its state, in
        // which case the change is not kept on restore. The new fragment reports to a
        // RecordBeautyProgressListener bound to this activity and session.
        fragmentManager.beginTransaction().add(containerId, RecordBeautyFragment.newInstance(RecordBeautyProgressListener(activity, session)), RecordBeautyFragment.getLogTag()).commitAllowingStateLoss()
    }

    override fun removeRecordBeautyEffect(activity: FragmentActivity, session: VideoRecordSession?) {
        ViewModelProviders.of(activity).get(EffectRecordModel::class.java).resetEffects(session)
    }

    override fun preloadDefaultVideoEffectData() {
        // The cache is cleared on the calling thread first, and only then is PreloadDefaultTask
        // handed to a background runner.
        BeautyEffectHelper.clearEffectCache()
        TaskBuilder(PreloadDefaultTask).runOn(TaskBuilder.BACKGROUND).start()
    }


    /**
     * Inner so it can reach the private updateBeauty; it passes raw 0–100 progress, and
     * updateBeauty does the scaling.
     */
    inner class BeautyProgressListener : OnBeautyProgressChangedListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean, data: BeautyEffectBean) {
            // 根据不同的美颜类型调节美颜
            updateBeauty(data.type, progress)
        }
    }

    /**
     * Builds one effect per call with EffectRenderBuilder and hands it to consumeEffect; value is
     * divided by 100, e.g. 40 gives 0.4. If no IVideoEffectService is registered, the change is
     * dropped without a log line.
     */
    private fun updateBeauty(type: BeautyEffectType, value: Int) {
        when (type) {
            BeautyEffectType.WHITENING -> {
                val effectFilePath = BeautyEffectPaths.getEffectPath(type)
                // Whitening needs a resource file, so with no known path the change is logged and
                // skipped.
                if (TextUtils.isEmpty(effectFilePath)) {
                    Logger2.info("VideoBeautyServiceImpl", "updateBeauty BeautyEffectType.WHITENING effectFilePath = $effectFilePath")
                    return
                }

                val service = AxisHub.instance.getAxis(IVideoEffectService::class.java)
                if (null != service) {
                    val whitening = EffectRenderBuilder().apply {
                        setWitnessEffectPath(effectFilePath)
                        setWitnessEffectParam(value / 100f)
                    }.build()
                    service.consumeEffect(whitening)
                }
            }

            BeautyEffectType.BUFF_SKIN -> {
                //创建磨皮资源文件的完整路径
                val effectFilePath = BeautyEffectPaths.getEffectPath(type)
                // Same rule as whitening: with no path for the smoothing resource, no effect is
                // built.
                if (TextUtils.isEmpty(effectFilePath)) {
                    Logger2.info("VideoBeautyServiceImpl", "updateBeauty BeautyEffectType.BUFF_SKIN effectFilePath = $effectFilePath")
                    return
                }

                val service = AxisHub.instance.getAxis(IVideoEffectService::class.java)
                if (null != service) {
                    val buffing = EffectRenderBuilder().apply {
                        setBeauty5EffectPath(effectFilePath)
                        setBeauty5EffectParam(value / 100f)
                    }.build()
                    service.consumeEffect(buffing)
                }

            }
            BeautyEffectType.THIN_FACE -> {
                val service = AxisHub.instance.getAxis(IVideoEffectService::class.java)
                if (null != service) {
                    val faceSurge = EffectRenderBuilder().apply {
                        // Thin face and big eyes need no file: each sends a one-entry face-lift
                        // map holding the scaled value, under key 4 here and key 3 for big eyes.
                        setFaceLiftValue(hashMapOf(4 to value / 100f))
                    }.build()
                    service.consumeEffect(faceSurge)
                }
            }
            BeautyEffectType.BIG_EYES -> {
                val service = AxisHub.instance.getAxis(IVideoEffectService::class.java)
                if (null != service) {
                    val faceSurge = EffectRenderBuilder().apply {
                        setFaceLiftValue(hashMapOf(3 to value / 100f))
                    }.build()

                    service.consumeEffect(faceSurge)
                }
            }
            else -> {
            }
        }

    }
}
