/*
 * Creates a VenusFaceDetectionWrapper on the application context and initialises it with model
 * files. The paths come either from the config, or from seven .vnmodel files unpacked from an
 * asset zip into a versioned cache directory; the unpacking runs as a background task whose result
 * is handled on the main thread. start and stop register and unregister the wrapper as the
 * engine's capture frame observer. After release nulls the wrapper, every method does nothing.
 * Observers of FaceDetectionResult are passed through to the wrapper.
 */
package tv.athena.live.component.videoeffect.thunderbolt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Observer;

import java.io.File;

import kotlin.Unit;

import kotlinx.coroutines.experimental.CoroutineScope;

import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandleManager;
import tv.athena.live.component.videoeffect.render.FaceDetectionResult;
import tv.athena.live.component.videoeffect.render.VideoEffectConfig;
import tv.athena.live.component.videoeffect.thunderbolt.beauty.AssetUtils;
import tv.athena.live.component.videoeffect.thunderbolt.beauty.FileUtils;
import tv.athena.live.component.videoeffect.thunderbolt.face.FaceDetectionProducer;
import tv.athena.live.component.videoeffect.thunderbolt.face.VenusFaceDetectionWrapper;
import tv.athena.live.component.videoeffect.thunderbolt.log.ArLogger;
import tv.athena.live.component.videoeffect.thunderbolt.util.ZipUtils;
import tv.athena.util.AppContext;
import tv.athena.util.taskexecutor.TaskBuilder;

public class FaceDetectionConsumer {
    private static final String TAG = "FaceDetectionConsumer";

    private Context context;
    /**
     * Set to null by release; every method checks it before use.
     */
    private VenusFaceDetectionWrapper faceDetection;
    private VideoEffectConfig config;

    public FaceDetectionConsumer(Context context, VideoEffectConfig config) {
        // Keeps the application context instead of the caller's Context.
        this.context = context.getApplicationContext();
        this.config = config;

        faceDetection = new VenusFaceDetectionWrapper(this.context);

        // Paths from the config win. The asset zip is used only when there are no such paths and
        // the asset path is non-empty; otherwise the wrapper is never initialised.
        if (config.getFaceModelArray() != null) {
            initFaceModels(config.getFaceModelArray());
        } else {
            if (!TextUtils.isEmpty(this.config.getFaceModelInitFromAssetsPath())) {
                copyFaceModelsAndInit();
            }
        }
    }

    private void initFaceModels(String[] models) {
        for (String model : models) {
            ArLogger.info(TAG, "->" + model);
        }
        faceDetection.setModelPaths(models);
        ArLogger.info(TAG, "setFaceModelSize: " + models.length + ", FaceDetection.init()");
        // Runs on the caller's thread, unlike the asset path, which initialises later on the main
        // thread.
        faceDetection.init();
    }

    private void copyFaceModelsAndInit() {
        // Built from AppContext's cache dir, not this.context. For example, version "v1.1" gives
        // <cacheDir>/venusFaceData_v1.1.
        final String modelZipDir = AppContext.applicationContext.getCacheDir().getPath() + "/venusFaceData_" + config.getFaceModelInitVersion();
        // The model files are loaded on the background thread and passed to initVenus on the main
        // thread.
        new TaskBuilder<File[]>(scope -> loadFaceModelFiles(modelZipDir, scope))
                .runOn(TaskBuilder.BACKGROUND)
                .callbackOn(TaskBuilder.MAIN)
                .onResult(faceModels -> initVenus(modelZipDir, faceModels))
                .execute(1000L);
    }

    private File[] loadFaceModelFiles(String modelZipDir, CoroutineScope scope) {
        //目录已存在且含7个模型文件则跳过拷贝, 否则从assets中拷贝zip到cache下再解压, 失败返回null
        File[] existingModels = new File(modelZipDir).listFiles((dir, name) -> isVnModelFile(dir, name));
        // The directory is reused only if it holds exactly 7 model files. With 6 or 8, it is
        // deleted and rebuilt.
        if (FileUtils.isExist(modelZipDir) && existingModels != null && existingModels.length == 7) {
            // The directory must exist and hold the 7 model files; otherwise it is rebuilt.
            ArLogger.info(TAG, "faceModeData {" + modelZipDir + "} is exist, ignore copy");
        } else {
            try {
                // Removes any partial directory left by an earlier attempt before copying again.
                deleteDirectory(new File(modelZipDir));
                String zipFilePath = config.getFaceModelInitFromAssetsPath();
                AssetUtils.copyFromAssets(context, zipFilePath, modelZipDir);
                // The zip's file name is what follows the last "/". For example,
                // "facemodel/facemodel.zip" gives <dir>/facemodel.zip; a path with no slash gives
                // index -1+1=0, which keeps the whole path.
                final String modeZipFile = modelZipDir + "/" + zipFilePath.substring(zipFilePath.lastIndexOf("/") + 1);
                if (!new File(modeZipFile).exists()) {
                    ArLogger.error(TAG, "FaceMode zip not exist: " + modeZipFile);
                    return null;
                }
                // Unzips into the same directory, next to the zip file.
                boolean unzipResult = ZipUtils.unzip(modeZipFile, modelZipDir);
                if (!unzipResult) {
                    ArLogger.error(TAG, "FaceMode unzip failed: " + modeZipFile);
                    return null;
                }
                ArLogger.info(TAG, "faceModeData copy end\n" + FileUtils.getDirInfo(modelZipDir));
            } catch (Exception e) {
                ArLogger.info(TAG, "faceModeData copy error\n" + Log.getStackTraceString(e));
                return null;
            }
        }
        // The directory is re-read, so the count may be anything; initVenus checks it.
        return new File(modelZipDir).listFiles((dir, name) -> isVnModelFile(dir, name));
    }

    private static boolean isVnModelFile(File dir, String name) {
        // Matches on the name suffix only; dir is not used.
        return name != null && name.endsWith(".vnmodel");
    }

    private Unit initVenus(String modelZipDir, File[] faceModels) {
        // The Unit return type suits the task callback, and returning null means nothing to it.
        if (faceDetection == null || faceModels == null || faceModels.length <= 0) {
            ArLogger.info(TAG, "Face model copy failed, Ignore initVenus");
            return null;
        }
        // The count only gates this step. The paths are fixed as model0 to model6, so the unpacked
        // files must have exactly those names.
        if (faceModels.length == 7) {
            String[] faceModelPaths = {
                    modelZipDir + "/model0.vnmodel",
                    modelZipDir + "/model1.vnmodel",
                    modelZipDir + "/model2.vnmodel",
                    modelZipDir + "/model3.vnmodel",
                    modelZipDir + "/model4.vnmodel",
                    modelZipDir + "/model5.vnmodel",
                    modelZipDir + "/model6.vnmodel"
            };
            for (String model : faceModelPaths) {
                ArLogger.info(TAG, "->" + model);
            }
            faceDetection.setModelPaths(faceModelPaths);
            ArLogger.info(TAG, "setFaceModelSize: " + faceModelPaths.length + ", FaceDetection.init()");
            faceDetection.init();
        } else {
            ArLogger.info(TAG, "Face model count < 7, Ignore initVenus");
        }
        return null;
    }

    //删除文件夹，即使该文件夹不为空
    private static void deleteDirectory(File file) {
        // Deletes children first, recursing into subdirectories, because a directory must be empty
        // before it can be deleted.
        if (file == null || !file.exists()) {
            return;
        }
        // 递归循环删除所有文件
        File[] files = file.listFiles();
        if (files != null) {
            for (File ff : files) {
                if (ff.isDirectory()) {
                    deleteDirectory(ff);
                } else {
                    if (ff.exists()) ff.delete();
                }
            }
        }
        //删除文件夹自身
        file.delete();
    }

    public void start() {
        if (faceDetection != null) {
            // Does nothing useful until the wrapper has been initialised with models; if release
            // has already run, this only logs a warning.
            ThunderHandleManager.INSTANCE.getEngine().registerVideoCaptureFrameObserver(faceDetection);
            ArLogger.info(TAG, "*** FaceDetection.start() ***");
        } else {
            ArLogger.warn(TAG, "Ignore start, mFaceDetection is released");
        }
    }

    public void stop() {
        if (faceDetection != null) {
            ThunderHandleManager.INSTANCE.getEngine().registerVideoCaptureFrameObserver(null);
            ArLogger.info(TAG, "*** FaceDetection.stop() ***");
        }
    }

    /**
     * Can be called repeatedly; only the first call stops and releases the wrapper.
     */
    public void release() {
        if (faceDetection != null) {
            ArLogger.info(TAG, "FaceDetection release");
            stop();
            faceDetection.release();
            faceDetection = null;
        }
    }

    /**
     * Returns null after release. FaceBeautyConsumer.setFaceDetectionProducer accepts that and
     * passes it on.
     */
    public FaceDetectionProducer getFaceDetection() {
        return faceDetection;
    }

    public void addObserver(Observer<FaceDetectionResult> observer) {
        // After release, observers passed in are dropped without notice.
        if (faceDetection != null) {
            faceDetection.addResultObserver(observer);
        }
    }

    public void removeObserver(Observer<FaceDetectionResult> observer) {
        if(faceDetection != null) {
            faceDetection.removeResultObserver(observer);
        }
    }
}
