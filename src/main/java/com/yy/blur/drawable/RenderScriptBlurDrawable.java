package com.yy.blur.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * RenderScript blur implementation
 */
public class RenderScriptBlurDrawable extends RectDrawable {

  // Renderscript stuff
  RenderScript            renderScript;
  ScriptIntrinsicBlur     blurScript;
  Allocation              inputAllocation;
  Allocation              outputAllocation;

  // Caching
  Bitmap cachedBitmap;

  // Settings
  int     radius                     = 5;
  boolean enabled                    = true;
  long    refreshIntervalMs          = 1000;

  RenderScriptBlurDrawable(Context context) {
    renderScript = RenderScript.create(context);
    // U8_4 matches the four 8-bit channels of ARGB_8888 bitmaps.
    blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
  }

  /**
   * Frees the script, the allocations and the context (a context shared by the process stays);
   * the drawable blurs nothing afterwards.
   */
  public void destroy() {
    enabled = false;
    if (null != inputAllocation) inputAllocation.destroy();
    if (null != outputAllocation) outputAllocation.destroy();
    blurScript.destroy();
    renderScript.destroy();
  }

  /**
   * Run the rendering of the blur bitmap, using the existing configuration
   * @param toBeBlurred source Bitmap that should be blurred
   * @return Blurred Bitmap
   */
  public Bitmap blur(Bitmap toBeBlurred) {
    if (null == toBeBlurred || toBeBlurred.isRecycled()) return null;

    // The allocation is reused while the size matches cachedBitmap, and only its pixels are
    // refreshed; a new size frees it and builds another.
    if (null == inputAllocation ||
        (null != cachedBitmap && (cachedBitmap.getWidth() != toBeBlurred.getWidth() || cachedBitmap.getHeight() != toBeBlurred.getHeight()))
        ) {
      if (null != inputAllocation) inputAllocation.destroy();
      inputAllocation = Allocation.createFromBitmap(renderScript, toBeBlurred, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
    }

    inputAllocation.copyFrom(toBeBlurred);
    blurScript.setInput(inputAllocation);

    // Prepare the output, if needed
    if (null == outputAllocation ||
        (null != cachedBitmap && (cachedBitmap.getWidth() != toBeBlurred.getWidth() || cachedBitmap.getHeight() != toBeBlurred.getHeight()))
        ) {
      // The output shares the input's type, so both sizes match. cachedBitmap starts as a copy of
      // the input and receives the result.
      if (null != outputAllocation) outputAllocation.destroy();
      outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
      cachedBitmap = Bitmap.createBitmap(toBeBlurred);
    }

    // Configure the blur done in the renderer
    blurScript.setRadius(radius);

    // Run the blur
    blurScript.forEach(outputAllocation);

    // Copy the output bitmap
    outputAllocation.copyTo(cachedBitmap);

    // Every call returns the same bitmap instance, and the next call overwrites its pixels.
    return cachedBitmap;
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.drawColor(Color.TRANSPARENT);

    if (!enabled) return;

    // Software-rendered canvases get no blur.
    if (!canvas.isHardwareAccelerated()) {
      return;
    }

    super.draw(canvas);
  }

  /**
   * How much blurring should we do
   * @param radius blur radius
   */
  public void setRadius(int radius) {
    this.radius = radius;
    invalidateSelf();
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    if (this.enabled == enabled) return;
    this.enabled = enabled;

    invalidateSelf();
  }

  public void setRefreshIntervalMs(long refreshIntervalMs) {
    this.refreshIntervalMs = refreshIntervalMs;
  }
}
