/*
 * A view that draws a circular countdown ring. It uses a translucent dark track and a
 * gradient-filled arc whose length is the current progress. Progress is a fraction from 0 to 1
 * that can only grow through setProgress, and each accepted change triggers a redraw. In a
 * left-to-right layout the arc grows clockwise from the top. In a right-to-left layout it grows
 * counter-clockwise from the top, and the gradient is mirrored to match.
 */
package com.dorvarex.live.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.dorvarex.callme.framework.util.RtlUtil;
import com.dorvarex.callme.framework.util.DisplayUtils;

import tv.athena.klog.api.LogWrapper;

/**
 * @Description: PK惩罚倒计时view
 */
public class PKPunishClearView extends View {
    /**
     * Ring thickness in pixels, converted from 2.5 dp.
     */
    private int strokeWidth = DisplayUtils.instance.dipToPx(2.5f);
    private float progress = 0;
    /**
     * Reused on every draw to receive the view's drawing rectangle.
     */
    final Rect bounds = new Rect();

    public PKPunishClearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PKPunishClearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    /**
     * @param currentProgress 进度，范围 0~1
     */
    public void setProgress(float currentProgress) {
        // Clamped first, so 1.5 becomes 1 and -0.2 becomes 0. A value below the current one, such
        // as 0.4 after 0.6, is logged and ignored, so this class never moves progress backwards.
        currentProgress = clamp(currentProgress);
        if (currentProgress < progress) {
            LogWrapper.warn("PKPunishClearView", "currentProgress < this.progress");
            return;
        }
        progress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(bounds);
        int innerRadius = (bounds.height() > bounds.width() ? bounds.width() : bounds.height()) / 2;

        // Colour of the unfilled track drawn behind the progress arc.
        int color = Color.parseColor("#33000000");
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setAntiAlias(true);

        if (RtlUtil.isRtlLayout()) {
            // Progress in degrees; for example 0.25 gives 90.
            float rate = progress * 360;
            Paint progressPaint = new Paint();

            int colors[] = {Color.parseColor("#B25C4BFF"), Color.parseColor("#B2F056FF")};
            // The gradient is rotated -90° below, so position 0 sits at the top. With rate 90 the
            // colours span positions 0.75 to 1, the quarter just before the top, which is where
            // the filled arc lies.
            float positions[] = {1 - rate / 360, 1};
            final SweepGradient sweepGradient = new SweepGradient(bounds.centerX(), bounds.centerY(), colors, positions);
            final Matrix gradientMatrix = new Matrix();
            gradientMatrix.setRotate(-90, bounds.centerX(), bounds.centerY());
            sweepGradient.setLocalMatrix(gradientMatrix);
            progressPaint.setShader(sweepGradient);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(strokeWidth);
            progressPaint.setStrokeCap(Paint.Cap.SQUARE);
            progressPaint.setAntiAlias(true);
            RectF rectF = new RectF();
            // Inset by half the stroke so the ring's outer edge stays inside the view; integer
            // division drops half a pixel for an odd width.
            rectF.set(bounds.left + strokeWidth / 2, bounds.top + strokeWidth / 2, bounds.right - strokeWidth / 2, bounds.bottom - strokeWidth / 2);
            // With rate 90 the arc starts at 180° (nine o'clock) and sweeps 90° to the top. The
            // track then runs clockwise from the top for the remaining 270°.
            canvas.drawArc(rectF, 270f - rate, rate, false, progressPaint);
            canvas.drawArc(rectF, -90f, 360f - rate, false, paint);
        } else {
            float rate = progress * 360;
            Paint progressPaint = new Paint();

            int colors[] = {Color.parseColor("#B2F056FF"), Color.parseColor("#B25C4BFF")};
            // The gradient starts at the top (position 0) and reaches its second colour where the
            // filled arc ends.
            float positions[] = {0, rate / 360};
            final SweepGradient sweepGradient = new SweepGradient(bounds.centerX(), bounds.centerY(), colors, positions);
            final Matrix gradientMatrix = new Matrix();
            gradientMatrix.setRotate(-90, bounds.centerX(), bounds.centerY());
            sweepGradient.setLocalMatrix(gradientMatrix);
            progressPaint.setShader(sweepGradient);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(strokeWidth);
            progressPaint.setStrokeCap(Paint.Cap.SQUARE);
            progressPaint.setAntiAlias(true);

            RectF rectF = new RectF();
            rectF.set(bounds.left + strokeWidth / 2, bounds.top + strokeWidth / 2, bounds.right - strokeWidth / 2, bounds.bottom - strokeWidth / 2);
            // The filled arc starts at the top (-90°) and sweeps clockwise; the track covers the
            // rest of the circle from where it stops.
            canvas.drawArc(rectF, -90f, rate, false, progressPaint);
            canvas.drawArc(rectF, -90f + rate, 360f - rate, false, paint);
        }
    }

    /**
     * Bounds input to the 0–1 range that the drawing math expects.
     */
    private float clamp(float value) {
        if (value > 1) {
            value = 1;
        } else if (value < 0) {
            value = 0;
        }
        return value;
    }

}
