/*
 * Draws a bitmap, or a part of it, into the drawable's bounds and tints it with a theme color.
 * Each draw first works out which source pixels map to which destination area, according to the
 * alignment. TOP keeps the bitmap's top part and BOTTOM keeps its bottom part when the scaled
 * bitmap is taller than the bounds. RECT draws a requested source rectangle, trimmed to the
 * bitmap. The optional rounded clip path and the horizontal center crop are applied after the
 * alignment step.
 */
package com.yy.blur.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RectDrawable extends Drawable {

  public enum Align {TOP, BOTTOM, RECT}

  public enum Theme {
    LIGHT("#7fffffff"),
    NORMAL("#00000000"),
    DARK("#7f000000");

    final String color;

    Theme(String color) {
      this.color = color;
    }

    /**
     * Parsed on each call, so every theme change builds its color anew.
     */
    int color() {
      return Color.parseColor(color);
    }
  }

  final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG |
      Paint.DITHER_FLAG);

  final RectF            destRect = new RectF();
  final Rect             srcRect  = new Rect();
  final Rect             requestedRect = new Rect();
  Bitmap bitmap;

  Theme theme = Theme.NORMAL;
  Align align = Align.TOP;
  /**
   * Destination pixels per source pixel; TOP, BOTTOM and the RECT clamping all use it to convert
   * between the two rectangles.
   */
  float scale = 1;
  Path clipPath;
  boolean roundCorners = false;

  /**
   * Must hold the eight radii values Path.addRoundRect expects whenever roundCorners is true.
   */
  float[] cornerRadii;
  float offsetX = 0;
  float offsetY = 0;

  public RectDrawable() {
    applyColorFilter();
  }

  @Override
  public void draw(Canvas canvas) {
    // Nothing is drawn until a live bitmap is set; updateBounds relies on this non-null bitmap.
    if (null == bitmap || bitmap.isRecycled()) return;

    // Source and destination are recomputed on every draw, so bounds, alignment or offset changes
    // need only an invalidate.
    updateBounds();

    if (null != clipPath) {
      canvas.save();
      canvas.clipPath(clipPath);
    }

    canvas.drawBitmap(bitmap, srcRect, destRect, paint);
    if (null != clipPath) {
      canvas.restore();
    }
  }

  public void setBitmap(Bitmap bitmap, float scale) {
    this.bitmap = bitmap;
    setScale(scale);
    invalidateSelf();
  }

  public void setTheme(Theme theme) {
    // An unchanged theme skips rebuilding the filter and the redraw.
    if (this.theme.equals(theme)) return;
    this.theme = theme;

    applyColorFilter();
  }

  private void applyColorFilter() {
    // SRC_ATOP paints the theme color only over the bitmap's existing pixels, so transparent areas
    // stay transparent. A later setColorFilter call replaces this tint until the theme changes
    // again.
    ColorFilter filter = new PorterDuffColorFilter(theme.color(), PorterDuff.Mode.SRC_ATOP);
    paint.setColorFilter(filter);
    invalidateSelf();
  }

  public void setAlign(Align align) {
    if (this.align.equals(align)) return;
    this.align = align;

    invalidateSelf();
  }

  private void updateBounds() {
    final Rect bounds = getBounds();
    destRect.set(bounds);

    if (align == Align.TOP) {
      destRect.left += offsetX;
      destRect.top += offsetY;

      srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
      // Example: a 100-pixel-tall bitmap at scale 8 covers 800 pixels; with 400-pixel bounds,
      // bottom becomes 400/8 = 50 and only the top half is drawn.
      if (srcRect.height() * scale > destRect.height()) {
        srcRect.bottom = (int) (destRect.height() / scale);
      }
    } else if (align == Align.BOTTOM) {
      destRect.right -= offsetX;
      destRect.bottom -= offsetY;

      srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
      if (srcRect.height() * scale > destRect.height()) {
        // Same numbers as TOP give top = 100 - 400/8 = 50, keeping the bottom half instead.
        srcRect.top = (int) (srcRect.height() - destRect.height() / scale);
      }
    } else if (align == Align.RECT) {
      destRect.offset(offsetX, offsetY);
      // Starts from requestedRect because srcRect was overwritten by the previous draw.
      srcRect.set(requestedRect);
      clampToBitmap();
    }

    if (roundCorners) {
      // The clip follows the bounds, not the offset destination, and a new path is built on every
      // draw.
      final RectF r = new RectF(bounds);
      clipPath = new Path();
      clipPath.addRoundRect(r, cornerRadii, Path.Direction.CCW);
    }

    // Empty bounds skip the inset. For example, a 200x50 bitmap in 100x100 bounds gives
    // srcWidth 50 and an inset of 75 on each side, so the center keeps the bounds' aspect.
    int srcWidth = bounds.height() == 0 ? bitmap.getWidth()
        : (bitmap.getHeight() * bounds.width()) / bounds.height();
    if (srcWidth < bitmap.getWidth()) {
      int shrinkBy = (bitmap.getWidth() - srcWidth) / 2;
      srcRect.inset(shrinkBy, 0);
    }
  }

  /**
   * Trims source edges outside the bitmap and moves the matching destination edge by shift*scale.
   * For example, left -3 at scale 8 moves destRect.left by 24. Only one horizontal and one vertical
   * edge is handled per call.
   */
  private void clampToBitmap() {
    if (srcRect.left < 0) {
      int shift = Math.abs(srcRect.left);
      srcRect.left = 0;
      destRect.left += shift * scale;
    } else if (srcRect.right > bitmap.getWidth()) {
      int shift = srcRect.right - bitmap.getWidth();
      srcRect.right -= shift;
      destRect.right -= shift * scale;
    }

    if (srcRect.top < 0) {
      int shift = Math.abs(srcRect.top);
      srcRect.top = 0;
      destRect.top += shift * scale;
    } else if (srcRect.bottom > bitmap.getHeight()) {
      int shift = srcRect.bottom - bitmap.getHeight();
      srcRect.bottom -= shift;
      destRect.bottom -= shift * scale;
    }
  }

  /**
   * Set what subsection of the source bitmap we should draw
   *
   * Automatically switches to RECT mode
   */
  public void setSourceRect(Rect rect) {
    srcRect.set(rect);
    // requestedRect keeps the caller's rectangle unclamped, while srcRect is recomputed from it on
    // each draw.
    requestedRect.set(rect);
    if (!Align.RECT.equals(align)) {
      // setAlign invalidates on its own, so only the already-RECT branch needs an explicit redraw.
      setAlign(Align.RECT);
    } else {
      invalidateSelf();
    }
  }

  public void setSourceRectCoords(int x1, int y1, int x2, int y2) {
    setSourceRect(new Rect(x1, y1, x2, y2));
  }

  private void setScale(float scale) {
    this.scale = scale;
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
    invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
    invalidateSelf();
  }

  @Override
  public int getOpacity() {
    // With no bitmap, or with bitmap or paint alpha, the result is reported as translucent.
    return (null == bitmap || bitmap.hasAlpha() || paint.getAlpha() < 255) ?
           PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
  }
}
