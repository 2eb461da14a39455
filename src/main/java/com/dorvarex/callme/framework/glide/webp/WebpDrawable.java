/*
 * Draws an animated WebP by taking each current frame from a WebpFrameLoader. It subscribes to the
 * loader while it is started and visible. start and setVisible(true) subscribe through
 * scheduleFrame, while stop and setVisible(false) unsubscribe. The loader calls onFrameReady for
 * each new frame, which invalidates the drawable and counts finished loops. The loader and the
 * bitmap pool live in a shared constant state, so copies made by newDrawable draw from the same
 * loader, and recycle on any of them clears the loader they all use.
 */
package com.dorvarex.callme.framework.glide.webp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Preconditions;

public class WebpDrawable extends Drawable implements Animatable, WebpFrameLoader.FrameCallback {
    private final WebpDrawableState state;

    private boolean recycled;
    private boolean visible = true;
    private boolean started;
    /**
     * True while subscribed to the frame loader. It keeps scheduleFrame from subscribing twice.
     */
    private boolean running;
    /**
     * Set by onBoundsChange so that draw recomputes destRect only after the bounds have moved.
     */
    private boolean boundsChanged;

    private Rect destRect;
    private Paint paint;

    /**
     * With LOOP_FOREVER (-1), onFrameReady never stops the animation because of the loop count.
     */
    private int maxLoopCount = LOOP_FOREVER;
    private static final int LOOP_FOREVER = -1;
    private int currentLoop = 0;

    public WebpDrawable(Context context, GifDecoder decoder, BitmapPool bitmapPool, Transformation<Bitmap> frameTransformation, int targetFrameWidth, int targetFrameHeight, Bitmap firstFrame) {
        // Builds a new frame loader from the Glide singleton, the decoder and the first frame that
        // has already been decoded.
        this(new WebpDrawableState(bitmapPool, new WebpFrameLoader(Glide.get(context), decoder,
                targetFrameWidth, targetFrameHeight, frameTransformation, firstFrame)));
    }

    WebpDrawable(WebpDrawableState state) {
        this.state = Preconditions.checkNotNull(state);
    }

    public int getSize() {
        return state.frameLoader.getByteSize();
    }

    public int getFrameCount() {
        return state.frameLoader.getFrameCount();
    }

    public int getFrameIndex() {
        return state.frameLoader.getFrameIndex();
    }

    private void resetLoop() {
        currentLoop = 0;
    }

    @Override
    public void start() {
        started = true;
        // Each start begins counting loops from zero. While the drawable is hidden nothing is
        // scheduled, and a later setVisible(true) schedules it because started is set.
        resetLoop();
        if (visible) {
            scheduleFrame();
        }
    }

    @Override
    public void stop() {
        started = false;
        unscheduleFrame();
    }

    /**
     * Stops for good and releases the frames of the loader that its copies share.
     */
    public void recycle() {
        recycled = true;
        state.frameLoader.clear();
    }

    private void scheduleFrame() {
        Preconditions.checkArgument(!recycled,
                "You cannot start a recycled Drawable. Ensure thatyou clear any references to the Drawable when clearing the corresponding request.");
        // A single-frame image needs no subscription: one invalidate draws the loader's current
        // frame.
        if (state.frameLoader.getFrameCount() == 1) {
            invalidateSelf();
        } else if (!running) {
            running = true;
            state.frameLoader.subscribe(this);
            invalidateSelf();
        }
    }

    private void unscheduleFrame() {
        running = false;
        // Unsubscribing runs even when not running, because both stop and hiding call it.
        state.frameLoader.unsubscribe(this);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        Preconditions.checkArgument(!recycled,
                "Cannot change the visibility of a recycled resource. Ensure that you unset the"
                        + " Drawable from your View before changing the View's visibility.");
        this.visible = visible;
        if (!visible) {
            unscheduleFrame();
        } else if (started) {
            scheduleFrame();
        }
        return super.setVisible(visible, restart);
    }

    @Override
    public int getIntrinsicWidth() {
        return state.frameLoader.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return state.frameLoader.getHeight();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boundsChanged = true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (recycled) {
            return;
        }

        if (boundsChanged) {
            // Gravity.FILL stretches the intrinsic size over the whole bounds, so destRect becomes
            // the bounds. The reused Rect is filled in place.
            Gravity.apply(
                    Gravity.FILL,
                    getIntrinsicWidth(),
                    getIntrinsicHeight(),
                    getBounds(),
                    getDestRect());
            boundsChanged = false;
        }

        // The whole frame bitmap (null source rect) is scaled into destRect with bitmap filtering.
        Bitmap currentFrame = state.frameLoader.getCurrentFrame();
        canvas.drawBitmap(currentFrame, null, getDestRect(), getPaint());
    }

    @Override
    public void setAlpha(int alpha) {
        getPaint().setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        getPaint().setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as TRANSPARENT whatever the frame content is.
        return PixelFormat.TRANSPARENT;
    }

    private Rect getDestRect() {
        if (destRect == null) {
            destRect = new Rect();
        }
        return destRect;
    }

    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        }
        return paint;
    }

    @Override
    public void onFrameReady() {
        // With no callback, nothing can redraw this drawable, so it stops to leave the loader's
        // subscription.
        if (getCallback() == null) {
            stop();
            invalidateSelf();
            return;
        }

        invalidateSelf();

        // Reaching the last frame index counts one finished loop. Example: with 10 frames, index 9
        // adds one to currentLoop.
        if(getFrameIndex() == getFrameCount() - 1) {
            currentLoop++;
        }

        if(maxLoopCount != LOOP_FOREVER && currentLoop >= maxLoopCount) {
            stop();
        }
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    /**
     * Holds what copies share. newDrawable gives a drawable with fresh flags, paint and loop count
     * but the same loader and pool.
     */
    static class WebpDrawableState extends ConstantState {
        final BitmapPool bitmapPool;
        final WebpFrameLoader frameLoader;

        public WebpDrawableState(BitmapPool bitmapPool, WebpFrameLoader frameLoader) {
            this.bitmapPool = bitmapPool;
            this.frameLoader = frameLoader;
        }

        @NonNull
        @Override
        public Drawable newDrawable(@Nullable Resources res) {
            return newDrawable();
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            return new WebpDrawable(this);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
