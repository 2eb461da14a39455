package com.yy.simpleui.snackbar;

import android.content.Context;
import android.view.View;

/**
 * Holds the view of one kind of snackbar: the subclass makes the view and binds it once, then
 * shows each piece of data it is given.
 */
public abstract class SnackbarBaseViewHoler<T> {

    protected final Context mContext;
    protected final View mRootView;

    public SnackbarBaseViewHoler(Context context) {
        mContext = context;
        mRootView = onCreateView(context);
        initView();
    }

    /** Lets a subclass fill in its data for a kind of snackbar; the base knows no kinds. */
    public SnackbarBaseViewHoler<T> setType(int type) {
        return this;
    }

    public void setData(T data) {
        update(data);
    }

    protected abstract View onCreateView(Context context);

    protected abstract void initView();

    protected abstract void update(T data);
}
