package tv.athena.live.component.videoeffect.thunderbolt.face;

import com.orangefilter.OrangeFilter;

/**
 * One detection result: how many faces, their points (212 floats, 106 x,y pairs, per face), the
 * first face's score, and the same points as OrangeFilter frame data.
 */
public class FacePointInfo {
    public int faceCount;
    public float score;
    public float[][] points;
    public OrangeFilter.OF_FrameData frameData;

    public void update(int faceCount, float score, float[][] points) {
        this.faceCount = faceCount;
        this.score = score;
        this.points = points;
    }
}
