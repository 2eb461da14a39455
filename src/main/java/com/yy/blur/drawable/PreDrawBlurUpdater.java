/*
 * A blur drawable that, before each draw pass, copies its view's rounded position and size into
 * the source rectangle, which switches drawing to RECT alignment.
 */
package com.yy.blur.drawable;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class PreDrawBlurUpdater extends RenderScriptBlurDrawable
    implements ViewTreeObserver.OnPreDrawListener {

  View view;

  protected PreDrawBlurUpdater() {
    super(null);
  }

  @Override
  public boolean onPreDraw() {
    Log.d("BlurDrawable", "onPreDraw():blur.isDirty() = " + view.isDirty());
    syncSourceRect();
    // Returning true lets the pending draw pass go on.
    return true;
  }

  private void syncSourceRect() {
    int x = Math.round(view.getX());
    int y = Math.round(view.getY());
    setSourceRectCoords(x, y, x + view.getWidth(), y + view.getHeight());
  }
}
