/*
 * Keeps three beauty filters in a video record session in step with stored slider values: skin
 * smoothing, whitening, and one face filter shared by thin face and big eyes. applyBeauty reads
 * each stored value, scales it to 0..1 and passes it to the matching apply method. Each apply
 * method skips an unchanged intensity and creates its filter on first use. It sends the effect
 * path and options while the intensity is nonzero and removes the filter at zero. resetEffects
 * removes every created filter and clears the remembered intensities.
 */
package com.dorvarex.callme.videobeauty

import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.lifecycle.ViewModel
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.videobeauty.utils.BeautyEffectPaths
import com.dorvarex.callme.videobeauty.utils.BeautyEffectStore
import com.zalsaza.api.videorecord.VideoRecordSession

class EffectRecordModel : ViewModel(){

    //预览美颜
    private var buffSkinEffectId = -1
    /**
     * Last intensity applied, after clamping; each new request is compared with it so an unchanged
     * value skips the session. NaN marks a failed path lookup.
     */
    private var mBuffSkinIntensity = 0f
    //磨皮参数
    private val buffSkinParams = ArrayMap<Int, Any>()
    private val buffSkinOptions = ArrayMap<String, Any>()

    /**
     * -1 means no filter exists in the session; the apply method creates one on demand and sets
     * this back to -1 after removing it.
     */
    private var whiteningEffectId = -1
    private var mWhiteningIntensity = 0f
    private val whiteningParams = ArrayMap<Int, Any>()
    private val whiteningOptions = ArrayMap<String, Any>()

    // 瘦脸和大眼共用一个 effectId
    private var faceEffectId = -1
    /**
     * Both face intensities go out together in faceOptions on every update, because one filter
     * carries thin face and big eyes.
     */
    private var mThinFaceIntensity = 0f
    private var mBigEyeIntensity = 0f
    private val faceParams = ArrayMap<Int, Any>()
    private val faceOptions = ArrayMap<String, Any>()

    /**
     * With a null session nothing changes, remembered intensities included. After a reset,
     * applying 0 returns early without touching the session.
     */
    fun resetEffects(session: VideoRecordSession?) {
        session?.run {
            if (buffSkinEffectId != -1) {
                recordFilterSessionWrapper.removeFilter(buffSkinEffectId)
                buffSkinEffectId = -1
            }
            if (whiteningEffectId != -1) {
                recordFilterSessionWrapper.removeFilter(whiteningEffectId)
                whiteningEffectId = -1
            }
            if (faceEffectId != -1) {
                recordFilterSessionWrapper.removeFilter(faceEffectId)
                faceEffectId = -1
            }
            mBuffSkinIntensity = 0f
            mWhiteningIntensity = 0f
            mThinFaceIntensity = 0f
            mBigEyeIntensity = 0f
        }
    }

    fun applyBeauty(session: VideoRecordSession?) {
        // Does nothing at all when the beauty service cannot be obtained from AxisHub.
        val isInit = tv.athena.core.axis.AxisHub.getService(IVideoBeautyService::class.java) != null
        if (!isInit) return
        // Stored values are percentages: 60 becomes 0.6f, and anything outside 0..100 is clamped
        // to 0..1 by the apply methods.
        val buffSkinIntensity = BeautyEffectStore.getEffectValue(BeautyEffectType.BUFF_SKIN) / 100f
        val whiteningIntensity = BeautyEffectStore.getEffectValue(BeautyEffectType.WHITENING) / 100f
        val thinFaceIntensity = BeautyEffectStore.getEffectValue(BeautyEffectType.THIN_FACE) / 100f
        val bigEyesIntensity = BeautyEffectStore.getEffectValue(BeautyEffectType.BIG_EYES) / 100f
        applyBuffSkin(session, buffSkinIntensity)
        applyWhitening(session, whiteningIntensity)
        // Thin face and big eyes update the same face filter, so this second call resends both
        // intensities.
        applyFaceBeauty(session, thinFaceIntensity, BeautyEffectType.THIN_FACE)
        applyFaceBeauty(session, bigEyesIntensity, BeautyEffectType.BIG_EYES)
    }

    /**
     * 磨皮
     */
    fun applyBuffSkin(session: VideoRecordSession?, intensity: Float) {
        Logger2.info(TAG, "buffSkinBeauty, intensity = $intensity")
        val mFilterSession = session?.recordFilterSessionWrapper ?: run {
            Logger2.error(TAG, "buffSkinBeauty, mFilterSession is null")
            return
        }
        // Compares the raw argument with the clamped stored value: after a call with 1.5, stored
        // as 1.0, another 1.5 does not return here and resends the params.
        if (mBuffSkinIntensity == intensity) {
            return
        }
        if (buffSkinEffectId < 0) {
            Logger2.info(TAG, "buffSkinBeauty, add beauty effect")
            // The id is reused for later intensity changes until a zero intensity or resetEffects
            // removes the filter.
            buffSkinEffectId = mFilterSession.createFilterId(8, "-1")
        }
        mBuffSkinIntensity = intensity.coerceIn(0f, 1f)
        if (mBuffSkinIntensity != 0f) {
            buffSkinOptions["0:Opacity"] = mBuffSkinIntensity
            val path = BeautyEffectPaths.getEffectPath(BeautyEffectType.BUFF_SKIN)
            // The recorded intensity is cleared here, so repeating the same value tries again.
            if (TextUtils.isEmpty(path)) {
                Logger2.info(TAG, "buffSkinBeauty, add beauty effect fail effectPath is null or empty path = $path")
                mBuffSkinIntensity = Float.NaN
                return
            }
            // Key 1 carries the effect path and key 2 the options map; the same maps are
            // overwritten on each call.
            buffSkinParams[1] = path
            buffSkinParams[2] = buffSkinOptions
            mFilterSession.setFilterParams(buffSkinEffectId, buffSkinParams)
        } else {
            // Zero intensity removes the filter instead of sending a zero opacity.
            if (buffSkinEffectId != -1) {
                mFilterSession.removeFilter(buffSkinEffectId)
                buffSkinEffectId = -1
            }
        }
    }

    // 美白
    fun applyWhitening(session: VideoRecordSession?, intensity: Float) {
        Logger2.info(TAG, "whiteningBeauty, intensity = $intensity")
        val mFilterSession = session?.recordFilterSessionWrapper ?: run {
            Logger2.error(TAG, "whiteningBeauty, mFilterSession is null")
            return
        }
        if (mWhiteningIntensity == intensity) {
            return
        }
        if (whiteningEffectId < 0) {
            Logger2.info(TAG, "whiteningBeauty, add beauty effect")
            whiteningEffectId = mFilterSession.createFilterId(8, "-1")
        }
        mWhiteningIntensity = intensity.coerceIn(0f, 1f)
        if (mWhiteningIntensity != 0f) {
            whiteningOptions["0:Intensity"] = mWhiteningIntensity
            val path = BeautyEffectPaths.getEffectPath(BeautyEffectType.WHITENING)
            if (TextUtils.isEmpty(path)) {
                Logger2.info(TAG, "whiteningBeauty, add beauty effect fail effectPath is null or empty path = $path")
                // NaN is unequal to every float, itself included, so the check at the top never
                // matches and the next call retries.
                mWhiteningIntensity = Float.NaN
                return
            }
            whiteningParams[1] = path
            whiteningParams[2] = whiteningOptions
            mFilterSession.setFilterParams(whiteningEffectId, whiteningParams)
        } else {
            if (whiteningEffectId != -1) {
                mFilterSession.removeFilter(whiteningEffectId)
                whiteningEffectId = -1
            }
        }
    }

    /**
     * 美型（瘦脸、大眼）
     */
    fun applyFaceBeauty(session: VideoRecordSession?, intensity: Float, effectType: BeautyEffectType) {
        Logger2.info(TAG, "faceBeauty, intensity = $intensity")
        val mFilterSession = session?.recordFilterSessionWrapper ?: run {
            Logger2.error(TAG, "faceBeauty, mFilterSession is null")
            return
        }
        // Only thin face and big eyes share this filter; any other type is logged and ignored.
        if ((effectType != BeautyEffectType.BIG_EYES && effectType != BeautyEffectType.THIN_FACE)) {
            Logger2.error(TAG, "faceBeauty, effectType is invalid effectType = $effectType")
            return
        }

        if ((effectType == BeautyEffectType.THIN_FACE && mThinFaceIntensity == intensity)
            || (effectType == BeautyEffectType.BIG_EYES && mBigEyeIntensity == intensity)
        ) {
            return
        }

        if (faceEffectId < 0) {
            Logger2.info(TAG, "faceBeauty, add beauty effect")
            faceEffectId = mFilterSession.createFilterId(8, "-1")
        }

        val xIntensity: Float = intensity.coerceIn(0f, 1f)
        // Kept so a failed path lookup rolls back only the intensity this call changed.
        val previousIntensity = if (effectType == BeautyEffectType.THIN_FACE) mThinFaceIntensity else mBigEyeIntensity

        if (effectType == BeautyEffectType.THIN_FACE) {
            mThinFaceIntensity = xIntensity
        } else {
            mBigEyeIntensity = xIntensity
        }
        // The shared filter stays while either intensity is nonzero: thin face 0.3 followed by big
        // eyes 0 still sends thin 0.3 and big 0.
        if (mThinFaceIntensity != 0f || mBigEyeIntensity != 0f) {
            faceOptions["0:ThinfaceIntensity"] = mThinFaceIntensity
            faceOptions["0:BigeyeIntensity"] = mBigEyeIntensity

            val path = BeautyEffectPaths.getEffectPath(effectType)
            if (TextUtils.isEmpty(path)) {
                Logger2.info(TAG, "faceBeauty, add beauty effect fail effectPath is null or empty path = $path")
                // The restored value differs from the request, because equal values returned
                // earlier, so repeating the call tries again; faceOptions keeps the unsent values
                // until the next write.
                if (effectType == BeautyEffectType.THIN_FACE) mThinFaceIntensity = previousIntensity else mBigEyeIntensity = previousIntensity
                return
            }
            faceParams[1] = path
            faceParams[2] = faceOptions
            mFilterSession.setFilterParams(faceEffectId, faceParams)
        } else {
            // Reached only when both face intensities are zero.
            if (faceEffectId != -1) {
                mFilterSession.removeFilter(faceEffectId)
                faceEffectId = -1
            }
        }
    }

    companion object {
        const val TAG = "EffectRecordModel"
    }

}
