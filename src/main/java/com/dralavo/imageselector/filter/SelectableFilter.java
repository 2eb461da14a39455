package com.dralavo.imageselector.filter;

import android.content.Context;

import com.dralavo.imageselector.loader.LocalResource;

import java.io.Serializable;
import java.util.List;

/**
 * 图片可选性的过滤器。过滤器会影响图片是否可显示，是否可点击。
 */
public abstract class SelectableFilter implements Serializable {
    /**
     * 判断一张图片是否应该显示。
     *
     * @param localResource 图片对象。
     * @return {@code true} 应显示。{@code false} 不显示。
     */
    public abstract boolean isVisibility(LocalResource localResource);

    /**
     * 判断一张图片是否可选。
     *
     * @param localResource 图片对象。
     * @return {@code true} 可选。 {@code false} 不可选。
     */
    public abstract boolean isEnable(LocalResource localResource);

    /**
     * 判断一张图片是否可被选中。
     *
     * @param context 上下文
     * @param selectedList 已选中的列表
     * @param current 当前点击的图片对象
     * @return {@code true} 可被选中。 {@code false} 不能被选中。
     */
    public abstract boolean selectable(Context context, List<LocalResource> selectedList, LocalResource current);
}
