/*
 * Static helpers for media files: creating timestamped cache files, finding a public pictures
 * directory, turning a File into a content Uri through a FileProvider, normalizing a type bitmask,
 * and rewriting an image upright. For rotation, getExifRotation reads the EXIF angle.
 * rotateAndCompressImage then decodes a downsampled bitmap, rotates it, and writes it back over
 * the same path as JPEG.
 */
package com.dralavo.imageselector.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.dralavo.imageselector.ResourceConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaFileUtils {

    public static File createCacheFile(@NonNull Context context, int fileType) {
        String fileExtension;
        // Any value other than 2, 3 or 4 goes to default, which shares case 1 and gives .png.
        switch (fileType) {
            default:
            case 1:
                fileExtension = ".png";
                break;
            case 2:
                fileExtension = ".jpg";
                break;
            case 3:
                fileExtension = ".webp";
                break;
            case 4:
                fileExtension = ".mp4";
                break;
        }
        // Names have one-second resolution, so two calls of the same type within the same second
        // return the same File.
        String filename = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) +
                fileExtension;
        File cacheFile = new File(context.getCacheDir().getAbsolutePath() + File.separatorChar +
                "ri_resource_selector" + File.separatorChar +
                filename);
        // Creates the ri_resource_selector folder under the app cache directory so the caller can
        // write into it; the file itself is not created.
        cacheFile.getParentFile().mkdirs();
        return cacheFile;
    }

    /**
     * 获取Pictures目录
     *
     * @return 目录路径
     */
    public static String getExternalPicDirPath() {
        File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Falls back from Pictures to DCIM, then to a CameraCache folder under the storage root.
        // It returns null only if every lookup returns null.
        if (pictureDir == null) {
            pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        if (pictureDir == null) {
            pictureDir = Environment.getExternalStorageDirectory();
            if (pictureDir != null) {
                pictureDir = new File(pictureDir.getAbsolutePath() + File.separator + "CameraCache" + File.separator);
                pictureDir.mkdirs();
            }
        }
        return pictureDir == null ? null : pictureDir.getAbsolutePath();
    }

    /**
     * 获取Uri
     *
     * @param context    上下文
     * @param file       文件
     * @param mClassName 注册filePorver时候的唯一类
     * @return uri
     */
    public static Uri getFileUri(Context context, Class<? extends FileProvider> mClassName, File file) {
        try {
            // The authority is read from the manifest entry of the given provider class. If that
            // class is not registered, the exception is caught and null is returned.
            ComponentName componentName = new ComponentName(context.getPackageName(), mClassName.getName());
            String providerName = context.getPackageManager().
                    getProviderInfo(componentName, 0).authority;
            return FileProvider.getUriForFile(context, providerName, file);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 统一格式化输入的type
     *
     * @param type 输入的type值
     * @return 格式化后的type值
     */
    public static int normalizeType(int type) {
        // Keeps only the VIDEO and PIC bits and drops any others. A value with neither bit throws.
        int i = 0;
        if ((type & ResourceConfig.TypeConfig.VIDEO) != 0) {
            i |= ResourceConfig.TypeConfig.VIDEO;
        }
        if ((type & ResourceConfig.TypeConfig.PIC) != 0) {
            i |= ResourceConfig.TypeConfig.PIC;
        }
        if (i == 0) {
            throw new InvalidParameterException("invalid type. You should call "
                    + ResourceConfig.TypeConfig.class.getSimpleName() + ".setType() method first.");
        }
        return i;
    }

    public static int getExifRotation(String path) {
        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three plain rotation orientations map to an angle. Mirrored ones, unknown
            // values and read failures all give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degrees;
    }

    public static boolean rotateAndCompressImage(Context context, String path, int rotation) {
        try {
            int width = 720;
            int height = 1280;
            // Decodes toward 720x1280 unless the runtime's current heap exceeds 100 MB, in which
            // case the screen size is used.
            if (Runtime.getRuntime().totalMemory() > 100 * 1024 * 1024) {
                width = context.getResources().getDisplayMetrics().widthPixels;
                height = context.getResources().getDisplayMetrics().heightPixels;
            }
            Bitmap bitmap = decodeSampledBitmap(new File(path), width, height);
            Bitmap rotatedBitmap = rotateBitmap(bitmap, rotation);
            // createBitmap may return the source itself, for example with rotation 0, so the
            // source is recycled only when a new bitmap was made.
            if (rotatedBitmap != bitmap) {
                bitmap.recycle();
            }
            FileOutputStream out = new FileOutputStream(path);
            try {
                // Writes JPEG at quality 100 over the original path, whatever the file's former
                // format. The stream is closed even if compress throws.
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            rotatedBitmap.recycle();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int rotationAngleDegree) {

        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngleDegree);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            return null;
        }
    }

    private static Bitmap decodeSampledBitmap(File imageFile, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels; the
        // second pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.toString(), options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imageFile.toString(), options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: an image 4000 wide and 3000 high, with reqWidth 720 and reqHeight 1280, has
        // halves 2000 and 1500. Since 1500 > 1280 and 2000 > 720, the size doubles to 2; then 750
        // fails the test and 2 is returned.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight &&
                    (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static int clampFileType(int fileType) {
        // Maps 1, 2 and 3 to themselves, and every other value, including 4, to 1.
        switch (fileType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }

        return 1;
    }
}
