package com.venus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Venus face detection engine (not rebuilt here): it keeps each face or gesture
 * detector and body segmenter it creates with its model files, detects no face or gesture in any
 * frame and finds no body.
 */
public class Venus {
    public static class VN_FaceFrameData {
        public float[] facePoints;
        public float scores;
    }

    public static class VN_FaceFrameDataArr {
        public int faceCount;
        public VN_FaceFrameData[] faceItemArr;
    }

    public static class VN_GestureFrameDataArr {
        public int count;
    }

    public static class VN_ImageData {
        public int width;
        public int height;
        public byte[] data;
    }

    /** Each face or gesture detector and body segmenter made, by id, with its model files. */
    public static final Map<Integer, String[]> detectors = new HashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(0);

    private static synchronized int keep(String[] modelPaths) {
        int id = nextId.getAndIncrement();
        detectors.put(id, modelPaths);
        return id;
    }

    public static int createFaceCpu(String[] modelPaths, int mode) {
        return keep(modelPaths);
    }

    public static synchronized void destroyFaceCpu(int faceId) {
        detectors.remove(faceId);
    }

    public static void applyFaceCpu2(int faceId, int maxFaces, int orientation, int height, int width, byte[] data,
                                     VN_FaceFrameDataArr result) {
        result.faceCount = 0;
        result.faceItemArr = new VN_FaceFrameData[0];
    }

    public static void processFaceResult(VN_FaceFrameDataArr result, boolean frontCamera, int orientation) {
    }

    public static int createNewGestureCpu(String[] modelPaths) {
        return keep(modelPaths);
    }

    public static synchronized void destroyNewGestureCpu(int gestureId) {
        detectors.remove(gestureId);
    }

    public static void applyNewGestureCpu2(int gestureId, int format, int rotation, int height, int width, byte[] data,
                                           VN_GestureFrameDataArr result, boolean frontCamera, int degree) {
        result.count = 0;
    }

    public static int createNewSegmentCpu(String[] modelPaths, int mode) {
        return keep(modelPaths);
    }

    public static synchronized void destroyNewSegmentCpu(int segmentId) {
        detectors.remove(segmentId);
    }

    /** No body is found: the mask is empty. */
    public static void applyNewSegmentCpu2(int segmentId, int format, int rotation, int height, int width, byte[] data,
                                           VN_ImageData result, boolean frontCamera, int degree) {
        result.width = 0;
        result.height = 0;
        result.data = new byte[0];
    }

    public static void applyNewSegmentCpu(int segmentId, int format, int rotation, int width, int height, byte[] data,
                                          VN_ImageData result, int degree) {
        applyNewSegmentCpu2(segmentId, format, rotation, height, width, data, result, false, degree);
    }
}
