/*
 * Previews photos full-screen in an ImagePagerFragment, with a checkbox that selects or unselects
 * the photo on screen. The photos come either from the launch extras or from an asynchronous
 * PhotoPickHelper load of one bucket or of all photos. The pager is built once the list is known.
 * In touch-sort mode the selection is an ordered list of paths, seeded from params_selected_paths
 * and capped at pictureAmount. Otherwise the selection is the selected flag on each PhotoInfo, and
 * the cap also counts the paths chosen before this screen opened. The finish button stays enabled
 * only while something is selected. Back, the back icon and finish all return RESULT_OK with the
 * photo list.
 */
package com.dorvarex.callme.feedback.photopick;

import com.dorvarex.callme.photopick.AlbumInfo;
import com.dorvarex.callme.photopick.IPhotoPickCallback;
import com.dorvarex.callme.photopick.ImagePagerFragment;
import com.dorvarex.callme.photopick.PhotoInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dorvarex.callme.commonresource.dialog.NormalDialog;
import com.dorvarex.callme.feedback.R;
import com.dorvarex.callme.framework.platform.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.athena.util.FP;

/**
 * 描述：预览界面
 */
public class PhotoPickPreviewActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IPhotoPickCallback, ImagePagerFragment.OnImageChangeListener {

    // 当前界面被选中的预览图的位置
    private int currentPosition = -1;
    /**
     * Each entry's selected flag drives the checkbox and is the selection itself in the
     * non-touch-sort mode.
     */
    private ArrayList<PhotoInfo> photos;
    private ImagePagerFragment pagerFragment;
    private ImageView backView;
    private Button finishButton;
    private CheckBox checkBox;
    private int pictureAmount;      // 可选最大图片数量
    /**
     * maxSize is compared in bytes with File.length(). The default leaves the size unlimited.
     */
    private int maxSize = Integer.MAX_VALUE;
    /**
     * This chooses which of the two selection models onCheckedChanged and the finish button use.
     */
    private boolean touchSort;
    /**
     * This keeps the order in which paths were selected. It is saved with the instance state and
     * returned in touch-sort mode.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    // 加载界面之前的 已选择的图片数量
    private int initialSelectedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_photo_pick_preview);
        // onSaveInstanceState writes the launch extras plus the current state, so both sources
        // carry the same keys. The launch intent must have extras.
        Bundle args = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;

        checkBox = (CheckBox) findViewById(R.id.photo_pick_preview_check);
        backView = (ImageView) findViewById(R.id.photo_pick_preview_back);
        finishButton = (Button) findViewById(R.id.photo_pick_preview_finish);

        touchSort = args.getBoolean("params_touch_sort", false);

        // A missing position reads as 0.
        currentPosition = args.getInt("params_preview_position");
        photos = args.getParcelableArrayList("params_preview_photos");

        // For an out-of-range position the checkbox keeps its layout default.
        if (photos != null && !photos.isEmpty() && currentPosition >= 0 && currentPosition < photos.size()) {
            // 设置默认的复选框选项
            boolean selected = photos.get(currentPosition).selected;
            checkBox.setChecked(selected);
        }

        // The listener is attached only after the initial setChecked, so setting the starting
        // state does not run the selection logic.
        checkBox.setOnCheckedChangeListener(this);
        backView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // 初始化 完成按钮状态
        finishButton.setEnabled(touchSort ? !FP.empty(args.getStringArrayList("params_selected_paths")) : getSelectedPhotos().size() > 0);

        // With no amount given this is 0, and every attempt to check a photo is refused in both
        // modes: in touch-sort mode 0 + 1 > 0, and in the other mode n >= 0.
        pictureAmount = args.getInt("params_picture_amount", 0);
        maxSize = args.getInt("params_picture_max_size", Integer.MAX_VALUE);

        ArrayList<String> previousPhotos =
                args.getStringArrayList("params_selected_paths");
        // In the non-touch-sort mode these earlier paths count against the cap without being
        // flagged on any photo here.
        if (!FP.empty(previousPhotos)) {
            initialSelectedCount = previousPhotos.size();

            selectedPaths.addAll(previousPhotos);
        }

        // With no photos passed in, they are loaded asynchronously, and onPhotoInfos builds the
        // pager. A non-empty bucket id limits the load to that album.
        if (photos == null || photos.isEmpty()) {
            String bucketId = args.getString("params_bucket_id");
            if (!TextUtils.isEmpty(bucketId)) {
                PhotoPickHelper.getInstance().loadPhotosInAlbum(this, bucketId, this);
            } else {
                PhotoPickHelper.getInstance().loadAllPhotos(this, this);
            }
        } else {
            loadPagerFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getIntent().getExtras() != null) {
            // The extras are copied first so that the three live values written after them
            // overwrite the launch values.
            outState.putAll(getIntent().getExtras());
        }
        outState.putInt("params_preview_position", currentPosition);
        outState.putParcelableArrayList("params_preview_photos", photos);
        outState.putStringArrayList("params_selected_paths", selectedPaths);
    }

    @Override
    public void onAlbumInfos(List<AlbumInfo> albumInfos) {

    }

    @Override
    public void onPhotoInfos(List<PhotoInfo> photoInfos) {
        // The loaded list is copied, and each photo's flag is rebuilt from selectedPaths by image
        // path. A photo whose path is among the earlier choices starts out checked.
        photos = new ArrayList<>(photoInfos);

        for (PhotoInfo photo : photos) {
            photo.selected = selectedPaths.contains(photo.image);
        }
        if (touchSort) {
            //要选中的图片数>0时，可以点击完成
            finishButton.setEnabled(selectedPaths.size() > 0 ? true : false);
        } else {
            //选中的图片数>0时，可以点击完成
            finishButton.setEnabled(getSelectedPhotos().size() > 0 ? true : false);
        }
        loadPagerFragment();
    }

    /**
     * The pager only gets image paths, and it opens at currentPosition.
     */
    private void loadPagerFragment() {
        ArrayList<String> photoPaths = new ArrayList<>(photos.size());
        for (PhotoInfo photo : photos) {
            photoPaths.add(photo.image);
        }

        pagerFragment = ImagePagerFragment.newInstance(photoPaths, currentPosition);
        pagerFragment.setOnImageChangeListener(this);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.photo_pick_preview_gallery, pagerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onPrevRequest() {

    }

    @Override
    public void onNextRequest() {

    }

    @Override
    public void onImageChange(int oldPosition, int newPosition, String path) {
        // currentPosition and the checkbox both follow the callback's oldPosition argument. The
        // path argument is not used.
        currentPosition = oldPosition;
        // 避免 对 checkBox 的修改 触发状态监听回调
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(photos.get(oldPosition).selected);
        checkBox.setOnCheckedChangeListener(PhotoPickPreviewActivity.this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (photos != null && !photos.isEmpty()) {
            // This stops an index error when the position does not match the list.
            if (currentPosition < 0 || currentPosition >= photos.size()) {
                tv.athena.klog.api.KLog.i("PhotoPickPreviewActivity", "onCheckedChanged IndexOutOfBounds size=" + photos.size() + "mCurrentPosition=" + currentPosition);
                return;
            }
            PhotoInfo info = photos.get(currentPosition);
            if (touchSort) {
                // 要限制图片数
                if (isChecked) {
                    //上限的时候
                    if (selectedPaths.size() + 1 > pictureAmount) {
                        // Unchecking here calls this method again with isChecked false, and that
                        // call goes through the removal branch. For example, with pictureAmount 3
                        // and 3 paths already chosen, 3 + 1 > 3, so the check is refused.
                        buttonView.setChecked(false);
                        showLimitDialog(getString(R.string.str_photos_dialog_limit_title),
                                String.format(getString(R.string.str_photos_selected_limit), pictureAmount), true);
                        return;
                    }

                    // File.length() gives 0 for a missing file, so an unreadable path passes this
                    // limit. For example, a 6 MB file with maxSize 5,000,000 is refused.
                    if (!FP.empty(info.image) && new File(info.image).length() > maxSize) {
                        buttonView.setChecked(false);
                        showLimitDialog(getString(R.string.str_photos_dialog_limit_title),
                                String.format(getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize)), true);
                        return;
                    }
                    selectedPaths.add(photos.get(currentPosition).image);
                    info.selected = true;
                } else {
                    //移除
                    List<String> cache = new ArrayList<String>();
                    // Matches are collected first and removed afterwards, because removing from
                    // selectedPaths while looping over it would throw. Every copy of the current
                    // path is removed.
                    for (String path : selectedPaths) {
                        if (path.equals(photos.get(currentPosition).image)) {
                            cache.add(path);
                        }
                    }
                    selectedPaths.removeAll(cache);
                    info.selected = false;
                }
                //要选中的图片数>0时，可以点击完成
                finishButton.setEnabled(selectedPaths.size() > 0 ? true : false);
            } else {
                // The flagged photos are counted before the current one is flagged. For example, 2
                // earlier paths plus 1 flagged here against an amount of 3 gives 3 >= 3, so the
                // check is refused.
                if (isChecked && (initialSelectedCount + getSelectedPhotos().size() >= pictureAmount)) {
                    buttonView.setChecked(false);
                    showLimitDialog(getString(R.string.str_photos_dialog_limit_title),
                            String.format(getString(R.string.str_photos_selected_limit), pictureAmount), true);
                } else if (!FP.empty(info.image) && new File(info.image).length() > maxSize) {
                    buttonView.setChecked(false);
                    showLimitDialog(getString(R.string.str_photos_dialog_limit_title),
                            String.format(getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize)), true);
                } else {
                    // The flag is set only after both limits pass, and unchecking clears it here.
                    photos.get(currentPosition).selected = isChecked;
                }
                //选中的图片数>0时，可以点击完成
                finishButton.setEnabled(getSelectedPhotos().size() > 0 ? true : false);
            }
        }
    }

    /**
     * 获取所选的图片
     *
     * @return 已选择的图片
     */
    public ArrayList<PhotoInfo> getSelectedPhotos() {
        // This returns a new list each time, in list order, and an empty one while photos is still
        // null.
        ArrayList<PhotoInfo> selectedPhotos = new ArrayList<>();
        if (photos == null) {
            return selectedPhotos;
        }
        for (PhotoInfo photo : photos) {
            if (photo.selected) {
                selectedPhotos.add(photo);
            }
        }

        return selectedPhotos;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_pick_preview_back) {
            Intent data = new Intent();
            // Back and finish both return RESULT_OK with the previewed photos and their selected
            // flags. Choice paths are attached only in touchSort mode.
            if (touchSort) {
                data.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            data.putParcelableArrayListExtra("result_preview_photos", photos);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (id == R.id.photo_pick_preview_finish) {
            Intent data = new Intent();
            if (touchSort) {
                data.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
            }
            data.putParcelableArrayListExtra("result_preview_photos", photos);
            //是否结束选择标识
            data.putExtra("result_preview_finish_pick", true);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() closes the activity, so the system back
        // key returns the same data as the back icon.
        Intent data = new Intent();
        if (touchSort) {
            data.putStringArrayListExtra("params_preview_choice_photos", selectedPaths);
        }
        data.putParcelableArrayListExtra("result_preview_photos", photos);
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * 显示提示对话框
     */
    public void showLimitDialog(String title, String msg, boolean cancelable) {
        // One flag controls both dismissing the dialog with back and dismissing it by a touch
        // outside.
        new NormalDialog.Builder()
                .setTitle(title)
                .setContent(msg)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(cancelable)
                .build()
                .show(this);
    }

}
