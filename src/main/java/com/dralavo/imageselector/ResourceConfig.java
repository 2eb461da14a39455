/*
 * Carries the selector's settings as package-private fields that ResourceSelectorAPI writes
 * directly and the screens read through getters. Being Serializable lets the whole object travel
 * as an intent extra and in a fragment's arguments, as ResourceCropFragment stores it under
 * "CONFIG".
 */
package com.dralavo.imageselector;

import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the selector shows and returns; built by ResourceSelectorAPI and passed to the screens as
 * the "config" extra.
 */
public class ResourceConfig implements Serializable {

    /**
     * The resource types, as bits: pictures, videos or both.
     */
    public static final class TypeConfig {
        public static final int PIC = 1;
        public static final int VIDEO = 2;
        /**
         * ALL is 1 | 2 = 3, so a type can be tested bit by bit for pictures and videos.
         */
        public static final int ALL = PIC | VIDEO;

        private TypeConfig() {
        }
    }

    String imageLoader;
    /**
     * ResourceSelectorAPI's constructor overrides this default with ALL.
     */
    int type = TypeConfig.PIC;
    boolean multiSelect;
    int maxNumber = 9;
    int spanCount = 4;
    /**
     * ResourceCropFragment crops only the first entry, and finishes its activity when this list is
     * null or empty.
     */
    ArrayList<LocalResource> selectedList;
    ArrayList<SelectableFilter> selectableFilters;
    ArrayList<SelectableFilter> displayFilters;
    boolean showTitleBar = true;
    boolean showBottomBar = true;
    boolean needCrop;
    /**
     * While this is true, ResourceCropFragment leaves the crop aspect at 0, so cropAspectX and
     * cropAspectY are not used.
     */
    boolean autoAspect = true;
    int cropAspectX;
    int cropAspectY;
    int cropOutputX;
    int cropOutputY;
    /**
     * 1 is PNG, as in CropOption (2 is JPEG, 3 is WEBP). ResourceCropFragment passes the value
     * through MediaFileUtils.clampFileType before using it.
     */
    int cropOutputFormat = 1;

    public String getImageLoader() {
        return imageLoader;
    }

    public int getType() {
        return type;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public ArrayList<LocalResource> getSelectedList() {
        return selectedList;
    }

    public List<SelectableFilter> getSelectableFilters() {
        return selectableFilters;
    }

    /**
     * Filters that decide which resources are loaded at all.
     */
    public List<SelectableFilter> getDisplayFilters() {
        return displayFilters;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public boolean isShowBottomBar() {
        return showBottomBar;
    }

    public boolean needCrop() {
        return needCrop;
    }

    public boolean isAutoAspect() {
        return autoAspect;
    }

    public int getCropAspectX() {
        return cropAspectX;
    }

    public int getCropAspectY() {
        return cropAspectY;
    }

    public int getCropOutputX() {
        return cropOutputX;
    }

    public int getCropOutputY() {
        return cropOutputY;
    }

    public int getCropOutputFormat() {
        return cropOutputFormat;
    }
}
