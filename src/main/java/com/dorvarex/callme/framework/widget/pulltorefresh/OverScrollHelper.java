package com.dorvarex.callme.framework.widget.pulltorefresh;

/**
 * Lets a view that overscrolls by itself (a WebView) start the pull-to-refresh of the layout
 * holding it: a touch overscroll at the start past the fuzzy threshold starts a refresh.
 */
public final class OverScrollHelper {

    private OverScrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
        int delta = vertical ? deltaY : deltaX;
        int scroll = vertical ? scrollY : scrollX;
        if (!isTouchEvent || view.isRefreshing()) {
            return;
        }
        int newScroll = delta + scroll;
        if (newScroll < -fuzzyThreshold && view.getMode().permitsPullFromStart()) {
            if (Math.abs(newScroll) * scaleFactor >= view.headerThreshold()) {
                view.startRefresh(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else if (newScroll > scrollRange + fuzzyThreshold && view.getMode().permitsPullFromEnd()) {
            view.startRefresh(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }
}
