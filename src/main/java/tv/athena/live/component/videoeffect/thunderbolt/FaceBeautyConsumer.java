/*
 * Applies EffectRender settings to a BeautyOrangeFilter, which is registered with the engine as
 * the capture texture observer between start and stop. consume sends only the fields that are not
 * "invalid"/-1.0f and that differ from the last applied EffectRender, so repeating identical
 * settings makes no filter calls. Settings passed while there is no filter are held as pending and
 * applied on the main looper 50 ms after start. stop drops the filter and the last-applied
 * baseline.
 */
package tv.athena.live.component.videoeffect.thunderbolt;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager;
import tv.athena.live.component.videoeffect.render.EffectRender;
import tv.athena.live.component.videoeffect.render.VideoEffectConfig;
import tv.athena.live.component.videoeffect.thunderbolt.beauty.BeautyOrangeFilter;
import tv.athena.live.component.videoeffect.thunderbolt.beauty.IPreProcessListener;
import tv.athena.live.component.videoeffect.thunderbolt.face.FaceDetectionProducer;
import tv.athena.live.component.videoeffect.thunderbolt.log.ArLogger;

public class FaceBeautyConsumer {
    private static final String TAG = "FaceBeautyConsumer";
    private BeautyOrangeFilter gpuBeauty;
    private VideoEffectConfig effectConfig;
    private FaceDetectionProducer faceDetectionProducer;
    /**
     * Baseline for the change checks in consume. While it is null, every field that is not a
     * marker is sent.
     */
    private EffectRender lastRenderParam;
    /**
     * Only the newest settings given while the filter was null; any consume that reaches the
     * filter clears it.
     */
    private EffectRender pendingRenderParam;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable applyPendingRunnable = new Runnable() {
        @Override
        public void run() {
            // Rechecks both fields because the post can run after the pending value was already
            // applied or the filter was dropped.
            if (pendingRenderParam != null && gpuBeauty != null) {
                consume(pendingRenderParam);
            }
        }
    };

    public FaceBeautyConsumer(@NonNull VideoEffectConfig config) {
        this.effectConfig = config;
    }

    public void start() {
        ArLogger.info(TAG, "*** FaceBeautyConsumer.start() ***");
        gpuBeauty = new BeautyOrangeFilter();
        gpuBeauty.setCropMode(effectConfig.isCropOfVersion());
        gpuBeauty.setPerformanceLevel(effectConfig.getPerformanceLevel());
        // May still be null here; setFaceDetectionProducer passes the producer along to the filter
        // if it arrives later.
        gpuBeauty.setFaceDetectionProducer(faceDetectionProducer);
        ThunderHandleManager.INSTANCE.getEngine().registerVideoCaptureTextureObserver(gpuBeauty);
        // consume overwrites pending, so only the last settings given before start are applied.
        if (pendingRenderParam != null) {
            mainHandler.postDelayed(applyPendingRunnable, 50);
        }
    }

    public void stop() {
        ArLogger.info(TAG, "*** FaceBeautyConsumer.stop() ***");
        ThunderHandleManager.INSTANCE.getEngine().registerVideoCaptureTextureObserver(null);
        gpuBeauty = null;
        lastRenderParam = null;
        // Only the scheduled apply is cancelled; pendingRenderParam is kept.
        mainHandler.removeCallbacks(applyPendingRunnable);
    }

    public void destroy() {
        stop();
        ArLogger.info(TAG, "*** FaceBeautyConsumer.destroy() ***");
    }

    public void setPreProcessListener(IPreProcessListener listener) {
        // The listener is not stored, so a call made before start, or after stop, is lost.
        if (gpuBeauty != null) {
            gpuBeauty.setListener(listener);
        }
    }

    public void setFaceDetectionProducer(FaceDetectionProducer producer) {
        // Stored so that start can hand it to a filter created later.
        this.faceDetectionProducer = producer;
        if (gpuBeauty != null) {
            gpuBeauty.setFaceDetectionProducer(faceDetectionProducer);
        }
    }

    public void consume(EffectRender renderParam) {
        // With no filter, each call replaces the pending value. For example, consume(a) then
        // consume(b) before start applies only b.
        if (gpuBeauty == null) {
            ArLogger.info(TAG, "GpuBeauty null");
            pendingRenderParam = renderParam;
            return;
        }

        if (renderParam == null) {
            // A null param resets each filter setting listed here to empty or 0 and forgets both
            // the baseline and the pending value.
            gpuBeauty.setStickerDirPath(null);
            gpuBeauty.setLookupTable("");
            gpuBeauty.setBeautyParam(0.0f);
            gpuBeauty.setLookUpTableParam(0.0f);
            gpuBeauty.setWitnessEffectParam(0.0f);
            gpuBeauty.setBeauty5EffectParam(0.0f);
            gpuBeauty.setFaceLiftValue(null);
            gpuBeauty.setFaceLiftValueOpt(null);
            lastRenderParam = null;
            pendingRenderParam = null;
            ArLogger.info(TAG, "consume null param");
            return;
        }
        pendingRenderParam = null;
        ArLogger.info(TAG, "consume->" + renderParam);

        // Example: with the last sticker "x", a new "x" is skipped. A new "invalid" is also
        // skipped, which leaves the filter on "x". That "invalid" then becomes the baseline, so a
        // following "x" is sent again.
        if (!"invalid".equals(renderParam.stickerDirPath) &&
                (lastRenderParam == null || !TextUtils.equals(lastRenderParam.stickerDirPath, renderParam.stickerDirPath)))
            gpuBeauty.setStickerDirPath(renderParam.stickerDirPath);

        if (!"invalid".equals(renderParam.beauty5EffectPath) &&
                (lastRenderParam == null || !TextUtils.equals(lastRenderParam.beauty5EffectPath, renderParam.beauty5EffectPath)))
            gpuBeauty.setBeauty5Effect(renderParam.beauty5EffectPath);

        // Floats are compared exactly, and -1.0f is the unset marker, so a real value of -1.0f can
        // never be applied.
        if (renderParam.beauty5EffectParam != -1.0f &&
                (lastRenderParam == null || lastRenderParam.beauty5EffectParam != renderParam.beauty5EffectParam))
            gpuBeauty.setBeauty5EffectParam(renderParam.beauty5EffectParam);

        if (!"invalid".equals(renderParam.lookupTablePath) &&
                (lastRenderParam == null || !TextUtils.equals(lastRenderParam.lookupTablePath, renderParam.lookupTablePath)))
            gpuBeauty.setLookupTable(renderParam.lookupTablePath);

        if (renderParam.lookupTableParam != -1.0f &&
                (lastRenderParam == null || lastRenderParam.lookupTableParam != renderParam.lookupTableParam))
            gpuBeauty.setLookUpTableParam(renderParam.lookupTableParam);

        if (!"invalid".equals(renderParam.witnessEffectPath) &&
                (lastRenderParam == null || !TextUtils.equals(lastRenderParam.witnessEffectPath, renderParam.witnessEffectPath)))
            gpuBeauty.setWitnessEffect(renderParam.witnessEffectPath);

        if (renderParam.witnessEffectParam != -1.0f &&
                (lastRenderParam == null || lastRenderParam.witnessEffectParam != renderParam.witnessEffectParam))
            gpuBeauty.setWitnessEffectParam(renderParam.witnessEffectParam);

        if (renderParam.beautyParam != -1.0f &&
                (lastRenderParam == null || lastRenderParam.beautyParam != renderParam.beautyParam))
            gpuBeauty.setBeautyParam(renderParam.beautyParam);


        if (!"invalid".equals(renderParam.beautyEffectPath) && lastRenderParam != null) {
            TextUtils.equals(lastRenderParam.beautyEffectPath, renderParam.beautyEffectPath);
        }


        HashMap<String, Float> beautyEffectParams = renderParam.beautyEffectParams;


        //瘦脸参数变化时赋值
        if (renderParam.thinFaceParam != -1.0f) {
            if (lastRenderParam == null || lastRenderParam.thinFaceParam != renderParam.thinFaceParam) {
                gpuBeauty.setBasicThinFaceParam(renderParam.thinFaceParam);
            }
        } else if (renderParam.faceLiftValueOpt != null) {
            // Reached only when thinFaceParam is -1.0f. The opt map beats faceLiftValue, and
            // whichever one applies is sent on every call without comparing to the baseline.
            gpuBeauty.setFaceLiftValueOpt(renderParam.faceLiftValueOpt);
        } else if (renderParam.faceLiftValue != null) {
            gpuBeauty.setFaceLiftValue(renderParam.faceLiftValue);
        }

        // Saved after all sends, so the next consume compares against these settings, markers
        // included.
        lastRenderParam = renderParam;
    }
}
