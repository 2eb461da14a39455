package com.venus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Venus face detection engine (not rebuilt here): it keeps each detector it
 * creates with its model files and detects no face in any frame.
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

    public static final Map<Integer, String[]> faceDetectors = new HashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(0);

    public static synchronized int createFaceCpu(String[] modelPaths, int mode) {
        int id = nextId.getAndIncrement();
        faceDetectors.put(id, modelPaths);
        return id;
    }

    public static synchronized void destroyFaceCpu(int faceId) {
        faceDetectors.remove(faceId);
    }

    public static void applyFaceCpu2(int faceId, int maxFaces, int orientation, int height, int width, byte[] data,
                                     VN_FaceFrameDataArr result) {
        result.faceCount = 0;
        result.faceItemArr = new VN_FaceFrameData[0];
    }

    public static void processFaceResult(VN_FaceFrameDataArr result, boolean frontCamera, int orientation) {
    }
}
