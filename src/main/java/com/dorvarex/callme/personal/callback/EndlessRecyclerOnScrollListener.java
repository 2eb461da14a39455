/*
 * Scroll listener that calls onLoadMore when a RecyclerView comes to rest with its last item fully
 * visible, but only if the most recent scroll moved the content downward. onScrolled records the
 * direction of each scroll step, and onScrollStateChanged checks that flag once scrolling settles
 * to idle.
 */
package com.dorvarex.callme.personal.callback;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Set on every onScrolled call, so it reflects only the last scroll step before the list went
     * idle.
     */
    private boolean isScrollingDown = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The RecyclerView must use a LinearLayoutManager or a subclass of it, or this cast
        // throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // Example: with 20 items, the call fires only when item 19 is completely visible and
            // the last step had dy > 0, so a list that fits on screen and is never scrolled down
            // does not trigger it.
            if (lastVisibleItemPosition == layoutManager.getItemCount() - 1 && isScrollingDown) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A zero dy, as from a layout pass with no movement, clears the flag just as an upward
        // scroll does.
        isScrollingDown = dy > 0;
    }

    public abstract void onLoadMore();
}
