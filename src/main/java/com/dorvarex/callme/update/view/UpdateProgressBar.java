/*
 * A custom view that draws a rounded progress bar. It shows a colored fill, a highlight image
 * sliding across the filled part while loading, and centered text that turns white where the fill
 * passes under it. The first onMeasure creates the paints, the offscreen bitmap and the animation
 * thread. Until then, setProgress and setStop only change fields. The thread advances
 * flickerOffset every 20 ms and posts a redraw. onDraw composes the fill in the offscreen bitmap,
 * then paints it through a BitmapShader. The fields progress, stopped and flickerOffset are shared
 * between that thread and the UI thread.
 */
package com.dorvarex.callme.update.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dorvarex.callme.update.R;

import tv.athena.util.common.SizeUtils;

public class UpdateProgressBar extends View implements Runnable {

    /**
     * Draws the outline.
     */
    private Paint strokePaint;

    /**
     * Paints the offscreen bitmap through a shader, clipped to the rounded shape.
     */
    private Paint fillPaint;

    /**
     * Used for both the colored text and the white clipped copy.
     */
    private Paint textPaint;
    private Rect textBounds;
    private RectF progressRect;
    /**
     * Holds either loadingColor or stopColor, depending on stopped.
     */
    private int currentColor;
    private int loadingColor;
    private int stopColor;

    /**
     * setProgress caps this at maxProgress.
     */
    private int progress;
    private boolean finished;
    private boolean stopped;
    /**
     * In dp; used whenever the height spec is not EXACTLY.
     */
    private int defaultHeight = 35;
    private int maxProgress = 100;

    private String progressText;
    private int textSize;
    private int radius;
    private int borderWidth;
    /**
     * Replaced on every restart; the previous thread is interrupted first.
     */
    private Thread animThread;

    /**
     * Each tick moves the highlight 5 dp right and wraps it to just off the left edge once it
     * reaches the filled width. With width 600 and progress 50, it wraps at 300. An interrupt
     * during sleep ends the loop through the catch.
     */
    @Override
    public void run() {
        int bitmapWidth = flickerBitmap.getWidth();
        try {
            while (!stopped && !animThread.isInterrupted()) {
                flickerOffset += SizeUtils.dp2px(5.0F);
                if (flickerOffset >= (1.0f * progress / maxProgress) * getMeasuredWidth()) {
                    flickerOffset = -bitmapWidth;
                }
                postInvalidate();
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offscreen buffer the fill is drawn into, sized to the measured size minus borderWidth once
     * per axis.
     */
    private Bitmap progressBitmap;
    private Bitmap flickerBitmap;
    private float flickerOffset;
    BitmapShader shader;
    /**
     * SRC_ATOP paints the highlight only over pixels that are already filled, so it never shows
     * past the progress edge.
     */
    private PorterDuffXfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private Canvas bitmapCanvas;

    public UpdateProgressBar(Context context) {
        this(context, null);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UpdateProgressBar);
        try {
            // Default text size 12, border width 1 and radius 0 are pixel values, because
            // getDimension returns pixels.
            textSize = (int) typedArray.getDimension(R.styleable.UpdateProgressBar_textSize, 12);
            loadingColor = typedArray.getColor(R.styleable.UpdateProgressBar_loadingColor, Color.parseColor("#40c4ff"));
            stopColor = typedArray.getColor(R.styleable.UpdateProgressBar_stopColor, Color.parseColor("#ff9800"));
            radius = (int) typedArray.getDimension(R.styleable.UpdateProgressBar_radius, 0);
            borderWidth = (int) typedArray.getDimension(R.styleable.UpdateProgressBar_borderWidth, 1);
        } finally {
            typedArray.recycle();
        }

    }

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textBounds = new Rect();

        // Inset by borderWidth on every side so the stroke stays inside the view.
        progressRect = new RectF(borderWidth, borderWidth, getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth);

        if (stopped) {
            currentColor = stopColor;
        } else {
            currentColor = loadingColor;
        }

        flickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flicker);
        // Starts fully left of the bar, so the highlight slides in from off screen.
        flickerOffset = -flickerBitmap.getWidth();
        initBitmapAndThread();
    }

    private void initBitmapAndThread() {
        // For a width of 600 and a border of 2, the bitmap is 598 wide. The size check in
        // onMeasure compares against this same formula.
        progressBitmap = Bitmap.createBitmap(getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(progressBitmap);
        animThread = new Thread(this);
        animThread.start();
    }

    private void startAnimThread() {
        if (animThread != null) {
            animThread.interrupt();
        }
        animThread = new Thread(this);
        animThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only after the first measure has created the bitmap, and only while not
        // stopped.
        if (flickerBitmap != null && !stopped) {
            startAnimThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Interrupting stops the redraw loop while the view is off screen.
        if (animThread != null) {
            animThread.interrupt();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
            default:
                // AT_MOST is treated like UNSPECIFIED, so the offered size is ignored in favor of
                // the default height.
                height = SizeUtils.dp2px(defaultHeight);
        }
        // The width is always taken from the spec's size, whatever its mode.
        setMeasuredDimension(width, height);

        // Paints, bitmap and thread are built once on the first measure. Later size changes rebuild
        // the rectangle and bitmap.
        if (progressBitmap == null) {
            initPaints();
        } else if (progressBitmap.getWidth() != width - borderWidth || progressBitmap.getHeight() != height - borderWidth) {
            progressRect.set(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
            progressBitmap = Bitmap.createBitmap(width - borderWidth, height - borderWidth, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(progressBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawProgressFill(canvas);
        drawProgressText(canvas);
        drawClippedText(canvas);
    }


    private void drawBackground(Canvas canvas) {
        strokePaint.setColor(currentColor);
        canvas.drawRoundRect(progressRect, radius, radius, strokePaint);
    }

    private void drawProgressFill(Canvas canvas) {
        fillPaint.setColor(currentColor);
        // The filled width in pixels, for example 40 / 100 × 500 = 200.
        float progressWidth = ((1.0f * progress / maxProgress) * getMeasuredWidth());

        // The bitmap is cleared and refilled on every frame, so an older, wider fill does not
        // linger.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bitmapCanvas.save();
        bitmapCanvas.clipRect(0, 0, progressWidth, getMeasuredHeight());
        bitmapCanvas.drawColor(currentColor);
        bitmapCanvas.restore();

        if (!stopped) {
            fillPaint.setXfermode(srcAtopMode);
            bitmapCanvas.drawBitmap(flickerBitmap, flickerOffset, 0, fillPaint);
            fillPaint.setXfermode(null);
        }


        // A new shader is made on every frame. It maps the bitmap from the view origin, so the
        // round rect reveals it with rounded corners.
        shader = new BitmapShader(progressBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);

        canvas.drawRoundRect(progressRect, radius, radius, fillPaint);
    }

    private void drawProgressText(Canvas canvas) {
        textPaint.setColor(currentColor);
        progressText = getProgressText();
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        // The subtraction is integer division, so a width of 301 with 40-pixel text gives an x of
        // 130. Putting the baseline at (height + textHeight) / 2 roughly centers the text
        // vertically.
        float offsetX = (getMeasuredWidth() - textWidth) / 2;
        float offsetY = (getMeasuredHeight() + textHeight) / 2;
        canvas.drawText(progressText, offsetX, offsetY, textPaint);
    }

    /**
     * Depends on drawProgressText having set progressText and textBounds earlier in the same
     * onDraw.
     */
    private void drawClippedText(Canvas canvas) {
        textPaint.setColor(Color.WHITE);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();

        float offsetX = (getMeasuredWidth() - textWidth) / 2;
        float offsetY = (getMeasuredHeight() + textHeight) / 2;

        float progressWith = (1.0f * progress / maxProgress) * getMeasuredWidth();
        if (progressWith > offsetX) {
            canvas.save();
            // The clip ends at the fill edge but never more than 1.1 text widths past the text
            // start.
            canvas.clipRect(offsetX, 0, Math.min(progressWith, offsetX + textWidth * 1.1f), getMeasuredHeight());
            canvas.drawText(progressText, offsetX, offsetY, textPaint);
            canvas.restore();
        }
    }


    public void setProgress(int progress) {
        // Progress updates are ignored while stopped, including after finishing.
        if (stopped) {
            return;
        }
        // A value at or above the maximum finishes the bar: setProgress(120) stores 100, then
        // marks finished and stops.
        if (progress < maxProgress) {
            this.progress = progress;
        } else {
            this.progress = maxProgress;
            markFinished();
        }
        invalidate();
    }

    public void setStop(boolean stop) {
        this.stopped = stop;
        // reset colors
        if (stopped) {
            currentColor = stopColor;
            // animThread exists only after the first measure.
            if (animThread != null) {
                animThread.interrupt();
            }
        } else {
            currentColor = loadingColor;
            // Resuming starts a fresh thread, because a finished thread cannot restart. Before the
            // first measure the thread is started there instead.
            if (flickerBitmap != null) {
                startAnimThread();
            }
        }
        invalidate();
    }

    /**
     * setStop(true) stops the animation and switches to stopColor. Setting finished first makes
     * the success text win in getProgressText.
     */
    public void markFinished() {
        finished = true;
        setStop(true);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Finished takes priority over stopped, and stopped over the percentage; 42 shows as "42%".
     */
    private String getProgressText() {
        if (finished) {
            return getContext().getString(R.string.update_success);
        }
        if (stopped) {
            return getContext().getString(R.string.update_continue);
        }
        return progress + "%";
    }
}
