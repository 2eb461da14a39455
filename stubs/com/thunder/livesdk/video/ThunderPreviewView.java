package com.thunder.livesdk.video;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Stand-in for the Thunder live SDK: the camera preview view, a plain view holding the surface a
 * preview would be drawn on; nothing is drawn.
 */
public class ThunderPreviewView extends FrameLayout {

    private final SurfaceView surfaceView;

    public ThunderPreviewView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
