/*
 * Draws one stroked arc inside a square, with a sweep of progress divided by maxProgress times 360
 * degrees starting at currentStartAngle. Thickness, color, progress and timings come from XML
 * attributes with resource defaults. setProgress animates animatedProgress, the value onDraw uses,
 * linearly toward the new target and tells listeners when the move starts and ends, while
 * setProgressNOAnimation jumps straight there. onMeasure keeps the view square, onSizeChanged
 * recomputes the arc rectangle, and animations are cancelled when the view is detached or hidden.
 */
package com.dorvarex.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dorvarex.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom view representing a radial animation that provides
 * visual feedback to the user of the progress of some currently ongoing activity.
 *
 */
public class CircularProgressView extends View {

    private Paint paint;
    /**
     * Arc bounds, inset by half the stroke width so the stroke, which is centered on the rectangle
     * edge, stays inside the view; recomputed by updateArcBounds.
     */
    private RectF arcRect;

    private int color;
    private float maxProgress;
    /**
     * The latest target; animatedProgress holds what is drawn and lags behind it while
     * progressAnimator runs.
     */
    private float progress;
    private int thickness;
    /**
     * Side of the square the arc is fitted in, set by onMeasure and again by onSizeChanged.
     */
    private int diameter = 0;

    private float startAngle;

    /**
     * Notified from setProgress, setProgressNOAnimation and the end of each progress animation;
     * init creates the list before any of these can run.
     */
    private List<CircularProgressViewListener> listeners;

    private ValueAnimator swoopAnimator;

    private ValueAnimator progressAnimator;

    private AnimatorSet animatorSet;

    private int animDuration;
    private int animSwoopDuration;
    private int animSyncDuration;
    private int animSteps;

    private float animatedProgress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    protected void init(AttributeSet attrs, int defStyle) {
        listeners = new ArrayList<>();
        readAttributes(attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        updatePaint();
        arcRect = new RectF();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressView, defStyle, 0);
        final Resources resources = getResources();

        // getIdentifier returns 0 when the app defines no attribute named colorAccent, which moves
        // color selection on to the next branch.
        final int resId = getContext().getResources().getIdentifier("colorAccent", "attr", getContext().getPackageName());

        progress = a.getFloat(R.styleable.CircularProgressView_currentProgress,
                resources.getInteger(R.integer.default_progress));
        animatedProgress = progress;
        maxProgress = a.getFloat(R.styleable.CircularProgressView_maxProgress,
                resources.getInteger(R.integer.default_max_progress));
        thickness = a.getDimensionPixelSize(R.styleable.CircularProgressView_thickness,
                resources.getDimensionPixelSize(R.dimen.default_thickness));
        startAngle = a.getFloat(R.styleable.CircularProgressView_startAngle,
                resources.getInteger(R.integer.default_start_angle));
        currentStartAngle = startAngle;

        // Color comes from the explicit color attribute, then the app's colorAccent theme
        // attribute, then the platform colorAccent on Lollipop and later, then the default color
        // resource.
        if (a.hasValue(R.styleable.CircularProgressView_color)) {
            color = a.getColor(R.styleable.CircularProgressView_color, resources.getColor(R.color.default_color));
        } else if (resId != 0) {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(resId, typedValue, true);
            color = typedValue.data;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray appearance = getContext().obtainStyledAttributes(
                    new int[] {android.R.attr.colorAccent});
            color = appearance.getColor(0,
                    resources.getColor(R.color.default_color));
            appearance.recycle();
        } else {
            color = resources.getColor(R.color.default_color);
        }

        animDuration = a.getInteger(R.styleable.CircularProgressView_animDuration,
                resources.getInteger(R.integer.default_anim_duration));
        animSwoopDuration = a.getInteger(R.styleable.CircularProgressView_animSwoopDuration,
                resources.getInteger(R.integer.default_anim_swoop_duration));
        animSyncDuration = a.getInteger(R.styleable.CircularProgressView_animSyncDuration,
                resources.getInteger(R.integer.default_anim_sync_duration));
        animSteps = a.getInteger(R.styleable.CircularProgressView_animSteps,
                resources.getInteger(R.integer.default_anim_steps));

        // TypedArrays are pooled and must not be read after recycle, so every value is read before
        // this line.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int xPad = getPaddingLeft() + getPaddingRight();
        final int yPad = getPaddingTop() + getPaddingBottom();

        final int widthWithoutPadding = width - xPad;
        final int heightWithoutPadding = height - yPad;

        // Takes the smaller content side and adds the padding back. Example: a 200 by 120 measure
        // with 10 pixels of padding on each side gives content 180 by 100, size 100, and a
        // measured 120 by 120.
        int size = widthWithoutPadding;
        if (widthWithoutPadding > heightWithoutPadding) {
            size = heightWithoutPadding;
        }
        diameter = size;

        setMeasuredDimension(size + xPad, size + yPad);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Here diameter is the smaller full side including padding, unlike onMeasure;
        // updateArcBounds subtracts the padding afterwards.
        int size = newWidth;
        if (newWidth > newHeight) {
            size = newHeight;
        }
        diameter = size;
        updateArcBounds();
    }

    private void updateArcBounds() {
        // Example: diameter 120, left and top padding 10 and thickness 8 give halfThickness 4 and
        // the rectangle 14, 14, 106, 106. Integer division drops half a pixel for odd thicknesses,
        // so 7 gives 3.
        int halfThickness = thickness / 2;
        int xDelta = getPaddingLeft();
        int yDelta = getPaddingTop();
        arcRect.set(xDelta + halfThickness, yDelta + halfThickness,
                diameter - xDelta - halfThickness,
                diameter - yDelta - halfThickness);
    }

    private void updatePaint() {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        // BUTT caps end the stroke flush at both ends, so the drawn arc covers exactly the
        // computed sweep.
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Animators do not run in layout previews, so the target is drawn directly there. Example:
        // progress 25 of maxProgress 100 gives a 90 degree sweep; Canvas angles start at the 3
        // o'clock position and grow clockwise.
        float progress = isInEditMode() ? this.progress : animatedProgress;
        float sweepAngle = progress / maxProgress * 360;
        canvas.drawArc(arcRect, currentStartAngle, sweepAngle, false, paint);
    }

    /**
     * @return The width of the spinner (in pixels)
     */
    public int getThickness() {
        return thickness;
    }

    /**
     * Sets the width of the spinner
     *
     * @param width In pixels
     */
    public void setThickness(int width) {
        // Thickness sets both the stroke width and the arc inset, so both are refreshed before the
        // redraw.
        thickness = width;
        updatePaint();
        updateArcBounds();
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        updatePaint();
        invalidate();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(float maxProgress) {
        // Only the drawn ratio changes; a running progress animation keeps its values and its next
        // frame uses the new maximum.
        this.maxProgress = maxProgress;
        invalidate();
    }

    /**
     * Get the most up to date progress (the value the ongoing animation is moving towards).
     *
     * @return the most recently set progress value
     */
    public float getProgress() {
        return progress;
    }

    /**
     * Animate setting the progress to a specific value, from whatever the current value is.
     *
     * @param value The progress to move the spinner to
     */
    public void setProgress(final float value) {
        progress = value;

        // Cancelling an Animator also calls onAnimationEnd, so listeners get onProgressUpdateEnd
        // with the old target before the new animation starts.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        // Starting from animatedProgress instead of the old target lets an interrupted animation
        // carry on from where the arc is, without a jump.
        progressAnimator = ValueAnimator.ofFloat(animatedProgress, value);
        progressAnimator.setDuration(animSyncDuration);
        progressAnimator.setInterpolator(new LinearInterpolator());

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (CircularProgressViewListener listener : listeners) {
                    listener.onProgressUpdateEnd(value);
                }
            }
        });
        progressAnimator.start();
        invalidate();

        // onProgressUpdate fires at once with the target, before any frame is drawn;
        // onProgressUpdateEnd follows when the animation ends or is cancelled.
        for (CircularProgressViewListener listener : listeners) {
            listener.onProgressUpdate(value);
        }

    }

    /**
     * Sets the target and the drawn value together. A running progressAnimator is not cancelled,
     * so its next update overwrites animatedProgress.
     */
    public void setProgressNOAnimation(final float value) {
        progress = value;
        animatedProgress = value;
        invalidate();
        for (CircularProgressViewListener listener : listeners) {
            listener.onProgressUpdate(value);
        }
    }

    /**
     * A helper method to ensure that any running animations are cancelled. This is called internally when
     * {@link View#onDetachedFromWindow()} or {@link View#setVisibility(int)} are called.
     */
    public void cancelAnimations() {
        // Each animator is nulled after cancel so later calls skip it. A cancelled progress
        // animation leaves animatedProgress where it had reached, while getProgress still returns
        // the target.
        if (swoopAnimator != null) {
            swoopAnimator.cancel();
            swoopAnimator = null;
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    @Override
    public void setVisibility(int visibility) {
        final int previousVisibility = getVisibility();
        super.setVisibility(visibility);
        // Only a real change into GONE or INVISIBLE cancels; becoming VISIBLE restarts nothing.
        if (visibility != previousVisibility) {
            if (View.GONE == visibility || View.INVISIBLE == visibility) {
                cancelAnimations();
            }
        }
    }

    /**
     * The angle onDraw starts the arc at, seeded from startAngle in readAttributes.
     */
    float currentStartAngle;
    float sweepOffset;
    float startOffset;

}
