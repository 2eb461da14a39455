/*
 * Adds a Glide request option, generated into the app's Glide API, that sets the memory-only
 * options resize_width and resize_height to 0 on a request.
 */
package com.dorvarex.callme.framework.glide;

import android.annotation.SuppressLint;

import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.request.BaseRequestOptions;

@SuppressLint("CheckResult")
@GlideExtension
public class AppGlideExtension {
    // 不能创建实例
    private AppGlideExtension() {
    }

    @GlideOption
    public static BaseRequestOptions<?> withResizeDefaults(BaseRequestOptions<?> options) {
        return options
                .set(Option.memory("resize_width"), 0)
                .set(Option.memory("resize_height"), 0);
    }
}
