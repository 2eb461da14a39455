/*
 * Shows the device's local pictures and videos in a grid grouped by folder, lets the user pick one
 * or several, and hands the picks to the host activity after compressing them. The presenter loads
 * the folders and calls back into showData, which fills the folder and resource adapters. The
 * resource adapter also holds the current selection, and every click, confirm and result path
 * reads it. A confirm, a single pick without cropping, or a finished crop all end in
 * compressAndReturn. That method compresses on a worker thread and posts the list to the host,
 * which must implement RSCallback.
 */
package com.dralavo.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.imageselector.adapter.ItemClickListener;
import com.dralavo.imageselector.adapter.ResourceAdapter;
import com.dralavo.imageselector.adapter.ResourceFolderAdapter;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.loader.LocalResourceFolder;
import com.dralavo.imageselector.luban.Luban;
import com.dralavo.imageselector.luban.OnRenameListener;
import com.dralavo.imageselector.media.MediaFileUtils;
import com.dralavo.imageselector.mvp.IResourceSelectorView;
import com.dralavo.imageselector.mvp.ResourceSelectorPresenter;
import com.dralavo.imageselector.upload.UploadPaths;
import com.dralavo.imageselector.upload.Video540pStrategy;
import com.dralavo.imageselector.utils.ClassUtils;
import com.dralavo.imageselector.widget.GridItemDecoration;
import com.guoxiaoxing.phoenix.compress.video.VideoCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceSelectorFragment extends RSBaseFragment implements IResourceSelectorView {

    /**
     * Stores the config under the "CONFIG" argument key, the same key onViewCreated reads back.
     * ResourceConfig has to be Serializable for putSerializable to accept it.
     */
    static ResourceSelectorFragment newInstance(ResourceConfig config) {
        Bundle args = new Bundle();
        args.putSerializable("CONFIG", config);
        ResourceSelectorFragment fragment = new ResourceSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created in initPresenter only when a config exists, so it can stay null; releasePresenter
     * and onDestroy check for that.
     */
    private ResourceSelectorPresenter presenter;

    private ResourceConfig config;
    /**
     * Taken from the config in initViews and may be null or empty, in which case clicks skip
     * filtering entirely.
     */
    private List<SelectableFilter> selectableFilters;

    private TextView titleText;
    private ViewGroup actionBarLayout;

    private TextView confirmText;

    private TextView currentFolderText;
    private ImageView folderTriangle;

    private View folderBgView;
    private FrameLayout folderLayout;
    private RecyclerView folderRecycler;

    private View bottomLayout;
    private View loadingBackground;
    private View loadingProgress;

    private ResourceAdapter resourceAdapter;
    private ResourceFolderAdapter folderAdapter;

    private TextView cancelText;
    private TextView bottomConfirmText;
    private View bottomBarRl;

    /**
     * Set just before the crop screen is launched, and read when request 88 returns OK. It is kept
     * in saved instance state.
     */
    private File cropOutputFile; // 裁剪输出文件

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the crop target path written by onSaveInstanceState, so a crop result that
        // arrives after the fragment is recreated still finds the file it was written to.
        if (savedInstanceState != null) {
            String cropPath = savedInstanceState.getString("CROP_OUTPUT");
            if (cropPath != null) {
                cropOutputFile = new File(cropPath);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cropOutputFile != null) {
            outState.putString("CROP_OUTPUT", cropOutputFile.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ImageSelectorRes.LayoutRes2.rs_fragment_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle extras = getArguments();
        // A missing arguments Bundle and a missing config are treated the same way: a toast, and
        // no views or adapters are set up. initPresenter and onActivityCreated check config for
        // that reason.
        config = extras == null ? null : (ResourceConfig) extras.getSerializable("CONFIG");
        if (config == null) {
            Toast.makeText(view.getContext(), "ResourceConfig "
                    + getString(ImageSelectorRes.StringRes2.rs_select_param_error), Toast.LENGTH_SHORT).show();
            return;
        }

        initViews(view);
        bindListeners(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // updateConfirmButton reads the adapter's selection, so it can only run once initViews has
        // built the adapter, which happens only when a config was found.
        if (config != null) {
            updateConfirmButton();
        }
    }

    /**
     * Looks up every view, applies bar visibility, then builds the resource grid and the folder
     * list with one shared image loader. The loader class named in the config is created by
     * reflection, and a null result stops the fragment with a RuntimeException. Grid spacing is
     * 2dp rounded to whole pixels: at density 3.0, 3.0 * 2 + 0.5 = 6.5, which the cast turns into
     * 6.
     */
    private void initViews(View view) {
        titleText = view.findViewById(ImageSelectorRes.IdRes2.title_tv);
        actionBarLayout = view.findViewById(ImageSelectorRes.IdRes2.actoinbar_layout);
        confirmText = view.findViewById(ImageSelectorRes.IdRes2.confirm_tv);

        currentFolderText = view.findViewById(ImageSelectorRes.IdRes2.curr_folder_tv);
        folderTriangle = view.findViewById(ImageSelectorRes.IdRes2.triangle);

        folderBgView = view.findViewById(ImageSelectorRes.IdRes2.folder_bg_view);
        folderLayout = view.findViewById(ImageSelectorRes.IdRes2.folder_layout);
        bottomLayout = view.findViewById(ImageSelectorRes.IdRes2.bottom_layout);
        loadingProgress = view.findViewById(ImageSelectorRes.IdRes2.loading_pb);
        folderRecycler = view.findViewById(ImageSelectorRes.IdRes2.folder_recycler_view);
        loadingBackground = view.findViewById(ImageSelectorRes.IdRes2.loading_background);

        cancelText = view.findViewById(ImageSelectorRes.IdRes2.cancel_tv);
        bottomConfirmText = view.findViewById(ImageSelectorRes.IdRes2.bottom_confirm_tv);
        bottomBarRl = view.findViewById(ImageSelectorRes.IdRes2.bottom_layout_rl);

        RecyclerView resRecyclerView = view.findViewById(ImageSelectorRes.IdRes2.res_recycler_iew);

        applyBarVisibility();

        ImageLoader imageLoader = ClassUtils.newInstance(config.getImageLoader());
        if (imageLoader == null) {
            throw new RuntimeException("Unable to instantiate ImageLoader " + config.getImageLoader() +
                    ": make sure class name exists, is public, and has an empty constructor that is public");
        }

        selectableFilters = config.getSelectableFilters();

        final float density = getResources().getDisplayMetrics().density;

        resourceAdapter = new ResourceAdapter(view.getContext(), imageLoader, config.getSelectedList(),
                selectableFilters, config.isMultiSelect());
        resourceAdapter.setRecyclerView(resRecyclerView);
        resourceAdapter.setMaxSelectable(config.getMaxNumber());
        resRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), config.getSpanCount()));
        resRecyclerView.addItemDecoration(new GridItemDecoration((int) (density * 2 + 0.5), 0));
        resRecyclerView.setAdapter(resourceAdapter);

        folderAdapter = new ResourceFolderAdapter(view.getContext(), imageLoader);
        folderRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                view.getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(view.getContext(),
                ImageSelectorRes.DrawableRes2.mp_folder_item_divider);
        if (divider != null) {
            divider.setBounds(0, 0, getResources().getDisplayMetrics().widthPixels, 1);
            dividerItemDecoration.setDrawable(divider);
        }
        folderRecycler.addItemDecoration(dividerItemDecoration);
        folderRecycler.setAdapter(folderAdapter);
    }

    /**
     * Only ever hides bars, never shows them, so the layout's own visibility applies when the
     * config asks for a bar.
     */
    private void applyBarVisibility() {
        if (!config.isShowTitleBar()) {
            actionBarLayout.setVisibility(View.GONE);
        }

        if (!config.isShowBottomBar()) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Back and cancel finish the host without setting a result here. Both confirm buttons go to
     * confirmSelection, and the bottom bar toggles the folder panel. Item clicks in both lists are
     * also wired here.
     */
    private void bindListeners(View view) {
        view.findViewById(ImageSelectorRes.IdRes2.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        bottomConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        // Toggles by the panel's visibility, which hideFolderList sets to GONE only when its
        // animation ends. A tap during the hide animation therefore still counts as shown.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFolderListShown()) {
                    hideFolderList();
                } else {
                    showFolderList();
                }
            }
        });

        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderList();
            }
        });

        resourceAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions outside the adapter's current range are ignored.
                if (position >= 0 && position < resourceAdapter.getItemCount()) {
                    LocalResource res = resourceAdapter.getResource(position);
                    onResourceClicked(res, position);
                }
            }
        });

        // Picking a folder marks it selected, swaps the grid to that folder's resources, updates
        // the label and closes the panel.
        folderAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && position < folderAdapter.getItemCount()) {
                    LocalResourceFolder folder = folderAdapter.getFolder(position);
                    folderAdapter.setSelectedFolder(folder);
                    resourceAdapter.setResources(folder.getResourceList());
                    currentFolderText.setText(folder.getName());
                    hideFolderList();
                }
            }
        });
    }

    /**
     * Builds the presenter from the config's normalized type and display filters, attaches this
     * fragment as its view and starts loading; loaded folders come back through showData.
     */
    @Override
    void initPresenter() {
        // Without a config there is nothing to load; only the toast is shown.
        if (config == null) {
            return;
        }
        presenter = new ResourceSelectorPresenter(getContext(),
                getLoaderManager(),
                MediaFileUtils.normalizeType(config.getType()),
                config.getDisplayFilters());
        presenter.attachView(this);
        presenter.loadData();
    }

    /**
     * 更新选择按钮内容显示
     */
    private void updateConfirmButton() {
        // In multi-select the bottom button shows the selected count and is disabled at zero. In
        // single-select the whole bottom row is hidden, because a tap there crops or confirms at
        // once.
        if (config.isMultiSelect()) {
            int count = resourceAdapter.getSelectedResources().size();
            bottomConfirmText.setText(getString(ImageSelectorRes.StringRes2.rs_select_confirm_selnum, count));
            bottomConfirmText.setEnabled(count > 0);
            bottomConfirmText.setVisibility(View.VISIBLE);
        } else {
            bottomBarRl.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前文件夹
     *
     * @param name 名称
     * @param list 这个目录的资源列表
     */
    private void setCurrentFolder(String name, List<LocalResource> list) {
        // A null name shows as empty text; the list replaces the grid's contents.
        currentFolderText.setText(name == null ? "" : name);
        resourceAdapter.setResources(list);
    }

    /**
     * Handles a grid tap according to the selection mode. In multi-select, tapping a selected item
     * deselects it with no checks. Selecting a new item must first pass every filter in order,
     * stopping at the first refusal, and then the count check. For example, with a maximum of 9
     * and 9 already selected, a toast appears and nothing changes. In single-select, the item is
     * selected after the filters and then goes to cropping or straight to confirmation.
     */
    private void onResourceClicked(@NonNull LocalResource res, int position) {
        if (config.isMultiSelect()) {
            if (resourceAdapter.isPositionSelected(position)) {
                resourceAdapter.toggleSelection(res);
            } else {
                if (selectableFilters != null && selectableFilters.size() > 0) {
                    for (SelectableFilter selectableFilter : selectableFilters) {
                        if (!selectableFilter.selectable(
                                titleText.getContext(), resourceAdapter.getSelectedResources(), res)) {
                            return;
                        }
                    }
                }
                // The limit is checked after the filters, so a filter that refuses an item is
                // consulted before the limit toast can appear.
                if (resourceAdapter.getSelectedResources().size() >= config.getMaxNumber()) {
                    showToast(getString(
                            ImageSelectorRes.StringRes2.rs_select_max_select_num,
                            config.getMaxNumber()));
                    return;
                }
                resourceAdapter.toggleSelection(res);
            }

            updateConfirmButton();
        } else {
            if (selectableFilters != null && selectableFilters.size() > 0) {
                for (SelectableFilter selectableFilter : selectableFilters) {
                    if (!selectableFilter.selectable(
                            titleText.getContext(), resourceAdapter.getSelectedResources(), res)) {
                        return;
                    }
                }
            }
            // Selecting before the branch matters for the non-crop path, since confirmSelection
            // reads the adapter's selection. The crop path instead returns only the crop output
            // file.
            resourceAdapter.toggleSelection(res);
            if (needsCrop(res)) {
                startCrop(res);
            } else {
                confirmSelection();
            }
        }
    }

    /**
     * Only pictures are ever cropped; other types skip cropping even when the config asks for it.
     */
    private boolean needsCrop(LocalResource res) {
        if (res.type != LocalResource.TYPE_PIC) {
            return false;
        }

        return config.needCrop();
    }

    /**
     * The aspect ratio is copied only when auto-aspect is off and at least one side is positive;
     * otherwise the crop option keeps its own defaults. The output file is created and remembered
     * before launch so onActivityResult can pick it up under request code 88.
     */
    private void startCrop(@NonNull LocalResource res) {
        ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
        if (!config.isAutoAspect() && (config.getCropAspectX() > 0 || config.getCropAspectY() > 0)) {
            cropOption.aspectX = config.getCropAspectX();
            cropOption.aspectY = config.getCropAspectY();
        }
        cropOption.outputX = config.getCropOutputX();
        cropOption.outputY = config.getCropOutputY();
        cropOption.outputFormat = MediaFileUtils.clampFileType(config.getCropOutputFormat());
        cropOutputFile = MediaFileUtils.createCacheFile(titleText.getContext(), cropOption.outputFormat);
        ResourceImageCropActivity.startForResult(
                this,
                Uri.fromFile(new File(res.path)),
                Uri.fromFile(cropOutputFile),
                cropOption, 88);
    }

    /**
     * Compresses whatever is currently selected. An empty selection still goes through and
     * delivers an empty list.
     */
    private void confirmSelection() {
        final ArrayList<LocalResource> list = resourceAdapter.getSelectedResources();
        compressAndReturn(list);
    }

    /**
     * Splits the list into pictures and everything else, shows the loading view and resolves both
     * output directories on the calling thread. The rest runs on AsyncTask's shared pool. Images
     * are compressed together first and videos one by one after, so the result lists all images
     * before all videos whatever the selection order. Any failure falls back to the original items
     * instead of dropping them.
     */
    private void compressAndReturn(@NonNull final ArrayList<LocalResource> list) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // deliverResult later casts the activity to RSCallback on the UI thread, so this check
        // fails early with a clear message instead.
        if (!(activity instanceof RSCallback)) {
            throw new RuntimeException(
                    activity.toString() + " must implements " + RSCallback.class.toString());
        }

        final List<String> imagePaths = new ArrayList<>(list.size());
        final List<LocalResource> videoPaths = new ArrayList<>();
        final List<LocalResource> imageList = new ArrayList<>();
        for (LocalResource res : list) {
            if (res.type == LocalResource.TYPE_PIC) {
                imagePaths.add(res.path);
                imageList.add(res);
            } else {
                videoPaths.add(res);
            }
        }

        final ArrayList<LocalResource> resultList = new ArrayList<>(list.size());

        showLoadingView();

        final String imageOutputDir = getImageCompressDir();
        final String videoOutputDir = getVideoCompressDir();

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (imageList.size() > 0) {
                    try {
                        final List<File> files = Luban.with(requireContext())
                                .load(imagePaths)
                                .setFocusAlpha(true)
                                .setTargetDir(imageOutputDir)
                                .ignoreBy(100)
                                .setRenameListener(new OnRenameListener() {
                                    @Override
                                    public String rename(String filePath) {
                                        // Compressed images are always named with ".png": for
                                        // "/sdcard/DCIM/a.jpg" the name is a timestamp followed by
                                        // "_a.png".
                                        return buildOutputName(filePath, ".png");
                                    }
                                }).get();
                        // Each result is built from a returned compressed file, not from the
                        // originally selected item.
                        for (File file : files) {
                            resultList.add(LocalResource.createImageTypeLocalResource(file));
                        }
                    } catch (Exception e) {
                        Log.e("ResourceSelector", "compress image failed, " + e.getMessage(), e);
                        // 压缩失败时返回原图
                        resultList.addAll(imageList);
                    }
                }

                for (LocalResource resource: videoPaths) {
                    String srcVideoPath = resource.path;
                    // With an empty extension, buildOutputName keeps the source's own, so
                    // "clip.mp4" becomes the timestamp plus "_clip.mp4" inside the video cache
                    // directory.
                    String targetVideoPath = videoOutputDir + File.separator +
                            buildOutputName(srcVideoPath, "");
                    try {
                        String videoPath = VideoCompressor.with().syncTranscodeVideo(
                                srcVideoPath,
                                targetVideoPath,
                                new Video540pStrategy());

                        // A null path from the transcoder, or no resource built from it, keeps the
                        // original video in the result.
                        LocalResource videoRes = null;
                        if (videoPath != null) {
                            videoRes = LocalResource.createVideoTypeLocalResource(new File(videoPath));
                        }

                        if (videoRes != null) {
                            resultList.add(videoRes);
                        } else {
                            resultList.add(resource);
                        }
                    } catch (Exception e) {
                        Log.e("ResourceSelector", "compress video failed, " + e.getMessage() +
                                " src file path = " + srcVideoPath, e);
                        // 压缩失败时返回原视频
                        resultList.add(resource);
                    }
                }

                // Still on the worker thread; deliverResult moves the hand-off to the UI thread.
                deliverResult(resultList);
            }
        });
    }

    /**
     * Returns the image cache directory path, creating it and any missing parents first.
     */
    private String getImageCompressDir() {
        String outputDir = UploadPaths.getImageCacheDir(requireContext());
        File outputDirFile = new File(outputDir);
        if (!outputDirFile.exists()) {
            outputDirFile.mkdirs();
        }
        return outputDir;
    }

    /**
     * Same as getImageCompressDir, for the video cache directory.
     */
    private String getVideoCompressDir() {
        String outputDir = UploadPaths.getVideoCacheDir(requireContext());
        File outputDirFile = new File(outputDir);
        if (!outputDirFile.exists()) {
            outputDirFile.mkdirs();
        }
        return outputDir;
    }

    /**
     * The result is dropped when the activity is gone or destroyed. Otherwise, on the UI thread,
     * it hides the loading view, passes the list to the host through RSCallback and then clears
     * the adapter's selection.
     */
    private void deliverResult(@NonNull final ArrayList<LocalResource> resultList) {
        final Activity activity = getActivity();
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingView();
                ((RSCallback)activity).onReturnResult(resultList);
                resourceAdapter.getSelectedResources().clear();
            }
        });
    }

    /**
     * Uses the last path segment after "/" and builds the timestamp, "_", the name without
     * extension, then ext. A null or empty ext falls back to the source's own extension, which is
     * empty when the name has no dot, so "clip" stays the timestamp plus "_clip".
     */
    private String buildOutputName(String filePath, String ext) {
        String timestamp = UploadPaths.createTimestampName();
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        if (ext == null || ext.isEmpty()) {
            ext = getExtension(fileName);
        }
        return  timestamp + "_" + stripExtension(fileName) + ext;
    }

    /**
     * Cuts at the last dot: "a.b.jpg" gives "a.b", and ".nomedia" gives "". A name with no dot, as
     * well as null or empty input, comes back unchanged.
     */
    private String stripExtension(String path) {
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('.');
            if (i > -1 && i < path.length()) {
                return path.substring(0, i);
            }
        }
        return path;
    }

    /**
     * Returns the text from the last dot, dot included: "a.b.jpg" gives ".jpg". No dot, null or
     * empty input gives "".
     */
    private String getExtension(String path) {
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('.');
            if (i > -1 && i < path.length()) {
                return path.substring(i);
            }
        }
        return "";
    }

    /**
     * The panel becomes visible at once while the background fades in and the list slides up; the
     * handle arrow switches to its close state.
     */
    private void showFolderList() {
        folderLayout.setVisibility(View.VISIBLE);

        Animation alphaInAnimation = AnimationUtils.loadAnimation(getActivity(), ImageSelectorRes.AnimRes.rs_alpha_in);
        folderBgView.startAnimation(alphaInAnimation);

        Animation slideInAnimation = AnimationUtils.loadAnimation(getActivity(), ImageSelectorRes.AnimRes.rs_slide_in_from_bottom);
        folderRecycler.startAnimation(slideInAnimation);

        folderTriangle.setImageResource(ImageSelectorRes.DrawableRes2.rs_ic_folder_handle_triangle_close);
    }

    /**
     * One listener is shared by both animations, so GONE is set when either of them ends, and
     * until then the panel counts as shown. The arrow switches to its open state immediately.
     */
    private void hideFolderList() {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        Animation alphaOutAnimation = AnimationUtils.loadAnimation(getActivity(), ImageSelectorRes.AnimRes.rs_alpha_out);
        alphaOutAnimation.setAnimationListener(animationListener);
        folderBgView.startAnimation(alphaOutAnimation);

        Animation slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), ImageSelectorRes.AnimRes.rs_slide_out_to_bottom);
        slideOutAnimation.setAnimationListener(animationListener);
        folderRecycler.startAnimation(slideOutAnimation);

        folderTriangle.setImageResource(ImageSelectorRes.DrawableRes2.rs_ic_folder_handle_triangle_open);
    }

    private boolean isFolderListShown() {
        return folderLayout.getVisibility() == View.VISIBLE;
    }

    protected void showToast(String msg) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Also used by compressAndReturn to cover compression, alongside the presenter's own use
     * through the view interface.
     */
    @Override
    public void showLoadingView() {
        loadingBackground.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        loadingBackground.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Keeps the folder the user already picked across reloads and falls back to the first folder
     * when none is picked yet. With no folders, the label and grid are emptied. The chosen folder
     * is passed to the folder adapter together with the new list.
     */
    @Override
    public void showData(List<LocalResourceFolder> folderList) {
        // 设置文件夹内容
        LocalResourceFolder selectedFolder = folderAdapter.getSelectedFolder();
        if (selectedFolder == null && folderList != null && folderList.size() > 0) {
            selectedFolder = folderList.get(0);
        }
        if (selectedFolder == null) {
            setCurrentFolder("", new ArrayList<LocalResource>());
        } else {
            setCurrentFolder(selectedFolder.getName(), selectedFolder.getResourceList());
        }
        folderAdapter.setFolders(folderList, selectedFolder);
    }

    /**
     * Answers the view interface's destroyed query with whether the fragment is detached.
     */
    @Override
    public boolean isDestroy() {
        return isDetached();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop continues. The result is the crop output file alone, compressed
        // and delivered like any other pick.
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 88) && resultCode == Activity.RESULT_OK) {
            final ArrayList<LocalResource> list = new ArrayList<>();
            list.add(LocalResource.createImageTypeLocalResource(cropOutputFile));
            compressAndReturn(list);
        }
    }

    /**
     * 文件夹列表显示时将其隐藏
     *
     * @return boolean 是否拦截事件
     */
    public boolean handleBackPress() {
        if (isFolderListShown()) {
            hideFolderList();
            return true;
        }
        return false;
    }

    /**
     * Releases the presenter without detaching it or clearing the reference; onDestroy does the
     * full teardown.
     */
    public void releasePresenter() {
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter.destroy();
            presenter = null;
        }
    }
}
