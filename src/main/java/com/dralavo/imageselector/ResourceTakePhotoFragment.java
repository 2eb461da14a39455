/*
 * Takes one photo with the system camera and returns it to the host activity as its result. On
 * first creation it checks the camera and storage permissions and requests them under code 2309
 * when missing. With both granted, it starts the camera under 2308, writing into a file it chose.
 * A successful shot is rotated by its EXIF angle, then either cropped under 2310 or returned
 * directly as a one-item list under "select_result". Failures finish the host, and the photo and
 * crop paths are kept in saved state so late results still find them.
 */
package com.dralavo.imageselector;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.media.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;

public class ResourceTakePhotoFragment extends Fragment {

    public static ResourceTakePhotoFragment newInstance(ResourceConfig config) {
        Bundle args = new Bundle();
        args.putSerializable("CONFIG", config);
        ResourceTakePhotoFragment fragment = new ResourceTakePhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onActivityCreated and used from then on for permission checks, toasts and the
     * FileProvider URI.
     */
    private Context appContext;
    private ResourceConfig config;

    /**
     * Resolved once and then reused; it is not saved, so a recreated fragment resolves it again.
     */
    private String cameraDir;
    /**
     * Where the camera writes the shot. It is chosen before launch and saved in state, because the
     * result may arrive in a recreated fragment.
     */
    private File photoFile;

    private File cropFile; // 裁剪输出文件

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        // Relies on newInstance having put the config into the arguments.
        config = (ResourceConfig) extras.getSerializable("CONFIG");

        if (savedInstanceState != null) {
            // Despite the key names, these hold plain absolute file paths, exactly as
            // onSaveInstanceState writes them.
            String photoUri = savedInstanceState.getString("FILE_URI");
            String cropUri = savedInstanceState.getString("CROP_URI");
            if (photoUri != null) {
                photoFile = new File(photoUri);
            }

            if (cropUri != null) {
                cropFile = new File(cropUri);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appContext = getContext().getApplicationContext();

        // Only on first creation. After recreation the pending result arrives in onActivityResult
        // or onRequestPermissionsResult.
        if (savedInstanceState == null) {
            checkPermissionAndTakePhoto();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (photoFile != null) {
            outState.putString("FILE_URI", photoFile.getAbsolutePath());
        }

        if (cropFile != null) {
            outState.putString("CROP_URI", cropFile.getAbsolutePath());
        }
    }

    /**
     * Both CAMERA and READ_EXTERNAL_STORAGE must be granted before the camera is launched.
     * Otherwise both are requested, with an extra hint toast when the user has refused the camera
     * before.
     */
    private void checkPermissionAndTakePhoto() {
        if (PermissionChecker.checkSelfPermission(appContext, Manifest.permission.CAMERA)
                == PermissionChecker.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PermissionChecker.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.CAMERA)) {
                    Toast.makeText(activity, ImageSelectorRes.StringRes2.rs_you_have_denied_before,
                            Toast.LENGTH_SHORT).show();
                }
                // Requested through this fragment, so the result reaches onRequestPermissionsResult
                // here. 2309 must match that check.
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        2309);
            }

        }
    }

    /**
     * Needs mounted external storage and a picture directory; otherwise it shows a toast and
     * finishes the host. An existing photoFile is reused, otherwise a new file is named after the
     * current time in milliseconds plus ".jpg".
     */
    private void launchCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cameraDir = cameraDir != null ? cameraDir : MediaFileUtils.getExternalPicDirPath();
            if (cameraDir == null) {
                Toast.makeText(appContext, ImageSelectorRes.StringRes2.rs_sdcard_no_mounted, Toast.LENGTH_SHORT).show();
                finishActivity();
                return;
            }
            photoFile = photoFile != null ? photoFile :
                    new File(cameraDir, System.currentTimeMillis() + ".jpg");

            Uri fileUri = Uri.fromFile(photoFile);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // 7.0 及以上使用 FileProvider 提供的 content:// 样式的uri
                fileUri = MediaFileUtils.getFileUri(appContext, MyFileProvider.class, photoFile);
            }
            startCameraIntent(fileUri, 2308);

        } else {
            Toast.makeText(appContext, ImageSelectorRes.StringRes2.rs_sdcard_no_mounted, Toast.LENGTH_SHORT).show();
            finishActivity();
        }
    }

    /**
     * Asks any camera app to write the picture to fileUri. If no app can handle the intent, it
     * shows a toast and finishes the host.
     */
    public void startCameraIntent(Uri fileUri, int requestCode) {
        try {
            Intent startCameraIntent = new Intent();
            startCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
            startCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(startCameraIntent, requestCode);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(appContext, ImageSelectorRes.StringRes2.rs_can_not_open_camera,
                    Toast.LENGTH_LONG).show();
            finishActivity();
        }
    }

    /**
     * Re-reads the current permission state instead of using grantResults. If both are not
     * granted, a missing camera permission is reported first, otherwise storage, and the host
     * finishes either way. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 2309) {
            if (PermissionChecker.checkSelfPermission(appContext, Manifest.permission.CAMERA)
                    == PermissionChecker.PERMISSION_GRANTED &&
                    PermissionChecker.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PermissionChecker.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                if (PermissionChecker.checkSelfPermission(appContext, Manifest.permission.CAMERA)
                        != PermissionChecker.PERMISSION_GRANTED) {
                    Toast.makeText(appContext, ImageSelectorRes.StringRes2.rs_no_permission_to_access_camera,
                            Toast.LENGTH_SHORT).show();
                    finishActivity();
                } else {
                    Toast.makeText(appContext, ImageSelectorRes.StringRes2.rs_no_permission_to_access_external_storage,
                            Toast.LENGTH_SHORT).show();
                    finishActivity();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 2308 is the camera and 2310 is the crop, and any non-OK result for either cancels the host.
     * EXIF rotation runs only for a non-zero angle, and before cropping or returning. Other
     * request codes are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2308) {
            if (resultCode == Activity.RESULT_OK) {
                int degree = MediaFileUtils.getExifRotation(photoFile.getAbsolutePath());
                if (degree != 0) {
                    MediaFileUtils.rotateAndCompressImage(appContext,
                            photoFile.getAbsolutePath(),
                            degree);
                }
                if (this.config.needCrop()) {
                    startCrop(photoFile);
                } else {
                    returnPhoto(photoFile);
                }
            } else {
                cancelAndFinish(Activity.RESULT_CANCELED);
            }
        } else if (requestCode == 2310) {
            if (resultCode == Activity.RESULT_OK) {
                // 裁剪成功
                returnPhoto(cropFile);
            } else {
                cancelAndFinish(Activity.RESULT_CANCELED);
            }
        }
    }

    /**
     * Follows the same crop option rules as the selector, copying the aspect only when auto-aspect
     * is off and one side is positive. The output file is created and stored first, so the 2310
     * result and saved state can use it.
     */
    private void startCrop(File resultImage) {
        ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
        if (!config.isAutoAspect() && (config.getCropAspectX() > 0 || config.getCropAspectY() > 0)) {
            cropOption.aspectX = config.getCropAspectX();
            cropOption.aspectY = config.getCropAspectY();
        }
        cropOption.outputX = config.getCropOutputX();
        cropOption.outputY = config.getCropOutputY();
        cropOption.outputFormat = MediaFileUtils.clampFileType(config.getCropOutputFormat());
        cropFile = MediaFileUtils.createCacheFile(appContext, cropOption.outputFormat);
        ResourceImageCropActivity.startForResult(this, Uri.fromFile(resultImage),
                Uri.fromFile(cropFile), cropOption, 2310);
    }

    /**
     * Wraps the file in a one-item list under "select_result", sets RESULT_OK on the host and
     * finishes it. Does nothing when detached.
     */
    private void returnPhoto(File photoFile) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        ArrayList<LocalResource> list = new ArrayList<>();
        list.add(LocalResource.createImageTypeLocalResource(photoFile));

        Intent intent = new Intent();
        intent.putExtra("select_result", list);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Sets RESULT_CANCELED on the host and finishes it; a detached fragment does nothing.
     */
    private void cancelAndFinish(int resultCode) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * Finishes the host without setting a result here; a detached fragment does nothing.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

}
