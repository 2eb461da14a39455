/*
 * Turns local image files into JSON objects that hold a Base64 copy of the downsampled,
 * recompressed image plus the original path. Each single-image method first reads only the bounds
 * and chooses a sample size from them. It then decodes again at that size, compresses to JPEG or
 * PNG by file extension, and encodes the bytes without line breaks. encodeImagesToBase64 applies
 * the 1280 by 720 variant to each path and joins the successful results into a JSON array string.
 */
package com.dorvarex.callme.webview.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.klog.api.LogWrapper;
import tv.athena.util.FP;

public class ImageBase64Encoder {

    /**
     * Returns an empty string when the array is null or empty, or when no image encodes. Paths
     * that fail are skipped, so the array can be shorter than the input.
     */
    public static String encodeImagesToBase64(String[] imagePaths) {
        if (imagePaths != null && imagePaths.length > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0 ; i < imagePaths.length ; ++i) {
                JSONObject jsonObject = encodeImageToBase64(imagePaths[i], 1280, 720);
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
            if (jsonArray.length() > 0) {
                LogWrapper.info("handleImageToBase64JsonStr", "[handleImageToBase64JsonStr].imgSizes="+jsonArray.length());
                return jsonArray.toString();
            }
        }
        return "";
    }

    public static JSONObject encodeImageToBase64(String imgPath, final int reqWidth, final int reqHeight) {

        if(FP.isEmpty(imgPath)){
            LogWrapper.warn("handleImageToBase64", "[handleImageToBase64].imgPath is null");
            return null;
        }

        Bitmap bitmap = null;
        JSONObject jsonObject = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, the decode fills outWidth and outHeight without
            // allocating pixels, so bitmap is null here.
            bitmap = BitmapFactory.decodeFile(imgPath, options);
            options.inJustDecodeBounds = false;
            // Largest power of two that keeps both sides at or above the requested size.
            options.inSampleSize = 1;
            // Example with a 4000 by 3000 image and 1280 by 720 requested: at sample 1, 2000 and
            // 1500 both pass, giving 2. At sample 2, 4000/2/2 is 1000, below 1280, so sampling
            // stops at 2 and the decode is about 2000 by 1500. A zero or negative request keeps
            // sample 1.
            while (reqWidth > 0 && reqHeight > 0
                    && options.outWidth / 2 / options.inSampleSize >= reqWidth
                    && options.outHeight / 2 / options.inSampleSize >= reqHeight) {
                options.inSampleSize *= 2;
            }

            LogWrapper.info("handleImageToBase64", "[handleImageToBase64].Img origin "
                    + " w=" + options.outWidth + ",h=" + options.outHeight
                    + ",reqw=" + reqWidth + ",reqh=" + reqHeight
                    + ",simple=" + options.inSampleSize);

            byteArrayOutputStream = new ByteArrayOutputStream();
            // If the file cannot be decoded, bitmap is null and compress throws, and the catch
            // below handles it.
            bitmap = BitmapFactory.decodeFile(imgPath, options);
            // Takes the text after the last dot, so photo.JPG gives JPG and selects JPEG. A path
            // ending in a dot gives null, and a path with no dot yields the whole path; both fall
            // to PNG.
            int index = (imgPath.lastIndexOf(".") + 1);
            String extendName = index < imgPath.length() ? imgPath.substring(index, imgPath.length()) : null;
            if (FP.isEmpty(extendName) || (!extendName.equalsIgnoreCase("jpg") && !extendName.equalsIgnoreCase("jpeg"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
            }

            // NO_WRAP keeps the Base64 text on one line, so it fits into a JSON string value as it
            // is.
            String base64Img = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);//将图片字节转换成Base64字符串

            // After the full decode, outWidth and outHeight describe the sampled bitmap, so this
            // log shows the reduced size.
            LogWrapper.info("handleImageToBase64", "[handleImageToBase64].Img now"
                    + " w=" + options.outWidth + ",h=" + options.outHeight
                    + ",inSampleSize=" + options.inSampleSize
                    + ",base64Img.size=" + base64Img.length()
                    + ",base64Img=" + base64Img.substring(0, 50));

            jsonObject = new JSONObject();
            jsonObject.put("thumbnail", base64Img);
            jsonObject.put("localFileName", imgPath);
            byteArrayOutputStream.close();
            bitmap.recycle();
        } catch (Throwable e) {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                } catch (IOException e1) {
                    LogWrapper.error("handleImageToBase64", "[handleImageToBase64].IOException=", e1, new Object[0]);
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
            LogWrapper.error("handleImageToBase64", "[handleImageToBase64].e="+e + ",imgs=" + imgPath, e, new Object[0] );
        }
        return jsonObject;
    }

    public static JSONObject encodeThumbnailToBase64(String imgPath){
        if(FP.isEmpty(imgPath)){
            LogWrapper.warn("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].imgPath is null");
            return null;
        }

        Bitmap bitmap = null;
        JSONObject jsonObject = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imgPath, options);
            options.inJustDecodeBounds = false;
            LogWrapper.info("handleImgThumbnailToBase64",
                    "[ReturnBase64ImgToWeb].Img origin "+ " w=" + options.outWidth + ",h=" + options.outHeight);

            // The sample size is the smaller of the two sides divided by 512, and at least 1. For
            // example, 4000 by 3000 gives 7 and 5, so 5. An image under 512 on either side gives
            // 0, so 1.
            int multW = options.outWidth / 512;
            int multH = options.outHeight / 512;
            int mult = (multW < multH) ? multW : multH;
            options.inSampleSize = (mult > 0) ? mult : 1;
            byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap = BitmapFactory.decodeFile(imgPath, options);
            // This suffix test is case-sensitive, so a path ending in JPG takes the PNG branch
            // here.
            if (imgPath.endsWith("jpg") || imgPath.endsWith("jpeg")) {
                // Quality is 100 here against 80 in encodeImageToBase64; PNG output ignores the
                // quality value.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            }
            String base64Img = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);//将图片字节转换成Base64字符串
            LogWrapper.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img now"
                    + " w=" + options.outWidth + ",h=" + options.outHeight
                    + ",inSampleSize=" + options.inSampleSize
                    + ",base64Img.size=" + base64Img.length()
                    + ",base64Img=" + base64Img.substring(0, 50));
            jsonObject = new JSONObject();
            jsonObject.put("thumbnail", base64Img);
            jsonObject.put("localFileName", imgPath);
            byteArrayOutputStream.close();
            bitmap.recycle();
        } catch (Throwable e) {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                } catch (IOException e1) {
                    LogWrapper.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].IOException=", e1, new Object[0]);
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
            LogWrapper.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].e="+e + ",imgs=" + imgPath, e, new Object[0] );
        }
        return jsonObject;
    }

}
