package com.thunder.livesdk;

/** Stand-in for the Thunder live SDK: the view a user's video is shown in, with its scale mode. */
public class ThunderVideoCanvas {
    public Object mView;
    public int mRenderMode;
    public String mUid;

    public ThunderVideoCanvas(Object view, int renderMode, String uid) {
        this.mView = view;
        this.mRenderMode = renderMode;
        this.mUid = uid;
    }
}
