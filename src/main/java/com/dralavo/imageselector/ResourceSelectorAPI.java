package com.dralavo.imageselector;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens the resource selector for a fragment and reads what it returned:
 * {@code from(fragment).imageLoader(..)...start()}, then {@code obtainResult(resultCode, data)} in
 * the fragment's onActivityResult.
 */
public final class ResourceSelectorAPI {

    public static final int DEFAULT_REQUEST_CODE = 2307;

    private final Fragment fragment;
    private final Activity activity;
    private final ResourceConfig config = new ResourceConfig();
    private int requestCode = DEFAULT_REQUEST_CODE;

    private ResourceSelectorAPI(Fragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
        config.type = ResourceConfig.TypeConfig.ALL;
    }

    public static ResourceSelectorAPI from(Fragment fragment) {
        return new ResourceSelectorAPI(fragment, null);
    }

    /** The same for an activity: the result comes back to its onActivityResult. */
    public static ResourceSelectorAPI from(Activity activity) {
        return new ResourceSelectorAPI(null, activity);
    }

    public ResourceSelectorAPI imageLoader(Class<? extends ImageLoader> loaderClass) {
        config.imageLoader = loaderClass.getName();
        return this;
    }

    /**
     * @param type bits of {@link ResourceConfig.TypeConfig}: 1 pictures, 2 videos, 3 both.
     */
    public ResourceSelectorAPI type(int type) {
        config.type = type;
        return this;
    }

    public ResourceSelectorAPI multiSelect(boolean multiSelect) {
        config.multiSelect = multiSelect;
        return this;
    }

    public ResourceSelectorAPI maxNumber(int maxNumber) {
        config.maxNumber = maxNumber;
        return this;
    }

    public ResourceSelectorAPI spanCount(int spanCount) {
        config.spanCount = spanCount;
        return this;
    }

    public ResourceSelectorAPI selectedList(@Nullable ArrayList<LocalResource> selectedList) {
        config.selectedList = selectedList;
        return this;
    }

    public ResourceSelectorAPI requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ResourceSelectorAPI selectableFilter(SelectableFilter... filters) {
        config.selectableFilters = new ArrayList<>(Arrays.asList(filters));
        return this;
    }

    /**
     * Opens the selector screen; its result comes back to the fragment's onActivityResult under
     * the request code.
     */
    public void start() {
        Intent intent = new Intent(fragment != null ? fragment.requireContext() : activity, ResourceTransparentActivity.class);
        intent.putExtra("config", config);
        intent.putExtra("ACTION", ResourceTransparentActivity.ACTION_SELECT);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The resources the selector returned, or null when it was cancelled.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static ArrayList<LocalResource> obtainResult(int resultCode, @Nullable Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return (ArrayList<LocalResource>) data.getSerializableExtra("select_result");
    }
}
