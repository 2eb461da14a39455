/*
 * Stacks a LoadingLayout header over a view the subclass builds and turns a long enough drag into
 * one refresh. onInterceptTouchEvent claims a gesture once it passes the touch slop toward an end
 * the mode allows and the subclass reports as reached; onTouchEvent measures the pull on release
 * and calls startRefresh. startRefresh, also reached from OverScrollHelper, shows the header and
 * tells whichever listener is set; refreshing stays true, blocking new gestures, until
 * onRefreshComplete. Only the mode survives a state save.
 */
package com.dorvarex.callme.framework.widget.pulltorefresh;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A layout that holds one scrollable view and a header above it. Pulling down while the view is
 * at its start (or up at its end) past a threshold starts a refresh: the listener is told, the
 * header shows until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * True for PULL_FROM_START and BOTH; DISABLED permits neither end.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The header shown above the refreshable view while pulling and refreshing. */
    public static class LoadingLayout extends TextView {
        /**
         * Hidden from the start; startRefresh shows it and onRefreshComplete hides it.
         */
        public LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        public void setPullHintText(CharSequence text) {
            setText(text);
        }
    }

    private static final String STATE_MODE = "ptr_mode";
    private static final String STATE_SUPER = "ptr_super";
    /**
     * A release counts half the finger's travel: a 200 px drag is a 100 px pull.
     */
    private static final float FRICTION = 2.0f;

    protected T refreshableView;
    private final LoadingLayout headerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * Set by startRefresh and cleared only by onRefreshComplete; while true, touches are not
     * intercepted and further startRefresh calls do nothing.
     */
    private boolean refreshing;
    private boolean beingDragged;
    private float initialMotion;
    private Mode pullDirection;
    private final int touchSlop;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context);
        // The header is added first so the vertical layout puts it on top; the refreshable view
        // gets height 0 and weight 1 to fill the rest.
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Called from the base constructor, so a subclass's own field initializers have not run
        // yet when it builds its view.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        this.mode = mode;
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // The two listener kinds are exclusive: setting one clears the other.
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerLayout.setVisibility(GONE);
    }

    /** Starts a refresh pulled from the given end, as a finished gesture does. */
    final void startRefresh(Mode from) {
        // Repeated calls during a refresh, from a gesture or OverScrollHelper, are dropped, so a
        // listener hears once per refresh.
        if (refreshing) {
            return;
        }
        refreshing = true;
        headerLayout.setVisibility(VISIBLE);
        // OnRefreshListener wins and gets no direction; OnRefreshListener2 hears up for
        // PULL_FROM_END and down for anything else.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private float motionOf(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? event.getY() : event.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves every touch to the child while disabled or refreshing.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = motionOf(event);
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive diff is a move down (or right). With a slop of 8 px, a diff of 10
                // claims a pull from the start only if the mode permits it and isReadyForPullStart
                // is true; -10 does the same for the end.
                float diff = motionOf(event) - initialMotion;
                if (diff > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    pullDirection = Mode.PULL_FROM_START;
                    beingDragged = true;
                } else if (diff < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    pullDirection = Mode.PULL_FROM_END;
                    beingDragged = true;
                }
                break;
            default:
                // Up, cancel and other actions end the watch, so the next gesture starts fresh
                // from ACTION_DOWN.
                beingDragged = false;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!beingDragged) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            beingDragged = false;
            float pulled = Math.abs(motionOf(event) - initialMotion) / FRICTION;
            // Cancel only ends the drag; a refresh needs an actual release far enough out.
            if (action == MotionEvent.ACTION_UP && pulled >= headerThreshold()) {
                startRefresh(pullDirection);
            }
        }
        return true;
    }

    int headerThreshold() {
        // At least 48 dp, or the header's height if larger. At density 2 with a header height of 0
        // this is 96 px, so a release needs 192 px of finger travel.
        return Math.max(headerLayout.getHeight(), (int) (48 * getResources().getDisplayMetrics().density));
    }

    /** Restores what onSaveInstanceState(Bundle) kept; subclasses add their own view's state. */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    protected void onSaveInstanceState(Bundle saveState) {
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Stored by ordinal, so reordering Mode's constants changes what a restored bundle means.
        bundle.putInt(STATE_MODE, mode.ordinal());
        onSaveInstanceState(bundle);
        // The LinearLayout's own state is nested under its own key so restore can hand it back
        // unchanged.
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A bundle without the key keeps the current mode.
            mode = Mode.values()[bundle.getInt(STATE_MODE, mode.ordinal())];
            onRestoreInstanceState(bundle);
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
