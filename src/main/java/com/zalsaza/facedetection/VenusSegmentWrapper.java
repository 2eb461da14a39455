/*
 * Wraps a native Venus CPU segmenter that turns camera frames into image data, and can upload that
 * data as a GL luminance texture on a media sample. Model paths come from ModelConfig or two files
 * in the app's files directory, and are checked for existence at construction. init creates the
 * native segmenter and the shared VN_ImageData; segment fills that shared object, while
 * segmentInto writes into a caller-supplied one and then uploads it. Both entry points retry model
 * loading when the first check failed, and return nothing useful until init succeeds. release
 * frees the native segmenter.
 */
package com.zalsaza.facedetection;

import android.content.Context;
import android.opengl.GLES20;
import android.view.Surface;

import com.venus.Venus;
import com.zalsaza.common.ModelConfig;
import com.zalsaza.toolbox.camera.core.CameraFrame;
import com.zalsaza.toolbox.file.FileUtils2;
import com.zalsaza.toolbox.gles.core.GlDebug;
import com.zalsaza.toolbox.gles.core.OesTexture;
import com.zalsaza.toolbox.log.Logger2;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class VenusSegmentWrapper {

    private String[] modelPaths = null;
    private int segmentId = -1;
    private boolean useGpu = false;
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Null until the first successful init; segment returns it even when uninitialized.
     */
    private Venus.VN_ImageData imageData = null;
    private boolean modelsValid;

    /**
     * ModelConfig is asked twice; the fallback paths are used only when the second call returns
     * null.
     */
    public VenusSegmentWrapper(Context context) {
        modelPaths = ModelConfig.getInstance().getSegmentModelPaths();
        if(ModelConfig.getInstance().getSegmentModelPaths() == null) {
            modelPaths = new String[2];
            String modelBase = context.getApplicationContext().getFilesDir().getPath();
            modelPaths[0] = modelBase+ "/cache_seg.dat0";
            modelPaths[1] = modelBase+ "/cache_seg.dat1";
        }
        modelsValid = checkModelPaths(modelPaths);
    }

    /**
     * Returns false at the first missing file, logging it; an empty array passes.
     */
    private boolean checkModelPaths(String[] modelPaths) {
        boolean ret = true;
        for (String filepath : modelPaths) {
            if(!FileUtils2.exists(filepath)) {
                Logger2.error("VenusSegmentWrapper", "invalid segment model path: " + filepath);
                return false;
            }
        }
        return ret;
    }

    /**
     * Runs only while paths are invalid: it re-reads ModelConfig, and if every file exists, adopts
     * the new paths and calls init.
     */
    private void ensureModelsLoaded() {
        if (!modelsValid) {
            String[] tmpPaths = ModelConfig.getInstance().getSegmentModelPaths();
            if (tmpPaths != null) {
                modelsValid = checkModelPaths(tmpPaths);
                if (modelsValid) {
                    modelPaths = tmpPaths;
                    init(useGpu);
                }
            }
        }

    }

    public void init(boolean detectWithGPU) {
        if (initialized.get()) {
            return;
        }
        // The stored flag is always false, whatever the argument, and only the CPU segmenter is
        // created below.
        this.useGpu = false;
        if (!modelsValid) {
            return;
        }
        segmentId = Venus.createNewSegmentCpu(modelPaths, 0);
        if (segmentId == -1) {
            Logger2.error((Object) "VenusSegmentWrapper", "create segment error.");
            return;
        }
        // Set only after the native create succeeds, so a failed create leaves imageData as it
        // was.
        imageData = new Venus.VN_ImageData();
        initialized.set(true);
        Logger2.info("VenusSegmentWrapper", "init segmentId=" + segmentId + ",detectWithGPU=" + useGpu);
    }

    public Venus.VN_ImageData segment(byte[] data, int width, int height, int inputFormat, CameraFrame sampleFrame) {
        ensureModelsLoaded();
        if (!initialized.get()) {
            return imageData;
        }
        // Same rotation and degree derivation as the gesture detector: back camera at ROTATION_0
        // gives 2, flipped to 0 for a sensor mounted at 90.
        int cameraOrientation = Accelerometer.getDirection();
        boolean isFront = sampleFrame.isFrontCamera();
        int rotation = Surface.ROTATION_180;
        if (isFront || cameraOrientation != Surface.ROTATION_0) {
            if (!isFront && cameraOrientation == Surface.ROTATION_180) {
                rotation = Surface.ROTATION_0;
            } else {
                rotation = cameraOrientation;
            }
        }
        if (((sampleFrame.orientation == 270) && ((rotation & 1) == 1))
                || ((sampleFrame.orientation == 90) && ((rotation & 1) == 0))) {
            //inverse the rotation direction: cw <-> ccw
            rotation = rotation ^ 2;
        }
        int degree = 0;
        switch (cameraOrientation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        // Results land in the shared imageData, which the next call overwrites.
        Venus.applyNewSegmentCpu2(segmentId, inputFormat, rotation, height, width, //caution: width & height is swapped
                data, imageData, isFront, degree);
        return imageData;
    }


    /**
     * Needs a current GL context on the calling thread. data is read as one luminance byte per
     * pixel, so it must hold at least width*height bytes. Each call creates a new texture. The
     * recorded size comes from the width and height arguments.
     */
    public void updateSampleTexture(YYMediaSample sample, byte[] data, int width, int height) {
        // Without a segmenter nothing is uploaded and the sample keeps its previous texture
        // fields.
        if (!initialized.get()) {
            return;
        }
        GlDebug.checkGlError("updateSegmentDataWithCacheCpu begin");
        OesTexture texBody = new OesTexture(ByteBuffer.wrap(data), width, height, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE);
        GlDebug.checkGlError("updateSegmentDataWithCacheCpu end");
        // Overwrites any texture ID the sample held; the size recorded is the one passed in, not
        // read back from GL.
        sample.mSegmentFrameData.bodyTexture.textureID = texBody.getTextureId();
        sample.mSegmentFrameData.bodyTexture.target = GLES20.GL_TEXTURE_2D;
        sample.mSegmentFrameData.bodyTexture.width = width;
        sample.mSegmentFrameData.bodyTexture.height = height;
    }

    /**
     * The native call uses fixed format, rotation and trailing arguments, so data must already be
     * in that layout and upright. The uploaded size is imageData's own width and height after the
     * call, not the width and height passed in.
     */
    public void segmentInto(YYMediaSample sample, byte[] data,Venus.VN_ImageData imageData, int width, int height) {
        ensureModelsLoaded();
        if (!initialized.get()) return;
        Venus.applyNewSegmentCpu(segmentId, 5, 0, width, height, data, imageData, 0);
        updateSampleTexture(sample, imageData.data, imageData.width, imageData.height);
    }

    /**
     * Does nothing unless initialized; imageData is kept, so segment returns the old result until
     * init runs again.
     */
    public void release() {
        if (!initialized.get()) {
            return;
        }
        Venus.destroyNewSegmentCpu(segmentId);
        segmentId = -1;
        initialized.set(false);
        Logger2.info("VenusSegmentWrapper", "deInit segmentId=" + segmentId + ",detectWithGPU=" + useGpu);
    }
}
