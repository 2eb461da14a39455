/*
 * Limits which videos can be picked by duration. Pictures always pass. A video passes when
 * durationMs is at or under the limit with op 1, or strictly above it with any other op.
 * selectable reuses isEnable and, on refusal, shows a toast that joins a max- or min-limit string
 * to the formatted limit. Visibility is never restricted.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.dralavo.imageselector.ImageSelectorRes;
import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.utils.FormatUtils;

import java.util.List;

/**
 * 选中时长过滤器。
 * <p>
 * 需要用户选中视频在规定时长内。
 */
public final class DurationSelectableFilter extends SelectableFilter {
    private int op;
    private long durationMs;

    /**
     * 构造时长选中过滤器。目前只支持视频。
     *
     * @param op 1 表示时长不超过限制，其他值表示时长超过限制。
     * @param durationMs 时长，毫秒。
     */
    public DurationSelectableFilter(int op, long durationMs) {
        this.op = op;
        this.durationMs = durationMs;
    }

    @Override
    public boolean isEnable(LocalResource localResource) {
        if(localResource.type == LocalResource.TYPE_PIC) {
            return true;
        }
        // Boundary example with a limit of 10000: a 10000 ms video passes with op 1 and fails with
        // any other op, because that branch uses a strict greater-than.
        if(op == 1) {
            return localResource.durationMs <= durationMs;
        } else {
            return localResource.durationMs > durationMs;
        }
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selectedList, LocalResource current) {
        if(isEnable(current)) {
            return true;
        } else {
            // The message choice repeats isEnable's op test, so op 1 reports the maximum and every
            // other op reports the minimum.
            if(op == 1) {
                Toast.makeText(context, context.getString(ImageSelectorRes.StringRes2.rs_select_max_limit)+ FormatUtils.formatDuration(context, durationMs), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(ImageSelectorRes.StringRes2.rs_select_min_limit)+ FormatUtils.formatDuration(context, durationMs), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }

    @Override
    public boolean isVisibility(LocalResource localResource) {
        return true;
    }
}
