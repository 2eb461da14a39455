package com.yy.blur.drawable;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.FutureTask;

/**
 * Live blur implementation.
 *
 * Adds an OnAttachStateChangeListener to the content view to automatically turn on/off blurring based on whether the content view is attached to window.
 */
public class ViewBlurDrawable extends RenderScriptBlurDrawable
    implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {

  /**
   * When blurring a big view with lots of content, instead of rendering it right away in it's full size, we can render it in much smaller resolution
   *
   * Downsample to 1/8th size, and then do some blurring
   */
  int downsampleFactor = 8;

  final View anchorView;
  final View contentView;

  // This is the "cacheBitmap" downsampled
  Point      lastSize;
  Bitmap     scaledBitmap;
  Canvas     scaledCanvas;
  boolean    taskRunning = false;
  private long lastBlurTime = 0L;

  /**
   * Installs itself as the anchor's background and listens to pre-draw on both views, so a redraw
   * of either can trigger a blur.
   */
  public ViewBlurDrawable(final View anchorView, final View contentView) {
    super(anchorView.getContext());

    this.anchorView = anchorView;
    this.anchorView.setBackground(this);

    // View whose content gets blurred
    this.contentView = contentView;

    // Removing before adding keeps each listener registered at most once.
    contentView.removeOnAttachStateChangeListener(this);
    contentView.addOnAttachStateChangeListener(this);

    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
    contentView.getViewTreeObserver().addOnPreDrawListener(this);

    anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
    anchorView.getViewTreeObserver().addOnPreDrawListener(this);
  }

  /** Stops listening to both views, then frees the RenderScript objects. */
  @Override
  public void destroy() {
    contentView.removeOnAttachStateChangeListener(this);
    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
    anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
    super.destroy();
  }

  /**
   * Turn blurring on
   * @see android.view.View.OnAttachStateChangeListener
   */
  @Override
  public void onViewAttachedToWindow(final View view) {
    // Only attached, hardware-accelerated views switch blurring on or off.
    if (null == view || !view.isHardwareAccelerated() || !view.isAttachedToWindow()) {
      Log.d("ViewBlurDrawable", "onViewAttachedToWindow():isHardwareAccelerated() = false");
      return;
    }

    setEnabled(true);
  }

  /**
   * Turn blurring off
   * @see android.view.View.OnAttachStateChangeListener
   */
  @Override
  public void onViewDetachedFromWindow(final View view) {
    if (null == view || !view.isHardwareAccelerated() || !view.isAttachedToWindow()) {
      Log.d("ViewBlurDrawable", "onViewDetachedFromWindow():isHardwareAccelerated() = false");
      return;
    }

    setEnabled(false);
  }

  /**
   * @see android.view.ViewTreeObserver.OnPreDrawListener
   */
  @Override
  public boolean onPreDraw() {
    if (null == contentView || !contentView.isHardwareAccelerated() || !contentView.isAttachedToWindow()) {
      // Nothing is blurred while the content view is detached or software-rendered; the draw
      // pass goes on.
      return true;
    }

    if (isEnabled()) {
      requestBlur(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    return true;
  }

  private void updateSourceRect() {
    final int x = (int) Math.ceil(anchorView.getX());
    final int y = (int) Math.ceil(anchorView.getY());
    final int x2 = anchorView.getWidth() + x;
    final int y2 = anchorView.getHeight() + y;
    // Anchor coordinates are divided down into scaled-bitmap pixels. For example, x 100.2 and
    // width 400 give ceil 101, so the source spans 12 to 62.
    setSourceRectCoords(x / downsampleFactor, y / downsampleFactor, x2 / downsampleFactor, y2 / downsampleFactor);
  }

  /**
   * Get the blurred bitmap from the view content
   */
  private void requestBlur(int width, int height) {
    // At most one blur per refreshIntervalMs, which defaults to 1000, and never two in flight.
    if (!enabled || 0 == width || 0 == height) return;

    if (System.currentTimeMillis() - lastBlurTime < refreshIntervalMs) return;

    if (taskRunning) return;
    taskRunning = true;
    // The interval is counted from the request, not from completion.
    lastBlurTime = System.currentTimeMillis();

    Point size = new Point(width, height);
    new BlurTask().execute(size);
  }

  /**
   * The task is an inner class, so it holds a reference to this drawable until it finishes.
   */
  @SuppressLint("StaticFieldLeak")
  class BlurTask extends AsyncTask<Point, Void, Bitmap> {

    @Override
    protected Bitmap doInBackground(Point... size) {
      return blurInBackground(size);
    }

    @Override
    protected void onPostExecute(Bitmap blurredOutput) {
      applyBlurred(blurredOutput);
    }

    protected Bitmap blurInBackground(Point... size) {
      try {
        if (!isEnabled()) return null;

        Point newSize = size[0];

        // Compute downscaled size for cacheBitmap
        if (null == lastSize || lastSize.x != newSize.x || lastSize.y != newSize.y) {
          lastSize = newSize;

          int scaledWidth = newSize.x / downsampleFactor;
          int scaledHeight = newSize.y / downsampleFactor;

          if (null == scaledBitmap || scaledBitmap.getWidth() != scaledWidth || scaledBitmap.getHeight() != scaledHeight) {
            scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
          }

          // Setup canvas for scaling the dst to a lower resolution
          scaledCanvas = new Canvas(scaledBitmap);
          // The scale maps full-size view drawing onto the small bitmap.
          scaledCanvas.scale(1f / downsampleFactor, 1f / downsampleFactor);
        }

        // The view is drawn into the downscaled canvas on the main thread, which this task waits for.
        FutureTask<Void> drawn = new FutureTask<>(() -> contentView.draw(scaledCanvas), null);
        new Handler(Looper.getMainLooper()).post(drawn);
        drawn.get();

        return blur(scaledBitmap);

      } catch (Exception e) {
        // Fail silently here
        if (anchorView.getWidth() <= 0 || anchorView.getHeight() <= 0) {
          return null;
        } else {
          return Bitmap.createBitmap(anchorView.getWidth(), anchorView.getHeight(),
              Bitmap.Config.ARGB_8888);
        }
      }
    }

    protected void applyBlurred(Bitmap blurredOutput) {
      // Cleared before the enabled check, so requests can resume once blurring is re-enabled.
      taskRunning = false;

      if (!enabled) {
        return;
      }

      if (null != blurredOutput) {
        // Scale equals downsampleFactor, so one blurred pixel covers 8 destination pixels.
        setBitmap(blurredOutput, downsampleFactor);
      }

      // Runs even when no new bitmap arrived, so the source rect follows the anchor.
      updateSourceRect();
    }
  }
}
