/*
 * Runs the photo flow for this screen. It can take a photo with the system camera, pick one from
 * the system gallery, pick several from the album screen, or edit a given image, and it passes the
 * resulting paths to an IController. onCreate reads style and method from the intent or saved
 * state and builds a PhotoPickController or a PhotoEditController as the view. It then calls
 * startPick, or in edit mode hands the edit path straight to the controller. Each picker returns
 * through onActivityResult, which resolves file paths, checks that they decode as images and calls
 * deliverResult; any other outcome finishes the activity. resultPaths and the camera target
 * survive recreation, so a finished pick is delivered again.
 */
package com.dorvarex.callme.feedback.photopick;

import com.dorvarex.callme.photopick.PhotoPickController;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.dorvarex.callme.feedback.R;
import com.dorvarex.callme.framework.platform.BaseActivity;
import com.ysbing.ypermission.PermissionManager;

import java.io.File;
import java.util.ArrayList;

import tv.athena.util.AppContext;

public class PictureTakerActivity extends BaseActivity
{
    /**
     * Values of act_style_key. Values 1, 2 and 5 build a PhotoPickController, with multi-select
     * only for 1. Any other value, including 4, builds a PhotoEditController.
     */
    public interface Style
    {
        /** 多图片选择模式 */
        int ST_MULTI_PICK = 1;
        /** 单图片选择模式 */
        int ST_SINGLE_PICK = 2;
        /** 修改图片 */
        int ST_EDIT_PHOTO = 4;
        /** 秀图选图*/
        int ST_XIU_SINGLE = 5;
    }

    /**
     * 图片来源
     */
    public interface Method
    {
        /** 拍照 */
        int TAKE_PHOTO = 1;
        /** 从手机本地图片取*/
        int SELECT_FROM_ALBUM = 3;
        /** 从手机图库取*/
        int SELECT_FROM_GALLERY = 2;
        /** 编辑 */
        int EDIT = 0;
    }

    /** ********************** REQUEST CODE ************************** */
    /** 拍照 REQUEST CODE */
    private static final int REQ_TAKE_PHOTO = 1;
    /** 从图库选取 REQUEST CODE */
    private static final int REQ_SELECT_PHOTO = 2;
    /** 从手机图片选取 REQUEST CODE */
    private static final int REQ_SELECT_MULTI_PHOTO_FROM_ALBUM = 3;

    /** 拍照的图片文件名字 */
    private String takePhotoFilePath;

    /**
     * 需要编辑的图片文件名字，拍完照片后需要编辑的图片文件名字
     */
    private String editPhotoPath;

    /**
     * 当前的Style，应该是ST_MULTI_PICK还是ST_SINGLE_PICK或ST_EDIT_PHOTO等
     */
    private int style;

    /**
     * 当前选择的图片来源，应该是TAKE_PHOTO还是SELECT_FROM_GALLERY或EDIT等
     */
    private int takeMethod;

    /**
     * 涂图选图需要控制的最大数目，可多选或单选
     */
    private int pictureAmount = 9;

    /** 涂图选图需要控制图片的大小 */
    private int maxSize = Integer.MAX_VALUE;

    /**
     * 结果图片路径
     */
    private String[] resultPaths;

    /**
     * 之前选中的图片
     */
    private ArrayList<String> selectedPaths;

    /**
     * Assigned in onCreate before setContentView and used for the view, for results and for
     * cancel. Every style maps to one of the two controllers, so it is set after onCreate.
     */
    private IController controller;

    /**
     * Created lazily by getHandler and used to post a restored result so it runs after onCreate.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle data;
        // Restored state wins over the intent extras. Only style, method, result paths, the camera
        // file name and the camera URI are saved. After recreation the amount falls back to 9, max
        // size to Integer.MAX_VALUE, and the prior selection to null.
        if (savedInstanceState != null)
        {
            data = savedInstanceState;
        }else{
            data = getIntent().getExtras();
        }
        editPhotoPath = data.getString("edit_photo_path_key");
        style = data.getInt("act_style_key",Style.ST_MULTI_PICK);
        pictureAmount = data.getInt("params_picture_amount",9);
        maxSize = data.getInt("params_picture_max_size",Integer.MAX_VALUE);
        tv.athena.klog.api.KLog.e("PictureTakerActivity","jdoe : onCreate, savedInstanceState = "+savedInstanceState+", mPath = "+editPhotoPath+", mStyle = "+style);
        // On recreation the saved bundle has no edit path. takeMethod then comes from the saved
        // take_photo_method_key, which still holds EDIT if it was set.
        if (editPhotoPath != null && !editPhotoPath.equals(""))
        {
            takeMethod = Method.EDIT;
        } else
        {
            takeMethod = data.getInt("take_photo_method_key",Method.SELECT_FROM_GALLERY); // 这个地方先设置为Method.SELECT_FROM_GALLERY
        }

        if (style == Style.ST_MULTI_PICK ||
                style == Style.ST_SINGLE_PICK ||
                style == Style.ST_XIU_SINGLE)
        {
            // The second argument is true only for ST_MULTI_PICK.
            controller = new PhotoPickController(this, style == Style.ST_SINGLE_PICK || style == Style.ST_XIU_SINGLE ? false : true);
            selectedPaths = data.getStringArrayList("act_extra_key_selected");
        } else
        {
            // Crop is enabled only for ST_EDIT_PHOTO. Both branches assign the same controller, so
            // other styles that reach here keep cropping disabled.
            PhotoEditController mEdit = new PhotoEditController(this);
            if (style == Style.ST_EDIT_PHOTO)
            {
                mEdit.setCropEnabled(true);
                controller = mEdit;
            }else{
                controller = mEdit;
            }

        }
        /** 透明背景 */
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The view is built before the result handling below, so PhotoEditController's crop view
        // already exists when onResult is called.
        setContentView(controller.getContentView());

        // The cast holds because ST_XIU_SINGLE always builds a PhotoPickController above.
        if (style == Style.ST_XIU_SINGLE)
        {
            ((PhotoPickController)controller).setConfirmText("确认");
            ((PhotoPickController)controller).setTitle("确认图片");
        }

        // After recreation no new pick starts. If the saved result paths all still decode as
        // images, a posted task re-delivers them after onCreate returns.
        if(savedInstanceState!=null){
            final String[] paths = savedInstanceState.getStringArray("result_path_key");
            if(areAllImages(paths)){
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        /** 直接返回图片地址！*/
                        deliverResult(paths, takeMethod);
                    }
                });
            }
            // Restored so that a camera result arriving after recreation can still find its temp
            // file or MediaStore row.
            takePhotoFilePath = savedInstanceState.getString("take_photo_file_path");
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        } else{
            // A fresh EDIT start skips every picker and hands the given path to the controller as
            // if it had been picked. The source passed is 0, Method.EDIT.
            if (takeMethod== Method.EDIT) {
                controller.onResult(new String[] { editPhotoPath }, takeMethod);
            }else {
                startPick();
            }
        }
    }

    /**
     * A main-looper handler whose dispatchMessage logs any Exception or Error thrown by a posted
     * task instead of letting it reach the looper.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        super.dispatchMessage(msg);
                    } catch (Exception e) {
                        tv.athena.klog.api.KLog.e("PictureTakerActivity", e.getMessage(), e);
                    } catch (Error e) {
                        tv.athena.klog.api.KLog.e("PictureTakerActivity", e.getMessage(), e);
                    }
                }
            };
        }
        return handler;
    }
    @Override
    public void onBackPressed()
    {
        // The controller cleans up first; PhotoEditController deletes its copy and sets
        // RESULT_CANCELED. super then finishes the activity.
        controller.onCancel();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Written under the same keys onCreate reads, so a restored bundle drives the same setup
        // as the original extras.
        outState.putInt("act_style_key", style);
        outState.putStringArray("result_path_key", resultPaths);
        outState.putString("take_photo_file_path", takePhotoFilePath);
        outState.putInt("take_photo_method_key", takeMethod);
        outState.putParcelable("camera_uri", cameraUri);
    }
    /**
     * Set only on API 26 and above by takePhotoFromCamera. It is saved across recreation and
     * cleared by handleCameraResult.
     */
    Uri cameraUri = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        tv.athena.klog.api.KLog.i("PictureTakerActivity","onActivityResult requestCode="+requestCode+"resultCode="+resultCode);

        // paths stays null unless resultCode is RESULT_OK, so a cancelled or failed picker leads
        // to finish.
        String[] paths = null;
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQ_TAKE_PHOTO)
            {
                // From API 26 the camera writes into the MediaStore row at cameraUri, so the path
                // is read from there and this method returns.
                if (Build.VERSION.SDK_INT >= 26) {
                    handleCameraResult();
                    return;
                }


                // Below API 26 the camera writes to the temp file named in takePhotoFilePath. A
                // missing or undecodable file leaves paths null, and the code falls through to the
                // returned intent.
                File file = getTempFile(takePhotoFilePath);
                tv.athena.klog.api.KLog.d("PictureTakerActivity", "PictureTaskerAct.onActivityResult, file = " + file);
                if (isImageFile(file))
                {
                    tv.athena.klog.api.KLog.d("PictureTakerActivity", "PictureTaskerAct.onActivityResult, file is image");
                    paths = new String[] { file.getPath() };
                }
            }
            // 拍照得到的不是图片时，继续按下面的方式取结果
            if (paths == null)
            {
                // The album screen returns its picks as a string list extra. If data is null,
                // paths stays null.
                if (requestCode == REQ_SELECT_MULTI_PHOTO_FROM_ALBUM)
                {
                    if (data != null)
                    {
                        ArrayList<String> pathList = data.getStringArrayListExtra("result_params_selected_paths");
                        paths = new String[pathList.size()];
                        pathList.toArray(paths);
                    }
                }
                else
                {
                    if (data != null)
                    {
                        // Gallery results, and camera results that were not a decodable file, are
                        // read from the intent's data URI and resolved to a file path.
                        Uri uri = data.getData();
                        tv.athena.klog.api.KLog.d("asmith", "PictureTaskerAct.onActivityResult, uri = " + uri);
                        String bmpPath = tv.athena.util.file.FileHelper.getPathFromUri(this, uri);
                        paths = new String[] { bmpPath };
                    }
                }
            }

        }
        if (paths != null && areAllImages(paths))
        {
            // The request code is passed as the source, and its values match Method: 1 is
            // TAKE_PHOTO, 2 is SELECT_FROM_GALLERY and 3 is SELECT_FROM_ALBUM.
            deliverResult(paths, requestCode);
        } else
        {
            finish();
        }
    }

    /** 从cameraUri查询拍照保存的图片路径 */
    private void handleCameraResult() {
        ContentResolver resolver = getContentResolver();


        try {
            if (cameraUri == null) return;
            Cursor cursor = resolver.query(cameraUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    // The query uses a null projection, which returns every column. The DATA
                    // column of that row is taken as the file path.
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(columnIndex);
                    String[] paths = {path};
                    // The path gets the same decode check as the other sources before it is
                    // delivered with REQ_TAKE_PHOTO as the source.
                    if (areAllImages(paths)) {
                        deliverResult(paths, REQ_TAKE_PHOTO);
                    } else {
                        finish();
                    }
                    tv.athena.klog.api.KLog.i("PictureTakerActivity", "current path =" + path);
                }
                cursor.close();
            }
        } catch (Exception e) {
            tv.athena.klog.api.KLog.i("PictureTakerActivity","pictureSelect e = %s",e.toString());
        }
        // Cleared so that a later result or saved state does not reuse this capture row.
        cameraUri = null;

    }


    /**
     * 检查一个文件是不是图片
     */
    public static boolean isImageFile(File f)
    {
        // A null file gives false; otherwise the String overload decides.
        if (f == null)
        {
            return false;
        }
        return isImageFile(f.getPath());
    }

    /**
     * 检查一个文件是不是图片
     */
    public static boolean isImageFile(String path)
    {
        if (path == null || path.equals(""))
        {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = 0;
        /**
         * If set to true, the decoder will return null (no bitmap), but the
         * out... fields will still be set, allowing the caller to query the
         * bitmap without having to allocate the memory for its pixels.
         * */
        options.inJustDecodeBounds = true;

        try
        {
            BitmapFactory.decodeFile(path, options);
            // Only the header is read, so no pixel memory is allocated. A file counts as an image
            // when both decoded dimensions are positive; a missing file or one the decoder cannot
            // read fails this check.
            return options.outWidth > 0 && options.outHeight > 0;
        } catch (Throwable t)
        {
            tv.athena.klog.api.KLog.e("YYImageUtils", "%d isn't image file", path);
            return false;
        }
    }

    /**
     * EDIT maps to the camera, so a retake in edit mode opens the camera. A method value outside 0
     * to 3 starts nothing.
     */
    public void startPick()
    {
        if (takeMethod == Method.TAKE_PHOTO || takeMethod == Method.EDIT)
        {
            takePhotoFromCamera();
        }else if (takeMethod == Method.SELECT_FROM_GALLERY)
        {
            selectPhotoFromGallery();
        }else if (takeMethod == Method.SELECT_FROM_ALBUM)
        {
            pickFromAlbum();
        }
    }

    /**
     * 相机拍照获取图片
     */
    private void takePhotoFromCamera()
    {
        /** CAMERA、WRITE_EXTERNAL_STORAGE、READ_EXTERNAL_STORAGE！*/
        String[] permissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // All the work happens in the grant callback, after CAMERA and both storage permissions
        // are granted.
        PermissionManager.requestPermission(this, permissions, new PermissionManager.PermissionsListener()
        {
            @Override
            public void onPermissionGranted()
            {
                /** “android.media.action.IMAGE_CAPTURE” 使用系统相机*/
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Each capture gets a new timestamped name, kept in a field so onActivityResult
                // and saved state can find the file.
                takePhotoFilePath = "picture_" + System.currentTimeMillis() + ".jpg";

                File file =getTempFile(takePhotoFilePath);
                //兼容Android 7.0
                if (Build.VERSION.SDK_INT < 24)
                {
                    /** 使用Uri类型保存*/
                    Uri imageFileUri = Uri.fromFile(file);
                    // Before API 24 the camera gets a plain file URI for the temp file.
                    i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                } else if (Build.VERSION.SDK_INT < 26){
                    // On API 24 and 25 a MediaStore row is inserted with DATA set to the temp file
                    // path, and its content URI is passed instead of a file URI.
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    final Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                } else {
                    // From API 26 an empty MediaStore row is inserted for the camera to write
                    // into, and its URI is kept in cameraUri for handleCameraResult.
                    ContentValues contentValues = new ContentValues(0);
                    cameraUri =
                            getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                }
                // Removes any file already at the target path before the capture starts.
                file.delete();
                try
                {
                    // A launch failure is only logged; no result is set and nothing else is
                    // started.
                    startActivityForResult(i, REQ_TAKE_PHOTO);
                } catch (Exception anfe)
                {
                    tv.athena.klog.api.KLog.e("PictureTakerActivity", "takePotoFromCamera fail, %s", anfe);
                }
            }
        });
    }


    /**
     * 从图库中选择图片
     */
    private void selectPhotoFromGallery()
    {
        String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionManager.requestPermission(this, permissions, new PermissionManager.PermissionsListener()
        {
            @Override
            public void onPermissionGranted()
            {
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_PICK);
                try
                {
                    startActivityForResult(i, REQ_SELECT_PHOTO);
                } catch (Exception anfe)
                {
                    tv.athena.klog.api.KLog.e("PictureTakerActivity", "selectPhoto fail, %s", anfe);
                }
            }
        });

    }

    private void pickFromAlbum() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionManager.requestPermission(PictureTakerActivity.this, permissions, new PermissionManager.PermissionsListener() {
            @Override
            public void onPermissionGranted() {
            //相册选择图片！

                AlbumPickParams params = new AlbumPickParams();
                params.setPictureAmount(pictureAmount);
                params.setMaxSize(maxSize);
                final String confirmButtonText = getResources().getString(R.string.str_photos_selected_sure);
                params.setConfirmText(confirmButtonText);
                if (selectedPaths != null && !selectedPaths.isEmpty())
                {
                    params.setSelectedPaths(selectedPaths);
                }

                // Multi-select is always on here whatever the style, and pictureAmount sets the
                // cap.
                params.setMultiSelect(true);
                // Results return under REQ_SELECT_MULTI_PHOTO_FROM_ALBUM and are read from
                // result_params_selected_paths.
                AlbumPickActivity.start(PictureTakerActivity.this, REQ_SELECT_MULTI_PHOTO_FROM_ALBUM, params.build());
            }
        });
    }



    /**
     * 最后的步骤，交付选择的图片！
     */
    private void deliverResult(String[] paths, int source)
    {
        // Stored first so that onSaveInstanceState saves the delivered paths and a recreated
        // activity can hand them to its new controller.
        resultPaths = paths;
        controller.onResult(paths, source);
    }

    /**
     * 检查所有的路径是不是图片
     */
    private boolean areAllImages(String[] imagePaths)
    {
        // Null or empty input counts as no images. One failing path rejects the whole array, so
        // {a.jpg, notes.txt} gives false if notes.txt does not decode.
        if (imagePaths == null || imagePaths.length == 0)
        {
            return false;
        }
        for (int i = 0; i < imagePaths.length; i++)
        {
            if (!isImageFile(imagePaths[i]))
            {
                return false;
            }
        }
        return true;
    }

    public static File getTempFile(String imagePathName)
    {
        // Uses the application context, so it needs no activity instance and can be called
        // statically.
        return tv.athena.util.file.FileHelper.getTempFile(AppContext.getContext(), imagePathName);
    }

    /**
     * Contract between this activity and its view controller. getContentView is called in
     * onCreate, and onResult receives image paths with a source code matching Method. onCancel
     * runs on back press before super finishes the activity.
     */
    public interface IController
    {
        View getContentView();

        void onResult(String[] paths, int source);

        void onCancel();
    }


}
