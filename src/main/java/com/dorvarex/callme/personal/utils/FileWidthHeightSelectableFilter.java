/*
 * Image-picker filter that hides some resources from the picker by their size and leaves every
 * visible resource enabled and selectable.
 */
package com.dorvarex.callme.personal.utils;

import android.content.Context;

import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.util.List;

/**
 * 自定义图片筛选
 *
 */
public final class FileWidthHeightSelectableFilter extends SelectableFilter {

    @Override
    public boolean isVisibility(LocalResource resource) {
        // For type 1, a resource is shown only if both sides are at least 100 and it is no wider
        // than it is tall: 200x300 passes, 300x200 and 80x200 fail. Resources of any other type
        // are always shown.
        if (resource.type == 1) {
            return resource.width >= 100 && resource.height >= 100 && resource.width <= resource.height;
        }
        return true;
    }

    @Override
    public boolean isEnable(LocalResource resource) {
        return true;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource current) {
        return true;
    }
}
