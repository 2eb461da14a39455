/*
 * Shows or hides resources by path suffix, compared case-insensitively. With op 1 only paths
 * ending in one of the given extensions are visible; with any other op those paths are hidden. The
 * filter affects visibility only: isEnable and selectable always accept.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;

import com.dralavo.imageselector.loader.LocalResource;

import java.util.List;

/**
 * 限制选择文件类型的过滤器。
 */
public final class FileTypeSelectableFilter extends SelectableFilter {
    private int op;
    private String[] fileType;

    /**
     * 构造文件类型选择过滤器。
     *
     *
     * @param op 1 表示只显示这些类型，其他值表示不显示这些类型。
     * @param fileType 文件类型，例如".mp3"。
     */
    public FileTypeSelectableFilter(int op, String... fileType) {
        this.op = op;
        this.fileType = fileType;
    }

    @Override
    public boolean isVisibility(LocalResource localResource) {
        if(op == 1) {
            // With no extensions given, the loop never matches, so op 1 hides everything and any
            // other op shows everything.
            boolean contains = false;
            for(String type : fileType) {
                // A null path never matches, so it is hidden under op 1 and shown otherwise.
                // ".MP4" matches "/a/clip.mp4" because both sides are lowercased.
                if(localResource.path != null && localResource.path.toLowerCase().endsWith(type.toLowerCase())) {
                    contains = true;
                    break;
                }
            }
            return contains;
        } else {
            boolean contains = false;
            for(String type : fileType) {
                if(localResource.path != null && localResource.path.toLowerCase().endsWith(type.toLowerCase())) {
                    contains = true;
                    break;
                }
            }
            return !contains;
        }
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        return true;
    }


    @Override
    public boolean selectable(Context context, List<LocalResource> selectedList, LocalResource current) {
        return true;
    }
}
