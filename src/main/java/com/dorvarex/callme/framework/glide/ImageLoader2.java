/*
 * Static helpers that start Glide loads into ImageViews through GlideApp. Each helper first
 * checks, through isViewValid and isContextValid, that the view exists and that its Activity is
 * neither finishing nor destroyed, and returns silently if not. The helpers differ in placeholder,
 * cropping, corner rounding, blur and caching, and every one that takes a URL turns off Glide's
 * display animation.
 */
package com.dorvarex.callme.framework.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.BlurTransformation;

public class ImageLoader2 {

    /**
     * A null view is invalid; otherwise validity depends on the view's context.
     */
    private static boolean isViewValid(@Nullable View view) {
        if (view == null) {
            return false;
        }

        return isContextValid(view.getContext());
    }

    /**
     * Contexts that are not Activities, such as the application context, always pass. A finishing
     * or destroyed Activity fails, because Glide refuses to start a load for a destroyed Activity
     * and the image would not be seen.
     */
    private static boolean isContextValid(@Nullable Context context) {
        if (context == null) {
            return false;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }

        return true;
    }

    //根据url加载图片，跟占位图
    public static void loadWithProgress(ImageView view,String imageUrl) {
        if (!isViewValid(view)) {
            return;
        }

        // The placeholder is a spinner drawn with stroke width 5 and center radius 30 in pixels;
        // start() begins its animation so it turns while the image loads.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(view.getContext());
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();
        GlideApp.with(view).load(imageUrl)
                .dontAnimate()
                .placeholder(circularProgressDrawable)
                .into(view);
    }

    //根据url加载图片，不带占位图
    public static void load(ImageView view,String imageUrl) {
        if (!isViewValid(view)) {
            return;
        }
        GlideApp.with(view)
                .load(imageUrl)
                .dontAnimate()
                .into(view);
    }

    /**
     * Works like load, but shows the given drawable resource until the image arrives.
     */
    public static void loadWithPlaceholder(ImageView view, String url, int placeHolderResId){
        if (!isViewValid(view)) {
            return;
        }
        GlideApp.with(view)
                .load(url)
                .dontAnimate()
                .placeholder(placeHolderResId)
                .into(view);
    }

    public static void loadNoPlaceholder(ImageView view,String url){
        if (!isViewValid(view)) {
            return;
        }
        GlideApp.with(view)
                .load(url)
                .dontAnimate()
                .into(view);
    }

    //加载圆角图片
    public static void loadRounded(ImageView view, String url, int placeholderResId, int radius, int cornerType) {
        if (!isViewValid(view)) {
            return;
        }

        // Center-crop runs first, so the corners are rounded on the cropped bitmap that fills the
        // view.
        MultiTransformation multiTransformation = new MultiTransformation<Bitmap>(
                new CenterCrop(), new RoundedCornersTransformation(radius, cornerType));

        GlideApp.with(view)
                .load(url)
                .dontAnimate()
                .placeholder(placeholderResId)
                .transform(multiTransformation)
                .into(view);
    }

    /**
     * Returns a configured request with no target, so the caller chooses where to load it. It
     * returns null when the context is invalid, so callers must check for null.
     */
    public static RequestBuilder<Drawable> buildRoundedRequest(Context context, String url, int placeholderResId, int radius, int cornerType){
        if (!isContextValid(context)) {
            return null;
        }

        MultiTransformation multiTransformation = new MultiTransformation<Bitmap>(
                new CenterCrop(), new RoundedCornersTransformation(radius, cornerType));

        return GlideApp.with(context)
                .load(url)
                .dontAnimate()
                .placeholder(placeholderResId)
                .transform(multiTransformation);
    }

    //加载圆角图片
    public static void loadRoundedCrop(ImageView view,String url, int resId, int radius, int cornerType) {
        if (!isViewValid(view)) {
            return;
        }

        MultiTransformation multiTransformation = new MultiTransformation<Bitmap>(
                new CenterCrop(), new RoundedCornersTransformation(radius, cornerType));

        GlideApp.with(view)
                .load(url)
                .dontAnimate()
                .placeholder(resId)
                .transform(multiTransformation)
                .into(view);
    }

    /**
     * Skips both the memory and the disk cache, so the image is fetched from the URL on every call
     * and nothing is stored.
     */
    public static void loadNoCache(ImageView view, String url, int placeholderResId){
        if (!isViewValid(view)) {
            return;
        }

        GlideApp.with(view)
                .load(url)
                .dontAnimate()
                .placeholder(placeholderResId)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(view);
    }

    /**
     * Follows the same caching rules as loadNoCache, but takes a Drawable instead of a resource id
     * as placeholder.
     */
    public static void loadWithDrawable(ImageView view, String url, Drawable placeHolder){
        if (!isViewValid(view)) {
            return;
        }

        GlideApp.with(view)
                .load(url)
                .dontAnimate()
                .placeholder(placeHolder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(view);
    }

    //加载图片 支持圆角图片
    public static void loadTransformed(ImageView view,String url, int resId, int blurRadius, int sampling, int radius,int cornerType){
        if (!isViewValid(view)) {
            return;
        }

        // Applied in order: crop, then blur with the given radius and sampling, then rounded
        // corners.
        MultiTransformation multiTransformation = new MultiTransformation<Bitmap>(
                new CenterCrop(),
                new BlurTransformation(blurRadius, sampling),
                new RoundedCornersTransformation(radius, cornerType));

        GlideApp.with(view).load(url)
                .dontAnimate()
                .placeholder(resId)
                .transform(multiTransformation)
                .into(view);
    }

    /**
     * Blurs the whole image, with no crop and no placeholder.
     */
    public static void loadBlurred(ImageView view,String url, int blurRadius, int sampling){
        if (!isViewValid(view)) {
            return;
        }

        GlideApp.with(view).load(url)
                .dontAnimate()
                .transform(new BlurTransformation(blurRadius, sampling))
                .into(view);
    }

    //根据资源id加载图片
    public static void loadResource(ImageView view, int resId){
        if (!isViewValid(view)) {
            return;
        }
        // Boxing to Integer selects the load overload that treats the value as a resource id.
        GlideApp.with(view).load(Integer.valueOf(resId)).into(view);
    }
}
