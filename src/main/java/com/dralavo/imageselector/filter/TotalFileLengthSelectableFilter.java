/*
 * Caps the combined byte size of a selection. The size of the resource being picked is added to
 * the sizes of every entry in selectedList, and the sum must not exceed the limit. On refusal it
 * toasts the formatted limit. Visibility and enabled state are never restricted.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.dralavo.imageselector.ImageSelectorRes;
import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.utils.FormatUtils;

import java.util.List;

/**
 * 所有选中文件大小过滤器。
 * <p>
 * 需要用户选择的文件大小和在规定大小内。
 */
public final class TotalFileLengthSelectableFilter extends SelectableFilter {

    private long limitTotalFileLength;
    /**
     * 构造器。限制所有文件总长度的过滤器
     *
     * @param limitTotalFileLength 限制的文件长度。字节。包含了之前已经选中的文件大小。
     */
    public TotalFileLengthSelectableFilter(final long limitTotalFileLength) {
        this.limitTotalFileLength = limitTotalFileLength;
    } 

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedList, LocalResource current) {
        boolean result;
        // A null or empty list reduces to checking the current file alone. Example with a 10 MB
        // limit: 4 MB and 5 MB already selected plus a 2 MB pick sums to 11 MB, so the pick is
        // refused.
        if(selectedList != null && selectedList.size() > 0) {
            long totalFileLength = current.fileLength;
            for(LocalResource localResource : selectedList) {
                totalFileLength += localResource.fileLength;
            }
            result = totalFileLength <= limitTotalFileLength;
        } else {
            result = current.fileLength <= limitTotalFileLength;
        }
        if(result) {
            return true;
        } else {
            Toast.makeText(context, context.getString(ImageSelectorRes.StringRes2.rs_select_file_size_limit_tips)+ FormatUtils.formatFileSize(limitTotalFileLength), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        return true;
    }

    @Override
    public boolean isVisibility(LocalResource localResource) {
        return true;
    }
}
