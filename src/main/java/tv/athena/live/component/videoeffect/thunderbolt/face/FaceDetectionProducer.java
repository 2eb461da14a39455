package tv.athena.live.component.videoeffect.thunderbolt.face;

/**
 * A face detector the beauty renderer reads the latest face points from, once per frame.
 */
public interface FaceDetectionProducer {
    FacePointInfo getFacePointInfo();
}
