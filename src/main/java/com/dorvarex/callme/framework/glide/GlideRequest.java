/*
 * Keeps the request type through chains: withResizeDefaults applies AppGlideExtension's defaults
 * to this request and casts the result back, so further calls still return GlideRequest.
 */
package com.dorvarex.callme.framework.glide;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/** The app's request builder, in the form Glide's annotation processor generates with AppGlideExtension. */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so instances come from GlideRequests.as.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /** @see AppGlideExtension#withResizeDefaults(com.bumptech.glide.request.BaseRequestOptions) */
    @NonNull
    @CheckResult
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> withResizeDefaults() {
        return (GlideRequest<TranscodeType>) AppGlideExtension.withResizeDefaults(this);
    }
}
