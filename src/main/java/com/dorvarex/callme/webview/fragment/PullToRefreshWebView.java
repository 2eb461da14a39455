/*
 * Wraps a WebView in the pull-to-refresh base so that a vertical pull reloads the page, and the
 * refreshing state ends when the page reports full load progress. Each constructor calls init,
 * which attaches a shared reload listener, a per-instance progress client and the pull hint text.
 * On API 9 and above the child WebView forwards its overscroll to OverScrollHelper. Pull readiness
 * compares the WebView's scroll position with its scaled content height, and saved state carries
 * the WebView's history alongside the base state.
 */
package com.dorvarex.callme.webview.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorvarex.callme.framework.widget.pulltorefresh.OverScrollHelper;
import com.dorvarex.callme.framework.widget.pulltorefresh.PullToRefreshBase;
import com.dorvarex.callme.webview.ResourceIds;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /**
     * Shared by all instances and holds no per-instance state, because it reloads whichever
     * WebView the refreshing view hands it.
     */
    private static final OnRefreshListener<WebView> refreshListener = new OnRefreshListener<WebView>() {

        @Override
        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            refreshView.getRefreshableView().reload();
        }

    };

    /**
     * Inner rather than static, because the overscroll callback must pass the enclosing
     * PullToRefreshWebView to OverScrollHelper.
     */
    @TargetApi(9)
    final class InternalWebViewSDK9 extends WebView {

        InternalWebViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                       int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // The WebView's own overscroll handling runs first and its result is returned
            // unchanged, so the helper call only adds the pull behaviour.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverScrollHelper.overScrollBy(PullToRefreshWebView.this, deltaX, scrollX, deltaY, scrollY, computeScrollRange(),
                    2, 1.5F, isTouchEvent);

            return returnValue;

        }

        /**
         * Gives the pixels the content can scroll: scaled content height minus the height inside
         * the padding, clamped at 0. For example, content of 1000 at scale 2.0 gives 2000, and a
         * view 800 high with no padding gives 1200. A page shorter than the view gives 0.
         */
        private int computeScrollRange() {
            return (int) Math.max(0, Math.floor(refreshableView.getContentHeight() * refreshableView.getScale()) -
                    (getHeight() - getPaddingBottom() - getPaddingTop()));
        }

    }

    /**
     * As an instance field initializer, this is assigned right after the super constructor returns
     * and before init reads it.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Only a report of exactly 100 ends refreshing, so intermediate progress leaves the
            // indicator showing.
            if (progress == 100) {
                onRefreshComplete();
            }
        }

    };

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    public PullToRefreshWebView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public PullToRefreshWebView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        init();
    }

    private void init() {
        setOnRefreshListener(refreshListener);
        refreshableView.setWebChromeClient(chromeClient);
        getHeaderLayout().setPullHintText(getContext().getString(ResourceIds.string.webview_pull_to_refresh));
    }

    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    protected WebView createWebView(Context context, AttributeSet attrs) {
        WebView webView;
        // Below API 9 a plain WebView is used, without the overscroll forwarding.
        if (Build.VERSION.SDK_INT >= 9) {
            webView = new InternalWebViewSDK9(context, attrs);
        } else {
            webView = new WebView(context, attrs);
        }

        // Gives the child the same fixed id from ResourceIds whichever class was chosen.
        webView.setId(ResourceIds.id.webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready for a pull from the start only when the view is scrolled fully to the top.
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // For example, content of 1000 at scale 2.0 floors to 2000, and with a view height of 800
        // the end pull is ready once scrollY reaches 1200.
        float exactContentHeight = (float)Math.floor(
                refreshableView.getContentHeight() * refreshableView.getScale());
        return refreshableView.getScrollY() >= (exactContentHeight - refreshableView.getHeight());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The WebView's history is restored from the same bundle after the base restores its own
        // entries.
        refreshableView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        refreshableView.saveState(saveState);
    }

}
