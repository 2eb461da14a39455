package com.thunder.livesdk.video;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Thunder live SDK: the view a remote video plays in; a plain view that draws nothing. */
public class ThunderPlayerView extends FrameLayout {
    public ThunderPlayerView(Context context) {
        super(context);
    }
}
