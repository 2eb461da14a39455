/*
 * Adapts the shared status-page base class to this module's status layout. Each override returns
 * the id of the layout resource or of one of its parts: the loading, empty and error sections, and
 * the empty image, empty text, error text and refresh views.
 */
package com.dorvarex.live.admin.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvarex.live.R;
import com.yy.simpleui.common.BasePageStatusLayout;

public class PageStatusLayout extends BasePageStatusLayout {

    public PageStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.home_layout_status;
    }

    @Override
    protected int getLoadingLayout() {
        return R.id.loading_layout;
    }

    @Override
    protected int getEmptyLayout() {
        return R.id.empty_layout;
    }

    @Override
    protected int getErrorLayout() {
        return R.id.error_layout;
    }

    @Override
    protected int getEmptyImageView() {
        return R.id.empty_iv;
    }

    /**
     * Public rather than protected, so UserManagerListFragment can look this view up and recolour
     * the empty text.
     */
    @Override
    public int getEmptyTextView() {
        return R.id.empty_tv;
    }

    @Override
    protected int getErrorTextView() {
        return R.id.error_tips;
    }

    @Override
    protected int getRefreshTextView() {
        return R.id.refresh_tv;
    }
}
