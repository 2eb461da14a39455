package tv.athena.live.component.videoeffect.thunderbolt.beauty;

import com.orangefilter.OrangeFilter;
import com.yy.mediaframework.gpuimage.util.GLTexture;

/**
 * An extra pass drawn by the beauty renderer after its own, on the GL thread.
 */
public interface IOrangeFilterRenderDelegate {
    boolean needFace();

    void prepareInOpenglThread(int ofContextId);

    void applyBuffer(GLTexture frameTexture, GLTexture tempTexture, int width, int height,
                     OrangeFilter.OF_FrameData frameData, boolean hasFace);

    void tearDown();
}
