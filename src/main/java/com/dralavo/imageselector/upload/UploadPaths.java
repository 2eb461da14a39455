/*
 * Builds the cache directory paths under the app cache directory and the timestamp file names used
 * before uploading.
 */
package com.dralavo.imageselector.upload;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上传相关的路径配置
 */
public class UploadPaths {
    /**
     * 上传前的图片缓存路径
     */
    public static String getImageCacheDir(Context context) {
        // Only the path is built; the directory is not created here.
        return context.getCacheDir().getAbsolutePath() + File.separator + "upload_image_cache";
    }

    /**
     * 上传前的视频缓存路径
     */
    public static String getVideoCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "upload_video_cache";
    }

    /**
     * 创建文件名
     */
    public static String createTimestampName() {
        // The name goes down to milliseconds, so two calls within the same millisecond give the
        // same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
    }
}
