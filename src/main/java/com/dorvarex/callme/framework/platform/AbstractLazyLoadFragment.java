/*
 * Defers the subclass's lazyLoad until the fragment is actually shown. Three signals can trigger
 * it: activity creation, the user-visible hint set by pagers, and hide/show toggling. Three flags
 * coordinate them: viewCreated blocks hint-triggered loads until a view exists, dataLoaded stops
 * the hint path from loading twice, and needsLoad stops the hide/show path from loading twice.
 * onDestroyView resets all three, so a recreated view loads again.
 */
package com.dorvarex.callme.framework.platform;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment懒加载基类，确保数据只在真正可见时加载
 */
public abstract class AbstractLazyLoadFragment extends BaseFragment {

    private boolean viewCreated = false;
    private boolean dataLoaded = false;
    private boolean needsLoad = true;

    protected abstract void lazyLoad();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only when this fragment is unhidden and hinted visible and, if nested, its parent
        // is too, so a child inside a hidden parent waits for a later signal.
        if (isFragmentVisible(this) && isAdded() &&
                (getParentFragment() == null || isFragmentVisible(getParentFragment()))) {
            lazyLoad();
            dataLoaded = true;
            // Clearing needsLoad here keeps onHiddenChanged from loading a second time after this
            // load.
            if (needsLoad) {
                needsLoad = false;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewCreated keeps a hint that arrives before the view exists from loading, and
        // dataLoaded keeps repeated hints from reloading.
        if (isFragmentVisible(this) && !dataLoaded && viewCreated && isAdded()) {
            lazyLoad();
            dataLoaded = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a fragment that is not resumed does nothing here. Hiding passes this check but
        // fails the next one, so only a show while resumed can load.
        if (!hidden && !isResumed()) return;
        if (!hidden && needsLoad && isAdded()) {
            lazyLoad();
            needsLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataLoaded = false;
        needsLoad = true;
    }

    /**
     * Both must hold: the fragment is not hidden and its user-visible hint is set.
     */
    private boolean isFragmentVisible(Fragment fragment) {
        return !fragment.isHidden() && fragment.getUserVisibleHint();
    }
}
