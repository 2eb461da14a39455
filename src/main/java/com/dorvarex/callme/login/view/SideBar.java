/*
 * Draws the letters A–Z as a vertical column, highlights the touched letter in white bold, and
 * reports each change of letter to a listener and to an optional overlay TextView. onMeasure sizes
 * the view to fit every letter. onSizeChanged splits the real height into equal slots. onDraw and
 * dispatchTouchEvent both work from those slots. currentIndex is the state they share: touch
 * handling writes it and invalidates, and drawing reads it.
 */
package com.dorvarex.callme.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvarex.callme.commonresource.util.DisplayUtils;

/**
 * 自定义View，侧边字母导航
 */
public class SideBar extends View {

    /**
     * Every SideBar instance shares this array. Its length (26) sets the slot count used by
     * measuring, drawing and touch mapping, so changing it changes all three.
     */
    public static String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#7f1d1d1d");
    private static final int DEFAULT_ITEM_MARGIN = DisplayUtils.INSTANCE.dp2px(5.0F);
    private static final int DEFAULT_TEXT_SIZE = DisplayUtils.INSTANCE.dp2px(11.0F);
    /**
     * Index of the highlighted letter, or -1 when none is highlighted.
     */
    private int currentIndex = -1;
    private Paint paint;
    private OnTouchingLetterChangedListener listener;
    private TextView overlayTextView;

    /**
     * Geometry set in onSizeChanged from the actual size. itemMargin only affects measuring, so
     * the slots always divide whatever height the view receives.
     */
    private int itemHeight;
    private int itemMargin = 0;
    private int baseline;
    private int centerX;

    public SideBar(Context context) {
        super(context);
        initPaint();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Optional overlay that shows the current letter while touching and is hidden on ACTION_UP.
     * Null disables it.
     */
    public void setTextView(TextView textView) {
        this.overlayTextView = textView;
    }

    private void initPaint() {
        this.paint = new Paint();
        paint.setColor(DEFAULT_TEXT_COLOR);
        paint.setTextSize(DEFAULT_TEXT_SIZE);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        itemMargin = DEFAULT_ITEM_MARGIN;
    }

    public void setItemMargin(int itemMargin){
        this.itemMargin = itemMargin;
        // Before attachment no layout is requested, since the first measure pass reads the new
        // value anyway.
        if(isAttachedToWindow()){
            requestLayout();
        }
    }

    public void setTextSize(int textSize){
        paint.setTextSize(textSize);
        if(isAttachedToWindow()){
            requestLayout();
        }
    }

    /** 测量为刚好容纳全部字母的大小，忽略父布局的约束 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        setMeasuredDimension(getRequestWidth(), getRequestHeight());
    }

    public int getRequestHeight(){
        // Example: with a 15 px font height and a 5 px margin, 26 * (15 + 5) = 520 px, plus the
        // vertical padding.
        return LETTERS.length * (getFontHeight() + itemMargin) + getPaddingBottom() + getPaddingTop();
    }

    public int getFontHeight(){
        return (int)(paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
    }

    public int getRequestWidth(){
        // The width fits one wide glyph plus horizontal padding. Letters are drawn centred, so
        // narrower ones fit.
        return (int)(getPaddingLeft() + getPaddingRight() + paint.measureText("W"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This uses integer division, so any remainder of h / 26 is left as empty space at the
        // bottom. Slots start at y = 0.
        itemHeight = h / LETTERS.length;
        /** 垂直方向 baseline 是最底部，y0 是 itemHeight，要求 baseline 为底部为 itemHeight - (itemHeight - fontHeight) / 2 */
        baseline = itemHeight - (itemHeight - getFontHeight()) / 2;
        centerX = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < LETTERS.length; i++) {
            // The one paint is restyled for each letter, so both branches must set colour and
            // bold, or one letter's style would carry into the next.
            if (i == currentIndex) {
                paint.setColor(Color.WHITE);
                paint.setFakeBoldText(true);
            } else {
                paint.setColor(DEFAULT_TEXT_COLOR);
                paint.setFakeBoldText(false);
            }
            float y = itemHeight * i + baseline;
            canvas.drawText(LETTERS[i], centerX, y, paint);
        }
        Log.i("xxd", "SideBar ondraw");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = currentIndex;
        final OnTouchingLetterChangedListener listener = SideBar.this.listener;
        // Example: height 520 and y 130 give 130 / 520 * 26 = 6.5, truncated to 6 ("G"). The cast
        // truncates toward zero, so y just above the top still maps to 0. Further out-of-range
        // values fail the bounds check below.
        final int index = (int) (y / getHeight() * LETTERS.length);

        // Only ACTION_UP clears the highlight and hides the overlay, and the listener is not told.
        if (action == MotionEvent.ACTION_UP) {
            currentIndex = -1;
            invalidate();
            if (overlayTextView != null) {
                overlayTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            // The callback fires only when the slot changes, so dragging within one letter does
            // not repeat it.
            if (oldChoose != index) {
                if (index >= 0 && index < LETTERS.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (overlayTextView != null) {
                        overlayTextView.setText(LETTERS[index]);
                        overlayTextView.setVisibility(View.VISIBLE);
                    }
                    currentIndex = index;
                    invalidate();
                }
            }
        }
        // Consuming every event keeps the rest of the gesture coming here, including moves outside
        // the view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String string);
    }

}
