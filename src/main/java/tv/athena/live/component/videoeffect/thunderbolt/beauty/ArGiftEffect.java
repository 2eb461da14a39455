package tv.athena.live.component.videoeffect.thunderbolt.beauty;

import com.orangefilter.OrangeFilter;
import com.yy.mediaframework.gpuimage.util.GLTexture;

/**
 * An AR gift's effect (and, through ARJoyPKRender, a PK's), drawn over the beauty passes while it plays. Nothing in the app loads such an
 * effect into the renderer's context, so it stays inactive and draws nothing.
 */
public class ArGiftEffect {
    private final int ofContextId;

    public ArGiftEffect(int ofContextId) {
        this.ofContextId = ofContextId;
    }

    public boolean isActive() {
        return false;
    }

    public void render(GLTexture frameTexture, GLTexture tempTexture, int width, int height,
                       OrangeFilter.OF_FrameData frameData, boolean hasFace) {
    }

    public void release() {
    }
}
