/*
 * Turns files picked or taken in the picture-taker activity into copies in app image storage and
 * hands them back as the activity result. onResult starts a background task that copies each file,
 * recompresses or re-rotates still images, and renames the copy. Depending on the style, the task
 * then either finishes the activity at once or shows a preview that waits for the confirm or
 * cancel button. getContentView must run before setTitle, setConfirmText or any result, because
 * those use the views it inflates. The task and the click handlers share resultPaths,
 * lastSourcePath and the queue of temporary files.
 */
package com.dorvarex.callme.photopick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.dorvarex.callme.feedback.photopick.PictureTakerActivity;
import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.util.AppConfig2;

import tv.athena.util.FP;
import tv.athena.util.file.FileHelper;
import tv.athena.util.image.ImageConfig;
import tv.athena.util.image.YYImageUtils;

public class PhotoPickController implements PictureTakerActivity.IController {

    private View rootView;
    private ImageView previewImage;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView titleView;
    private PictureTakerActivity pictureTaker;
    /**
     * Holds the last task result; the confirm button returns only its first element.
     */
    private String[] resultPaths;
    /**
     * Set only when the first source is a GIF or video, and read by the immediate-delivery branch
     * of deliverResult.
     */
    private String lastSourcePath;
    /**
     * When true, every still image is recompressed; when false, only images with an EXIF rotation
     * are rewritten.
     */
    boolean needResize = true;

    public PhotoPickController(PictureTakerActivity pictureTaker,boolean needResize) {
        this.pictureTaker = pictureTaker;
        this.needResize = needResize;
    }

    @Override
    public View getContentView() {
        rootView = LayoutInflater.from(pictureTaker).inflate(R.layout.mn_im_take_photo, null);
        previewImage = rootView.findViewById(R.id.iv_photo);
        confirmButton = rootView.findViewById(R.id.btn_ok);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        titleView = rootView.findViewById(R.id.title);

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Temporary sources are deleted before anything else, even when there is no path
                // and the activity stays open. Confirm sends a single String under
                // "portrait_clip_key", not an array.
                deleteTempFiles();
                if (resultPaths != null) {
                    if (resultPaths.length > 0) {
                        String path = resultPaths[0];
                        if (!TextUtils.isEmpty(path)) {
                            Intent intent = new Intent();
                            intent.putExtra("portrait_clip_key", path);
                            pictureTaker.setResult(Activity.RESULT_OK, intent);
                            pictureTaker.finish();
                            pictureTaker.overridePendingTransition(0, 0);
                        }
                    }
                }
            }

        });
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        return rootView;
    }

    private void onCancelClick(View v) {
        onCancel();
        pictureTaker.finish();
        pictureTaker.overridePendingTransition(0, 0);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setConfirmText(String confirm) {
        confirmButton.setText(confirm);
    }

    @Override
    public void onResult(String[] paths, int style) {
        // The style is kept as the task's action: 1 or 2 returns the first path at once, 3 returns
        // all paths, and any other value shows a preview for confirmation.
        new ImageResizeTask(style).execute(paths);
    }

    /**
     * Copies into the app image path unless source and destination are the same file.
     * If the copy fails, the source file itself is renamed.
     */
    private String copyToStorage(String path) {
        String destPath = AppConfig2.INSTANCE.getImageFilePath(path);
        // Comparing absolute paths makes a relative and an absolute spelling of the same file
        // count as equal, which skips a self-copy.
        if (!equalsNullSafe(new File(path).getAbsolutePath(), new File(destPath).getAbsolutePath())) {
            if (!FileHelper.copyFile(path, destPath)) {
                destPath = path;
            }
        }
        File file = new File(destPath);
        String md5Prefix = buildMd5Prefix(file.length(), destPath);
        Logger2.info("PhotoPick", "md5 = " + md5Prefix + ";destPath = " + destPath);
        // The new name is the size prefix, a random UUID and the source extension. For example, a
        // 2048-byte ".jpg" becomes "2048-<uuid>.jpg" in the folder of destPath.
        String newPath = FileHelper.getDir(destPath) + File.separator
                + md5Prefix + UUID.randomUUID()
                + FileHelper.getExtension(path);
        // If the rename fails, the unrenamed destPath is returned instead.
        if (!file.renameTo(new File(newPath))) {
            newPath = destPath;
        }
        // The source is queued for deletion only when it is a temporary file of the picker. It is deleted
        // on confirm, on cancel or on automatic delivery.
        if (FileHelper.isTempFile(pictureTaker, path)) {
            tempFiles.add(new File(path));
        }
        return newPath;
    }

    /**
     * Two nulls count as equal; exactly one null counts as unequal.
     */
    public static boolean equalsNullSafe(String text1, String text2) {
        if (text1 == null || text2 == null) {
            return text1 == null && text2 == null;
        }
        return text1.equals(text2);
    }

    /**
     * Returns only the byte count and a dash, so a 2048-byte file gives "2048-".
     */
    private String buildMd5Prefix(long fileSize, String destPath) {
        return fileSize + "-";
    }

    /**
     * Filled by copyToStorage. The boolean results of File.delete are ignored, so a file that
     * cannot be deleted is simply left in place.
     */
    private List<File> tempFiles = new ArrayList<>();

    private void deleteTempFiles() {
        for (File file : tempFiles) {
            file.delete();
        }
    }

    @Override
    public void onCancel() {
        deleteTempFiles();
        // Sets the cancel result only; the cancel button's handler finishes the activity.
        pictureTaker.setResult(Activity.RESULT_CANCELED);
    }

    /**
     * resizeImages runs on a background thread through doInBackground, while onPreExecute and
     * onPostExecute run on the UI thread and touch the views.
     */
    private class ImageResizeTask extends AsyncTask<String[], Integer, String[]> {

        private int action;

        ImageResizeTask(int action) {
            this.action = action;
        }

        protected String[] resizeImages(String[]... paths) {
            String[] srcPaths = paths[0];
            // When PathUtils.isNotEmpty rejects the input, the task yields null. For actions 1 and
            // 2 this sets no result before finishing, action 3 reports cancel, and other actions
            // preview nothing.
            if (!PathUtils.isNotEmpty(srcPaths))
                return null;
            // Results keep the index of their source, one output path per input.
            String[] destPaths = new String[srcPaths.length];
            for (int i = 0; i < srcPaths.length; i++) {
                String srcPath = srcPaths[i];
                String ext = FileHelper.getExtension(srcPath);
                // GIFs and videos skip recompression. lastSourcePath keeps the first source when
                // it is such a file, for the video extras.
                if (ext != null && (ext.equalsIgnoreCase(".gif") || PathUtils.isVideo(srcPath))) {
                    destPaths[i] = copyToStorage(srcPath);
                    if (i == 0) {
                        lastSourcePath = srcPath;
                    }
                    continue;
                }
                String destPath;
                //compress && crop to square
                if (needResize) {
                    // The index keeps names unique within one batch that shares a timestamp, for
                    // example "resize_<millis>_0.jpg".
                    String tempPath = "resize_" + System.currentTimeMillis() + "_" + i + FileHelper.getExtension(srcPath);
                    destPath = FileHelper.getTempFile(pictureTaker, tempPath).getPath();
                    // If the temporary copy cannot be made, the untouched source is stored instead
                    // of a recompressed one.
                    if (!FileHelper.copyFile(srcPath, destPath)) {
                        destPaths[i] = copyToStorage(srcPath);
                        continue;
                    }
                    ImageConfig options;
                    // Only a lowercase ".png" ending selects PNG. Every other name, including
                    // ".PNG", is written as JPEG.
                    if (!FP.empty(srcPath) ? srcPath.endsWith(".png") : false) {
                        options = new ImageConfig(ImageConfig.Format.PNG);
                    } else {
                        options = new ImageConfig(ImageConfig.Format.JPEG);
                    }
                    //compress size && quality
                    Rect rect = YYImageUtils.getImageSize(srcPath);
                    // The quality depends on the source's dimensions: 640x480 gets 85, while
                    // 1200x800 gets 60 because its width exceeds 800.
                    if (rect.width() <= 800 && rect.height() <= 800) {
                        YYImageUtils.compressImage(destPath, true, options, 85);
                    } else {
                        YYImageUtils.compressImage(destPath, true, options, 60);
                    }

                } else {
                    // A degree of 0 means no rotation is recorded, so the file goes to storage
                    // unchanged.
                    int degree = YYImageUtils.getExifRotation(srcPath);
                    if (degree > 0) {
                        String tempPath = "resize_" + System.currentTimeMillis() + "_" + i + FileHelper.getExtension(srcPath);
                        destPath = FileHelper.getTempFile(pictureTaker, tempPath).getPath();
                        if (!FileHelper.copyFile(srcPath, destPath)) {
                            destPaths[i] = copyToStorage(srcPath);
                            continue;
                        }
                        // Keeps the source format and uses quality 85 while rewriting the rotated
                        // image.
                        ImageConfig options = new ImageConfig(ImageConfig.Format.ORIGINAL);
                        YYImageUtils.compressImage(destPath, true, options, 85);
                    } else {
                        destPath = srcPath;
                    }
                }
                //copy to app storage
                destPaths[i] = copyToStorage(destPath);
            }
            return destPaths;
        }

        @Override
        protected void onPreExecute() {
            // The content stays hidden while the task runs. Only the preview branch makes it
            // visible again; the other branches finish the activity.
            rootView.setVisibility(View.INVISIBLE);
            showLoading();
        }

        @Override
        protected String[] doInBackground(String[]... params) {
            return resizeImages(params);
        }

        @Override
        protected void onPostExecute(String[] result) {
            deliverResult(result);
        }

        protected void deliverResult(String[] result) {
            hideLoading();
            resultPaths = result;// save
            if (action == 1 || action == 2) {
                deleteTempFiles();
                if (result != null) {
                    if (result.length > 0) {
                        String path = result[0];
                        if (!TextUtils.isEmpty(path)) {
                            Intent intent = new Intent();
                            boolean isVideo = PathUtils.isVideo(path);
                            intent.putExtra("isVideo", isVideo);
                            // The video extras are added only when lastSourcePath is itself a
                            // video. videoSize is parsed into a long, so a non-numeric value would
                            // throw here.
                            if (isVideo && !lastSourcePath.equals("")) {
                                if (PathUtils.isVideo(lastSourcePath)) {
                                    Map<String, String> videoInfo = VideoInfoHelper.getInstance().getVideoInfo(lastSourcePath, pictureTaker);
                                    intent.putExtra("videoThumbnail", videoInfo.get("videoThumbnail"));
                                    intent.putExtra("videoDuration", videoInfo.get("videoDuration"));
                                    intent.putExtra("videoSize", Long.parseLong(videoInfo.get("videoSize")));
                                }
                            }
                            // Unlike the confirm button, this branch puts a one-element String
                            // array under the key and always reports style 2.
                            intent.putExtra("portrait_clip_key", new String[]{path});
                            intent.putExtra("style", 2);
                            pictureTaker.setResult(Activity.RESULT_OK, intent);
                        } else {
                            // An empty first path reports cancel. A null or zero-length result
                            // sets no result here before the activity finishes.
                            pictureTaker.setResult(Activity.RESULT_CANCELED);
                        }
                    }
                }
                pictureTaker.finish();
                pictureTaker.overridePendingTransition(0, 0);
            } else if (action == 3) {
                deleteTempFiles();
                if (result != null) {
                    if (result.length > 0) {
                        Intent intent = new Intent();
                        // Every result path is returned as one array, including entries that
                        // copyToStorage produced from fallbacks.
                        intent.putExtra("portrait_clip_key", result);
                        pictureTaker.setResult(Activity.RESULT_OK, intent);
                    } else {
                        pictureTaker.setResult(Activity.RESULT_CANCELED);
                    }
                } else {
                    pictureTaker.setResult(Activity.RESULT_CANCELED);
                }

                pictureTaker.finish();
                pictureTaker.overridePendingTransition(0, 0);
            } else {
                // Decodes only the first result for the preview; the confirm button later sends
                // that same first path.
                Bitmap srcBitmap = (result != null && result.length > 0)
                        ? BitmapUtils.decodeBitmap(result[0], true) : null;
                previewImage.setImageBitmap(srcBitmap);
                rootView.setVisibility(View.VISIBLE);
            }

        }
    }

    private void showLoading() {

    }

    private void hideLoading() {

    }
}
