// Stand-in for the YY revenue SDK (billing, not rebuilt here): a value made by create() on the
// first get() and kept.
package com.yy.mobile.framework.revenuesdk.baseapi.utils;

public abstract class Singleton<T> {
    private T instance;

    protected abstract T create();

    public final synchronized T get() {
        if (instance == null) instance = create();
        return instance;
    }
}
