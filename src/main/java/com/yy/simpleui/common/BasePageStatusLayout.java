/*
 * A FrameLayout that inflates the subclass's layout into itself and switches between loading,
 * empty and error child layouts, found by ids the subclass supplies, and an outside content view.
 * Every show method goes through show(), which makes at most one of the four visible. Showing
 * content hides this whole layout. The setters for the empty image, empty text and refresh
 * listener look their view up by id on each call, so those ids must exist in the tree that
 * getLayout() inflates.
 */
package com.yy.simpleui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A page's status: loading, empty or error, each a layout inside the subclass's status layout,
 * or the page's own content view. Exactly one of them shows at a time.
 */
public abstract class BasePageStatusLayout extends FrameLayout {

    private View contentLayout;

    public BasePageStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayout() runs inside the super constructor chain, before any subclass field is
        // initialised, so it must not depend on subclass fields.
        LayoutInflater.from(context).inflate(getLayout(), this, true);
    }

    protected abstract int getLayout();

    protected abstract int getLoadingLayout();

    protected abstract int getEmptyLayout();

    protected abstract int getErrorLayout();

    protected abstract int getEmptyImageView();

    protected abstract int getEmptyTextView();

    protected abstract int getErrorTextView();

    protected abstract int getRefreshTextView();

    public void setContentLayout(View content) {
        contentLayout = content;
    }

    public void setEmptyImage(int resId) {
        ((ImageView) findViewById(getEmptyImageView())).setImageResource(resId);
    }

    public void setEmptyText(int resId) {
        ((TextView) findViewById(getEmptyTextView())).setText(resId);
    }

    public void setRefreshListner(View.OnClickListener listener) {
        findViewById(getRefreshTextView()).setOnClickListener(listener);
    }

    public void showLoadingayout() {
        show(getLoadingLayout());
    }

    public void showEmptyLayout() {
        show(getEmptyLayout());
    }

    public void showErrorLayout(String tips) {
        ((TextView) findViewById(getErrorTextView())).setText(tips);
        show(getErrorLayout());
    }

    public void showContentLayout() {
        // Zero stands for the content view; Android resource ids are never 0, so it cannot clash
        // with a status layout id.
        show(0);
    }

    private void show(int layoutId) {
        // Passing 0 hides this layout itself; any real status id makes it visible again before its
        // child is chosen.
        setVisibility(layoutId == 0 ? GONE : VISIBLE);
        findViewById(getLoadingLayout()).setVisibility(layoutId == getLoadingLayout() ? VISIBLE : GONE);
        findViewById(getEmptyLayout()).setVisibility(layoutId == getEmptyLayout() ? VISIBLE : GONE);
        findViewById(getErrorLayout()).setVisibility(layoutId == getErrorLayout() ? VISIBLE : GONE);
        // With no content view set, showing content only hides this layout and its three status
        // children.
        if (contentLayout != null) {
            contentLayout.setVisibility(layoutId == 0 ? VISIBLE : GONE);
        }
    }
}
