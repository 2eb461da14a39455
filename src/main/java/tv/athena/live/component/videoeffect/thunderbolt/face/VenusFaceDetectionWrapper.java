/*
 * Runs a Venus CPU face detector over camera preview frames on a background HandlerThread and
 * passes landmark results to consumers through a small pool of reusable FacePointInfo objects.
 * onCaptureVideoFrame copies each frame into imageData and posts message 100. The handler thread
 * then snapshots the frame into tmpBuffer, works out an orientation from the accelerometer and
 * camera state, runs the detector and publishes the filled info as pendingInfo, which
 * getFacePointInfo hands out. frameLock guards the buffers, sizes and detector handle, and
 * pointLock guards the pendingInfo handoff. init must run before frames are processed, and release
 * tears down the detector and the thread.
 */
package tv.athena.live.component.videoeffect.thunderbolt.face;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.orangefilter.OrangeFilter;
import com.orangefilter.OrangeFilterApi;
import com.thunder.livesdk.video.IVideoCaptureObserver;
import com.venus.Venus;
import com.yy.mediaframework.CameraInterface;
import com.yy.mediaframework.CameraUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

import tv.athena.live.component.videoeffect.render.FaceDetectionResult;
import tv.athena.live.component.videoeffect.thunderbolt.log.ArLogger;

/**
 * Acts as the capture observer that receives raw frames and as the producer that consumers poll
 * for the latest face points.
 */
public class VenusFaceDetectionWrapper implements IVideoCaptureObserver, FaceDetectionProducer {
    private static final String TAG = "VenusMobileFaceDetectionWrapper";

    /**
     * When left null, initFaceCpu and resetFaceCpu build the detector from defaultModelPaths
     * instead.
     */
    protected String[] modelPaths;
    protected AtomicBoolean ready = new AtomicBoolean(false);
    private FrameData lastFrame;
    private AtomicInteger counter = new AtomicInteger(0);
    private MutableLiveData<FaceDetectionResult> faceResultLiveData = new MutableLiveData<>();
    protected AccDirection accDirection;
    private int frameCount;
    private Context appContext;
    private int imageWidth;
    private int imageHeight;
    /**
     * Fixed number of FacePointInfo objects that circulate between the pool and pendingInfo; when
     * none is free, updateFaceInfo drops that frame's result.
     */
    private final int poolSize = 5;

    /**
     * Holds the newest frame as width*height*3/2 bytes, for example 720*1280*3/2 = 1,382,400
     * bytes.
     */
    private byte[] imageData;
    /**
     * Copy of imageData that the detection thread reads from.
     */
    private byte[] tmpBuffer;
    /**
     * A value of 1 means no downsampling, so scaledBuffer is allocated but not read.
     */
    private int downSampleScale = 1;
    private int scaledWidth;
    private int scaledHeight;
    private byte[] scaledBuffer;

    /**
     * True only when the last createFaceCpu call returned an id of zero or more; while false, the
     * handler ignores every message.
     */
    private boolean faceCpuReady = false;

    private boolean paused = false;
    private boolean isClosed = false;

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Guards imageData, tmpBuffer, scaledBuffer, the image sizes and detector calls.
     */
    private final Object frameLock = new Object();
    /**
     * Guards only pendingInfo, so publishing and taking a result never waits on detection.
     */
    private final Object pointLock = new Object();

    private ConcurrentLinkedQueue<FacePointInfo> infoPool = null;
    /**
     * Newest published result not yet taken by a consumer, or null.
     */
    private FacePointInfo pendingInfo;
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Single-face copy of the first detected face, rebuilt on every update.
     */
    private FacePointInfo outputInfo = new FacePointInfo();

    /**
     * -1 while no detector exists.
     */
    private int faceId = -1;

    private String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    private String[] defaultModelPaths = new String[]{
            externalStoragePath+"/venus_face_data/model0.vnmodel",
            externalStoragePath+"/venus_face_data/model1.vnmodel",
            externalStoragePath+"/venus_face_data/model2.vnmodel",
            externalStoragePath+"/venus_face_data/model3.vnmodel",
            externalStoragePath+"/venus_face_data/model4.vnmodel",
            externalStoragePath+"/venus_face_data/model5.vnmodel",
            externalStoragePath+"/venus_face_data/model6.vnmodel"
    };

    /**
     * Detection array from the most recent frame that was not dropped as paused or closed.
     */
    private Venus.VN_FaceFrameDataArr lastResult = new Venus.VN_FaceFrameDataArr();

    class FrameData {
        int height;
        int width;
        byte[] data;

        public FrameData(int height, int width, byte[] data) {
            this.height = height;
            this.width = width;
            this.data = data;
        }
    }

    /**
     * Fills the pool with five infos, each with an empty frame data object; no detector is created
     * until init.
     */
    public VenusFaceDetectionWrapper(Context context) {
        appContext = context.getApplicationContext();

        infoPool = new ConcurrentLinkedQueue<>();
        accDirection = new AccDirection(context);

        // infoPool consists of all FacePointInfo
        for (int i = 0; i < poolSize; i++) {
            FacePointInfo info = new FacePointInfo();
            info.frameData = new OrangeFilter.OF_FrameData();
            infoPool.add(info);
        }
        initialized.set(false);
        ArLogger.info(TAG, "VenusMobileFaceDetectionWrapper construct");
    }

    public void setModelPaths(String[] modelPaths) {
        ArLogger.info(TAG, "venus setFaceModelPathOption");

        this.modelPaths = modelPaths;
    }

    /**
     * Call setModelPaths before this if custom models are wanted, because the paths are read only
     * when the detector is created.
     */
    public void init() {
        ArLogger.info(TAG, "Venus init enter");

        initFaceCpu();
        accDirection.start();
        ArLogger.info(TAG, "Venus init exit");
    }

    /**
     * Destroys the detector and stops the handler thread before stopping the accelerometer
     * listener.
     */
    public void release() {
        ArLogger.info(TAG, "[face] Venus deInit enter");

        releaseFaceCpu();
        // stop acc sensor
        accDirection.stop();
        ArLogger.info(TAG, "[face] Venus deInit exit");
    }

    /**
     * The initialized flag makes this idempotent, so a second call does nothing. The handler
     * thread is started even when detector creation fails; its messages are then ignored because
     * faceCpuReady is false.
     */
    private void initFaceCpu() {
        synchronized (frameLock) {
            if (!initialized.get()) {
                ArLogger.info(TAG, "[face] VenusMobileWrapper initSTMobile begin");

                if(modelPaths != null) {
                    for(String path : modelPaths) {
                        ArLogger.info(TAG, "mFaceModelPathOption: " + path);
                    }
                    faceId = Venus.createFaceCpu(modelPaths, 0);
                } else {
                    for(String path : defaultModelPaths) {
                        ArLogger.info(TAG, "mFaceModelPath: " + path);
                    }
                    faceId = Venus.createFaceCpu(defaultModelPaths, 0);
                }

                if(faceId >= 0) {
                    ArLogger.info(TAG, "Venus createFaceCpu success, faceId:" + faceId);
                    faceCpuReady = true;
                } else {
                    faceCpuReady = false;
                }

                handlerThread = new HandlerThread("venus handle thread");
                handlerThread.start();
                // Message 100 runs detection when its obj is true, and message 104 rebuilds the
                // detector. Exceptions are logged and swallowed so the looper keeps running.
                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            if (!paused && faceCpuReady) {
                                switch (msg.what) {
                                    case 100:
                                        boolean needFace = (boolean) msg.obj;
                                        if (needFace) {
                                            processCameraFrame();
                                        }
                                        break;
                                    case 104:
                                        resetFaceCpu();
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            ArLogger.error(TAG, "handleMessage  " + msg.what + " :");
                        }
                    }
                };
            }
            initialized.set(true);
        }
    }

    /**
     * Clearing the queue before quitting drops pending frame requests. The buffers and sizes are
     * reset to zero so the first frame after a later init goes through setPreviewSize again.
     */
    private void releaseFaceCpu() {
        synchronized (frameLock) {
            if (initialized.get()) {
                ArLogger.info(TAG, "[face] VenusMobileWrapper deInitVenus begin");

                Venus.destroyFaceCpu(faceId);
                faceId = -1;

                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    // quitSafely exists only from API 18 on; older devices fall back to quit.
                    if (Build.VERSION.SDK_INT >= 18) {
                        handlerThread.quitSafely();
                    } else {
                        handlerThread.quit();
                    }
                    handler = null;
                    handlerThread = null;
                }

                ArLogger.info(TAG, "[face] VenusMobileWrapper deInitVenus end");
            }
            imageData = null;
            tmpBuffer = null;
            scaledBuffer = null;
            imageWidth = 0;
            imageHeight = 0;
            initialized.set(false);
        }
    }

    /**
     * Called on the capture thread for each frame. The copy runs under frameLock, and detection is
     * only scheduled afterwards.
     */
    @Override
    public void onCaptureVideoFrame(int width, int height, byte[] datas, int dataSize, int rotation) {
        lastFrame = new FrameData(height, width, datas);
        if (datas == null) {
            ArLogger.error(TAG, "onPreviewFrame error, data: " + datas);
            return;
        }

        //存到Byte[]
        synchronized (frameLock) {
            // On the first frame or a real size change, only the buffers are allocated and the
            // frame is skipped, so detection starts with the next frame. A 1280x720 frame is
            // compared as 720 wide and 1280 high.
            if (imageWidth == 0 || imageHeight == 0 || isSizeChanged(imageWidth, imageHeight, width, height)) {
                // 预览大小发生变化的时候重设预览
                setPreviewSize(width, height);
                ArLogger.warn(TAG, "onPreviewFrame error mImageWidth or mImageHeight is 0 !!");
                return;
            }

            // Reallocates when the buffer was cleared, for example by resetFaceCpu, or no longer
            // matches the stored size.
            if (imageData == null ||
                    imageData.length != imageWidth * imageHeight * 3 / 2) {
                imageData = new byte[imageWidth * imageHeight * 3 / 2];
            }

            try {
                // The copy length is capped at the buffer size, so a padded frame only fills the
                // buffer. A failed copy is logged and the frame is not scheduled.
                System.arraycopy(datas, 0, imageData, 0, Math.min(datas.length, imageData.length));
            } catch (Exception e) {
                // the frame could not be copied into the buffer
                ArLogger.error(TAG, "===> onCaptureVideoFrame error " + e.getMessage());
                return;
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        // Logs the init state about once every 501 frames.
        frameCount++;
        if (frameCount > 500) {
            frameCount = 0;
            ArLogger.info(TAG, "===> onCaptureVideoFrame, mInited=" + initialized.get());
        }
        synchronized (frameLock) {
            // Removing any queued message 100 first leaves at most one pending request, so slow
            // detection skips stale frames instead of building a backlog.
            if (handler != null && initialized.get()) {
                handler.removeMessages(100);
                Message msg = Message.obtain();
                msg.what = 100;
                msg.obj = true;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs on the handler thread. It takes a snapshot under the lock, computes orientation without
     * the lock, then detects under the lock again.
     */
    private void processCameraFrame() {
        synchronized (frameLock) {
            if (!initialized.get()) {
                return;
            }

            if (tmpBuffer == null || isClosed
                    || tmpBuffer.length != imageWidth * imageHeight * 3 / 2) {
                tmpBuffer = new byte[imageWidth * imageHeight * 3 / 2];
            }

            // imageData is null after resetFaceCpu or release until the next frame is copied in,
            // so this run is skipped.
            if (tmpBuffer == null || imageData == null
                    || tmpBuffer.length != imageData.length) {
                ArLogger.warn(TAG, "mTmpBuffer or mImageData null");
                return;
            }

            System.arraycopy(imageData, 0, tmpBuffer, 0, imageData.length);
        }

        // Default used for the back camera when the accelerometer reports 0.
        int orientation = 2;

        boolean frontCamera = CameraInterface.getInstance().getCameraFacing() == CameraUtils.CameraFacing.FacingFront;
        int accOrientation = accDirection.getDirection();

        // map the accelerometer direction to the detection orientation
        if (frontCamera) {
            // The front camera uses the sensor direction as is. For the back camera, 0 and 2 swap
            // (0 gives the default 2 and 2 gives 0), while 1 and 3 pass through.
            orientation = accOrientation;
        } else if (accOrientation != 0) {
            if (accOrientation == 2) {
                orientation = 0;
            } else {
                orientation = accOrientation;
            }
        }

        // XOR with 2 swaps 0 with 2 and 1 with 3. For example, a back camera with sensor
        // orientation 90 and accelerometer 0 starts at 2, which is even, so it becomes 0.
        if ((CameraInterface.getInstance().getCameraInfo().orientation == 270 && (orientation & 0x1) == 0x1) ||
                (CameraInterface.getInstance().getCameraInfo().orientation == 90 && (orientation & 0x1) == 0)) {
            orientation = (orientation ^ 2);
        }

        boolean isDisplayRotated0 = CameraInterface.getInstance().getDisplayRotation() == 0;
        // A fresh array per frame, so lastResult keeps its own object.
        Venus.VN_FaceFrameDataArr faceData = new Venus.VN_FaceFrameDataArr();

        synchronized (frameLock) {
            if (!faceCpuReady || !initialized.get()) {
                ArLogger.warn(TAG, "processCameraData while mSTMobileHumanActionNative is null, just return");
                return;
            }

            // Downsampling is needed only when the scale is not 1, and the detector then reads
            // scaledBuffer instead of tmpBuffer.
            if (downSampleScale != 1) {
                OrangeFilterApi.nv12DownSample(tmpBuffer, scaledBuffer, imageHeight, imageWidth, scaledHeight, scaledWidth);
            }

            if(downSampleScale != 1) {
                Venus.applyFaceCpu2(faceId, 7, orientation, imageHeight, imageWidth, scaledBuffer, faceData);
            } else {
                Venus.applyFaceCpu2(faceId, 7, orientation, imageHeight, imageWidth, tmpBuffer, faceData);
            }

            // With display rotation 0 the accelerometer value is passed unchanged. Otherwise it is
            // shifted by one, so 0, 1 and 2 become 1, 2 and 3, and 3 wraps to 0.
            if(isDisplayRotated0) {
                Venus.processFaceResult(faceData,frontCamera,accOrientation);
            } else {
                if(accOrientation == 3) {
                    Venus.processFaceResult(faceData,frontCamera,0);
                } else {
                    Venus.processFaceResult(faceData,frontCamera,accOrientation + 1);
                }
            }
        }

        // Results computed while paused or closed are thrown away rather than published.
        if (isClosed || paused) {
            return;
        }

        //update face info
        updateFaceInfo(faceData);
        lastResult = faceData;
    }

    /**
     * Takes a free info from the pool and fills it from the detector output. It is published as
     * pendingInfo, and the replaced pending info goes back to the pool.
     */
    private void updateFaceInfo(Venus.VN_FaceFrameDataArr faces) {
        try {
            if (isClosed || faces == null) return;
            FacePointInfo info = infoPool.poll();
            if(info == null) {
                ArLogger.info(TAG, "[face] not point info in queue!!!");
                return;
            }

            if (faces.faceCount > 0) {
                // Arrays are reallocated only when the face count changes, so a steady count
                // reuses the same storage from frame to frame.
                if (info.frameData == null || faces.faceCount != info.faceCount) {
                    info.frameData = new OrangeFilter.OF_FrameData();
                }

                if (info.points == null || faces.faceCount != info.faceCount) {
                    // Each face gets room for 212 floats (106 x,y pairs). The copy below moves
                    // facePoints.length/2 pairs.
                    info.points = new float[faces.faceCount][212];
                }

                if (info.frameData.faceFrameDataArr == null || faces.faceCount != info.faceCount) {
                    info.frameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[faces.faceCount];
                    for (int i = 0; i < faces.faceCount; i++) {
                        info.frameData.faceFrameDataArr[i] = new OrangeFilter.OF_FaceFrameData();
                    }
                }

                info.faceCount = faces.faceCount;

                float[][] points = info.points;
                int faceCount = info.faceCount;

                for (int i = 0; i < faceCount; i++) {
                    int number = faces.faceItemArr[i].facePoints.length/2;
                    float[] pointTmp = faces.faceItemArr[i].facePoints;
                    for (int j = 0; j < number; j++) {
                        points[i][2*j + 0] = pointTmp[2*j + 0];
                        points[i][2*j + 1] = pointTmp[2*j + 1];
                    }
                    // The frame data entry points at the same array as info.points[i], so no
                    // second copy is made.
                    info.frameData.faceFrameDataArr[i].facePoints = info.points[i];
                }
            } else {
                // Zero faces clear the face array while the point arrays are kept for reuse.
                info.faceCount = 0;
                if (info.frameData != null) {
                    info.frameData.faceFrameDataArr = null;
                }

            }

            // single-face output keeps only the first face
            if (outputInfo != null) {
                // Gets a fresh 1x212 array on every update, holding the first face's points and
                // its score.
                if (info.faceCount > 0) {
                    float score = 0;
                    if(faces.faceItemArr != null && faces.faceItemArr[0] != null) {
                        score = faces.faceItemArr[0].scores;
                    }

                    outputInfo.update(info.faceCount, score, new float[1][212]);

                    System.arraycopy(info.points[0], 0, outputInfo.points[0], 0, 212);
                } else {
                    outputInfo.update(0, 0f, (float[][]) null);
                }
            }

            FacePointInfo oldInfo;
            // The swap happens under pointLock, but returning the old info to the pool happens
            // outside it because the queue is concurrent.
            synchronized (pointLock) {
                oldInfo = pendingInfo;
                pendingInfo = info;
            }
            if (oldInfo != null) {
                infoPool.add(oldInfo);
            }
        } catch (Exception e) {
            ArLogger.logException(TAG, "[face] exception:", e);
        }
    }//end updateFaceInfo()

    /**
     * If nothing newer is pending, the info becomes pendingInfo again so the next take returns the
     * same result; otherwise it goes back to the pool.
     */
    public void recycleFacePointInfo(FacePointInfo info) {
        synchronized (pointLock) {
            if (pendingInfo == null) {
                pendingInfo = info;
                info = null;
            }
        }
        if (info != null) {
            infoPool.add(info);
        }
    }

    /**
     * Reached through message 104 on the handler thread. Clearing imageData makes
     * processCameraFrame skip frames until a new one is copied. 0x64 is 100, so queued detection
     * requests are dropped before the detector is recreated with the same path choice as
     * initFaceCpu.
     */
    public void resetFaceCpu() {
        synchronized (frameLock) {
            imageData = null;
        }
        synchronized (pointLock) {
            FacePointInfo oldInfo = pendingInfo;
            pendingInfo = null;
            if (oldInfo != null) {
                infoPool.add(oldInfo);
            }
            handler.removeMessages(0x64);
            Venus.destroyFaceCpu(faceId);

            if(modelPaths != null) {
                faceId = Venus.createFaceCpu(modelPaths, 0);
            } else {
                faceId = Venus.createFaceCpu(defaultModelPaths, 0);
            }

            if(faceId >= 0) {
                faceCpuReady = true;
            } else {
                faceCpuReady = false;
            }
        }
    }

    /**
     * observeForever keeps the observer registered regardless of lifecycle until
     * removeResultObserver is called.
     */
    public void addResultObserver(Observer<FaceDetectionResult> observer) {
        faceResultLiveData.observeForever(observer);
    }

    public void removeResultObserver(Observer<FaceDetectionResult> observer) {
        faceResultLiveData.removeObserver(observer);
    }

    /**
     * 设置原始的预览尺寸，即摄像头的尺寸
     *
     * @param previewWidth  宽
     * @param previewHeight 高
     */
    private void setPreviewSize(int previewWidth, int previewHeight) {
        ArLogger.info(TAG, "[jdoe]setPreviewCallbackWithBuffer,previewWidth: " + previewWidth + " ,previewHeight: " + previewHeight);
        if (previewWidth < previewHeight) {
            imageWidth = previewWidth;
            imageHeight = previewHeight;
        } else {
            imageWidth = previewHeight;
            imageHeight = previewWidth;
        }

        scaledWidth = imageWidth / downSampleScale;
        scaledHeight = imageHeight / downSampleScale;

        synchronized (frameLock) {
            imageData = new byte[imageWidth * imageHeight * 3 / 2];
            tmpBuffer = new byte[imageWidth * imageHeight * 3 / 2];
            scaledBuffer = new byte[scaledWidth * scaledHeight * 3 / 2];
        }
    }

    /**
     * 获取对应的特征点数据
     *
     * @return FacePointInfo 特征点信息类
     */
    @Nullable
    @Override
    public FacePointInfo getFacePointInfo() {
        // The taken info is recycled before it is returned, so it can be handed out again on the
        // next call, or reused by the detection thread once it is back in the pool.
        FacePointInfo facePointInfo = takeFacePointInfo();
        recycleFacePointInfo(facePointInfo);
        return facePointInfo;
    }

    // 取出最新的特征点信息
    private FacePointInfo takeFacePointInfo() {
        // When not initialized, any pending result is cleared to zero faces before it is handed
        // out.
        if (!initialized.get() && pendingInfo != null) {
            pendingInfo.faceCount = 0;
            pendingInfo.points = null;
        }

        FacePointInfo returnInfo;
        synchronized (pointLock) {
            returnInfo = pendingInfo;
            pendingInfo = null;
        }
        return returnInfo;
    }

    /**
     * 判断预览尺寸是否发生变化
     *
     * @param width  宽
     * @param height 高
     * @return true表示发生变化，false表示没有发生变化
     */
    private boolean isSizeChanged(int oldWidth, int oldHeight, int width, int height) {
        // Comparing against the smaller and larger sides means a rotated report of the same size,
        // such as 720x1280 after 1280x720, is not treated as a change.
        return oldWidth != Math.min(width, height) || oldHeight != Math.max(width, height);
    }

}
