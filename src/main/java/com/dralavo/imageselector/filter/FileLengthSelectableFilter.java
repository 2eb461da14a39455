/*
 * Limits selection by the size of a single file in bytes. With op 1 a resource passes when
 * fileLength is at most the limit; with any other op it must be strictly larger. Unlike the
 * duration filter, pictures are checked as well. selectable delegates to isEnable and toasts the
 * formatted limit on refusal. Visibility is never restricted.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.dralavo.imageselector.ImageSelectorRes;
import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.utils.FormatUtils;

import java.util.List;

/**
 * 文件长度过滤器。
 * 控制文件大小的最大最小值。
 */
public final class FileLengthSelectableFilter extends SelectableFilter {
    private int op;
    private long limitFileLength;

    /**
     * 限制单个文件大小的过滤器。
     *
     * @param op 1 表示文件大小不超过限制，2 表示文件大小超过限制。
     * @param limitFileLength 限制文件大小。字节。
     */
    public FileLengthSelectableFilter(int op, long limitFileLength) {
        this.op = op;
        this.limitFileLength = limitFileLength;
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        if(op == 1) {
            return localResource.fileLength <= limitFileLength;
        } else {
            return localResource.fileLength > limitFileLength;
        }
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedList, LocalResource current) {
        if(isEnable(current)) {
            return true;
        } else {
            if(op == 1) {
                Toast.makeText(context, context.getString(ImageSelectorRes.StringRes2.rs_select_max_limit)+FormatUtils.formatFileSize(limitFileLength), Toast.LENGTH_SHORT).show();
            } else if(op == 2) {
                Toast.makeText(context, context.getString(ImageSelectorRes.StringRes2.rs_select_min_limit)+FormatUtils.formatFileSize(limitFileLength), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    @Override
    public boolean isVisibility(LocalResource localResource) {
        return true;
    }
}
