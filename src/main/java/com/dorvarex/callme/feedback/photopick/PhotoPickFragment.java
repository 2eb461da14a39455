/*
 * Shows device photos as a grid of rows and lets the user pick up to a configured number of them,
 * then closes the hosting activity with the choice. The fragment reads its options from its
 * arguments, or from saved state that copies them, builds a PhotoGridAdapter and asks
 * PhotoPickHelper to load photos, which arrive through onPhotoInfos. The adapter tracks the
 * selection in PhotoInfo flags and path lists and reports changes through DataChangedListener,
 * which refreshes the counter and the complete button. Results from the preview, camera and album
 * screens come back through onActivityResult. confirmSelection or finishWithPaths end the pick.
 */
package com.dorvarex.callme.feedback.photopick;

import com.dorvarex.callme.photopick.AlbumInfo;
import com.dorvarex.callme.photopick.IPhotoPickCallback;
import com.dorvarex.callme.photopick.PhotoInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorvarex.callme.feedback.R;
import com.dorvarex.callme.framework.glide.ImageLoader2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.athena.klog.api.LogWrapper;
import tv.athena.util.FP;
import tv.athena.util.common.ScreenUtils;
import tv.athena.util.toast.ToastUtil;
import tv.athena.widget.titlebar.SimpleTitleBar;

/**
 * Works in one of three modes set by arguments. In cover mode the first cell is a capture entry
 * and tapping a photo hands its path to the activity. In QR-code mode tapping a photo returns its
 * path at once. The default mode is multi-select with checkboxes, a preview screen and a complete
 * button. The host must be a PhotoPickActivity, since several paths cast getActivity() to it.
 */
public class PhotoPickFragment extends Fragment implements IPhotoPickCallback {
    private View albumsView;
    private TextView countText;
    private PhotoGridAdapter adapter;
    private ListView listView;
    private RelativeLayout confirmLayout;
    private TextView completeButton;
    private String folderName;

    private List<PhotoInfo> photoInfos = new ArrayList<>();
    private boolean touchSort;
    private boolean previewCover;
    private boolean qrcodeScan;
    private boolean requestLandscape;
    private int checkboxStyle = 0;
    private String bucketId;
    /**
     * Upper limit on chosen photos, 1 when the argument is missing; it is also the denominator of
     * the counter text.
     */
    private int pictureAmount = 0;
    /**
     * Static so that the static adapter's click listener can read it. It holds the extra key for
     * the QR-code result, and every onCreateView overwrites it, so all instances share the value
     * written last.
     */
    private static String qrcodePicPath;

    private SparseArray<String> pathCache = new SparseArray<>();

    /**
     * The bundle becomes the arguments that onCreateView reads on first creation and that
     * onSaveInstanceState copies into saved state.
     */
    public static PhotoPickFragment newInstance(Bundle params){
        PhotoPickFragment f = new PhotoPickFragment();
        f.setArguments(params);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.feedback_layout_sharp_girl_pick_photos, container, false);

        // Saved state is used when present. onSaveInstanceState puts all arguments into it, so
        // both sources carry the same keys.
        Bundle params ;
        if(savedInstanceState == null){
            params = getArguments();
        }else{
            params = savedInstanceState;
        }

        // Missing keys fall back to one picture, checkbox style 0 (keep the layout's drawable), no
        // album and every mode off.
        pictureAmount = params.getInt("params_picture_amount", 1);
        checkboxStyle = params.getInt("params_item_checkbox_style", 0);
        bucketId = params.getString("params_bucket_id");
        previewCover = params.getBoolean("params_preview_cover",false);
        qrcodeScan = params.getBoolean("params_qrcode_scan", false);
        touchSort = params.getBoolean("params_touch_sort", false);
        ArrayList<String> paths = params.getStringArrayList("params_selected_paths");
        requestLandscape = params.getBoolean("params_request_landscape", false);
        qrcodePicPath = params.getString("params_qrcode_pic_path","");

        listView = (ListView) v.findViewById(R.id.listview);
        confirmLayout = (RelativeLayout) v.findViewById(R.id.albums_confirm);
        // paths may be null, which leaves the adapter with no selected paths; the file size limit
        // defaults to Integer.MAX_VALUE bytes.
        adapter = new PhotoGridAdapter(this, pictureAmount, checkboxStyle, bucketId, paths, touchSort, params.getInt("params_picture_max_size", Integer.MAX_VALUE));
        // The listener has to be in place before any replacePhotos call, because replacePhotos
        // calls it without a null check.
        adapter.setListener(listener);
        adapter.setPreviewCover(previewCover);
        adapter.setQrcodeScan(qrcodeScan);
        // Landscape puts six cells in a row and portrait three; the row layout always has six
        // cells, and getView hides the extra three in portrait.
        adapter.setColumns(requestLandscape ? 6 : 3);
        listView.setAdapter(adapter);
        adapter.setPhotos(photoInfos);

        albumsView = v.findViewById(R.id.albums);
        countText = (TextView) v.findViewById(R.id.count);
        completeButton = (TextView) v.findViewById(R.id.complete);
        // Cover and QR-code modes act on a single tap rather than a multi-selection, so the
        // confirm bar is hidden.
        if(previewCover || qrcodeScan){
            confirmLayout.setVisibility(View.GONE);
        }
        // The first count covers only the passed-in paths, for example two paths with an amount of
        // 9 shows 2/9; dataChanged later recounts from the adapter.
        countText.setText((paths != null ? paths.size() : 0) + "/" + pictureAmount);
        // Tapping the albums view ends the activity with result code 2 and the current paths, not
        // with RESULT_OK.
        albumsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPaths();
            }
        });

        // Button styling always comes from the arguments, not from saved state; -1 or an empty
        // text keeps the layout's own look.
        Bundle arguments = getArguments();
        int complete_background = arguments.getInt("params_complete_button_background_res_id", -1);
        int complete_text_color = arguments.getInt("params_complete_button_text_res_id", -1);
        String complete_text = arguments.getString("params_complete_button_text");
        if(!TextUtils.isEmpty(complete_text)) completeButton.setText(complete_text);
        if(complete_text_color != -1) completeButton.setTextColor(getResources().getColorStateList(complete_text_color));
        if(complete_background != -1) completeButton.setBackgroundResource(complete_background);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        // A given album is loaded at once. With no album, only cover and QR-code modes start a
        // full load; the default mode relies on photos PhotoPickHelper already holds, which
        // onViewCreated picks up.
        if(!FP.empty(bucketId)){
            PhotoPickHelper.getInstance().loadPhotosInAlbum(getActivity(), bucketId, this);
        }else{
            if(previewCover || qrcodeScan){
                PhotoPickHelper.getInstance().loadAllPhotos(getActivity(), this);
            }
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Takes the helper's current photos only while the adapter is empty. In cover mode a blank
        // PhotoInfo is inserted at index 0 of the returned list, and getView draws it as the
        // capture cell.
        List<PhotoInfo> cached = PhotoPickHelper.getInstance().getPhotos();
        if(adapter != null && adapter.getCount() == 0 && cached != null && cached.size() > 0){
            if(previewCover) cached.add(0, new PhotoInfo());
            adapter.setPhotos(cached);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAlbumInfos(List<AlbumInfo> infos) {

    }

    /**
     * Copying every argument lets onCreateView rebuild the same setup from savedInstanceState;
     * this method writes nothing about the current selection.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(getArguments());
    }

    /**
     * Fills only an empty adapter, so a later delivery is ignored until clearPhotos empties the
     * grid, as the album-pick branch below does. getCount counts rows, but it is zero only when
     * there are no photos. In cover mode the blank PhotoInfo goes first, to become the capture
     * cell.
     */
    @Override
    public void onPhotoInfos(List<PhotoInfo> infos) {
        if(adapter != null && infos != null && adapter.getCount() == 0){
            if(previewCover) infos.add(0, new PhotoInfo());
            adapter.replacePhotos(infos);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogWrapper.info("PhotoPickFragment", "onActivityResult requestCode = " + requestCode + "resultCode = " + resultCode);

        // Preview result for request 1001, started by the grid's click listener. In touch-sort
        // mode the preview's choice list replaces selectedPaths, and replacePhotos then rebuilds
        // the sorted order and flags from it. A null or empty photo list makes replacePhotos
        // re-mark the current photos instead.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if(touchSort){
                adapter.selectedPaths.clear();
                if(data.getStringArrayListExtra("params_preview_choice_photos") != null)
                    adapter.selectedPaths.addAll(data.getStringArrayListExtra("params_preview_choice_photos"));
            }
            adapter.replacePhotos(data.getParcelableArrayListExtra("result_preview_photos"));
            if(data.getBooleanExtra("result_preview_finish_pick", false)){
                // Finishing from the preview goes through the complete button, so confirmSelection
                // runs with the updated selection.
                completeButton.performClick();
            }
        }else if(resultCode == Activity.RESULT_OK && requestCode == 0){             //take picture
            // Camera result: the activity supplies the file path. The file is accepted only if its
            // bounds decode to a positive width and height.
            File file = new File(((PhotoPickActivity)getActivity()).getFilePath());
            LogWrapper.info("PhotoPickFragment", "onActivityResult, file = " + file);
            if (isImageFile(file)) {
                ((PhotoPickActivity) getActivity()).onPreviewResult(file.getPath(), true);
            } else {
                LogWrapper.info("PhotoPickFragment", "onActivityResult fail! file is not image.");
                ((PhotoPickActivity) getActivity()).setPreviewVisible(false);
                ToastUtil.show("拍摄图片失败，请重新拍照!");
            }
        }else if(resultCode == Activity.RESULT_OK && requestCode == 1 && data != null){     //pick album
            // Album result: the grid is emptied first so that onPhotoInfos accepts the new load.
            // REQUEST_ALL_PHOTOS loads every photo, and any other non-empty value is treated as an
            // album id. An empty bucket leaves the grid as it was.
            final String bucket = data.getStringExtra("params_bucket_id");
            if (!FP.empty(bucket)) {
                adapter.clearPhotos();
                if ("REQUEST_ALL_PHOTOS".equals(bucket)) {
                    adapter.clearPhotos();
                    PhotoPickHelper.getInstance().loadAllPhotos(getActivity(), this);
                } else {
                    PhotoPickHelper.getInstance().loadPhotosInAlbum(getActivity(), bucket, this);
                }

                folderName = data.getStringExtra("params_folder_name");
                // The chosen folder name becomes the title only in cover mode and only when it is
                // non-empty.
                if (previewCover && folderName != null && folderName.length() > 0) {
                    SimpleTitleBar activity_photo_pick = (SimpleTitleBar) getActivity().findViewById(R.id.title_photo_pick);
                    activity_photo_pick.setTitlte(folderName);
                }
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // Any other outcome that is not a cancel closes the picker with RESULT_OK and no data;
            // a cancelled preview, capture or album choice returns to the grid.
            LogWrapper.info("PhotoPickFragment", "onActivityResult unknown fail!");
            getActivity().setResult(Activity.RESULT_OK, null);
            getActivity().finish();
        }
    }

    /**
     * Writes the selection into the launching intent's extras and returns RESULT_OK. The paths go
     * under both params_selected_paths and result_params_selected_paths, and the flagged PhotoInfo
     * objects under result_params_photos. In touch-sort mode the paths follow check order.
     * Otherwise pending paths come first, then flagged photos in grid order. The PhotoInfo list is
     * always in grid order and holds no pending paths.
     */
    public void confirmSelection() {
        ArrayList<String> paths = collectSelectedPaths();
        ArrayList<PhotoInfo> photos = adapter.getSelectedPhotos();
        if(touchSort){
            paths = adapter.getSortedPaths();
        }

        Bundle params = getActivity().getIntent().getExtras();
        params.putStringArrayList("params_selected_paths", paths);
        params.putStringArrayList("result_params_selected_paths", paths);
        params.putParcelableArrayList("result_params_photos", photos);
        Intent intent = new Intent();
        intent.putExtras(params);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Unlike confirmSelection, this returns result code 2 and carries only params_selected_paths,
     * without the result_ keys or the PhotoInfo list.
     */
    public void finishWithPaths() {
        Bundle params = getActivity().getIntent().getExtras();
        params.putStringArrayList("params_selected_paths", touchSort ? adapter.getSortedPaths() : collectSelectedPaths());
        Intent intent = new Intent();
        intent.putExtras(params);
        getActivity().setResult(2, intent);
        getActivity().finish();
    }

    /**
     * Opens the album list with request code 1, which the album branch of onActivityResult
     * handles. startActivityForResult is called on the activity, so the result is delivered to the
     * activity.
     */
    public void openAlbumPicker() {
        Intent intent = new Intent(getActivity(), AlbumPickActivity.class);
        Bundle params = new Bundle();
        params.putBoolean("params_preview_cover",true);
        params.putBoolean("params_request_landscape", requestLandscape);
        intent.putExtras(params);
        getActivity().startActivityForResult(intent, 1);
    }

    /**
     * Pending paths are earlier selections with no matching loaded photo, so they are kept even
     * when the grid shows another album. Example: passed-in paths [a, b, c] with only a and c in
     * the grid, a before c, give [b, a, c].
     */
    public ArrayList<String> collectSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(adapter.getPendingPaths());
        for(PhotoInfo i : adapter.getSelectedPhotos()){
            paths.add(i.image);
        }
        return paths;
    }

    /**
     * Each list row shows up to columns photos from the flat photos list, drawn into a six-cell
     * row view. Cell clicks and checkbox changes go through the listeners below, which read the
     * bound PhotoInfo from the view tag set in getView.
     */
    public static class PhotoGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private DataChangedListener listener;
        private ArrayList<PhotoInfo> photos = new ArrayList<>();
        private Fragment fragment;
        private int pictureAmount = 0;
        private int maxSize = Integer.MAX_VALUE;
        /**
         * Drawable resource for the checkbox button; 0 keeps the layout's own drawable.
         */
        private int checkboxDrawable;
        private String bucketId;
        /**
         * Paths the caller passed in as selected. The checkbox listeners keep it up to date, it is
         * sent to the preview screen, and markSelected matches photos against it.
         */
        private ArrayList<String> selectedPaths = new ArrayList<>();
        /**
         * Selected paths that matched no photo in the last markSelected call; they still count
         * toward pictureAmount.
         */
        private ArrayList<String> pendingPaths = new ArrayList<>();
        /**
         * Created only in touch-sort mode, where it holds selected paths in check order; it stays
         * null otherwise, so getSortedPaths returns null outside that mode.
         */
        private ArrayList<String> sortedPaths;
        private boolean touchSort = false;
        private boolean previewCover = false;
        private boolean qrcodeScan = false;

        private int columns = 3;

        /**
         * The view's tag is the PhotoInfo that getView bound to the tapped cell.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoInfo info = (PhotoInfo) v.getTag();
                // Cover mode: a photo with a path goes to the activity through itemSelected. The
                // blank capture cell, whose image is null or empty, has its flag cleared and calls
                // capturePicSelectted. In both cases dataChanged runs first with the flag set.
                if (previewCover) {
                    try {
                        if (info != null) {
                            info.selected = true;

                            if (listener != null) {
                                listener.dataChanged();
                                if (info.image != null && !info.image.equals("")) {
                                    listener.itemSelected(info.image);
                                }else{
                                    info.selected = false;
                                    listener.capturePicSelectted();
                                }
                            }

                        }

                    } catch (Exception e) {
                        LogWrapper.error("PhotoPickFragment", "jdoe, exception occurs, e = ", e, new Object[0]);
                    }
                } else if (qrcodeScan) {
                    Intent data = new Intent();
                    // The extra key is qrcodePicPath when it is set, else params_qrcode_pic_path;
                    // a photo without a path returns an empty string.
                    data.putExtra(qrcodePicPath == null || qrcodePicPath.equals("") ? "params_qrcode_pic_path" : qrcodePicPath, info.image == null ? "" : info.image);
                    fragment.getActivity().setResult(Activity.RESULT_OK, data);
                    fragment.getActivity().finish();
                } else {
                    // Default mode opens the preview at the tapped photo's index in the flat list.
                    // In touch-sort mode the sorted paths overwrite the selected paths under the
                    // same key.
                    Intent intent = new Intent(v.getContext(), PhotoPickPreviewActivity.class);
                    intent.putExtra("params_bucket_id", bucketId);
                    intent.putStringArrayListExtra("params_selected_paths", selectedPaths);
                    if (touchSort){
                        intent.putStringArrayListExtra("params_selected_paths", sortedPaths);
                        intent.putExtra("params_touch_sort", touchSort);
                    }
                    intent.putExtra("params_picture_amount", pictureAmount);
                    intent.putExtra("params_picture_max_size", maxSize);
                    intent.putExtra("params_preview_position", photos.indexOf(info));
                    fragment.getActivity().startActivityForResult(intent, 1001);
                }
            }
        };

        /**
         * The passed paths are added to the adapter's own list, so later changes to the caller's
         * list do not reach it.
         */
        public PhotoGridAdapter(Fragment fragment, int pictureAmount, int checkStyle, String bucketId, ArrayList<String> paths, boolean touchSort, int maxSize) {
            this.fragment = fragment;
            inflater = LayoutInflater.from(fragment.getActivity());
            this.pictureAmount = pictureAmount;
            this.maxSize = maxSize;
            this.checkboxDrawable = checkStyle;
            this.bucketId = bucketId;
            if (paths != null && !paths.isEmpty()) {
                this.selectedPaths.addAll(paths);
            }
            this.touchSort = touchSort;
            if(this.touchSort){
                this.sortedPaths = new ArrayList<>();
            }
        }

        /**
         * Appends rather than replaces. Marking runs only against the new infos, so pendingPaths
         * afterwards reflects only this batch. A null or empty list does nothing, not even a
         * redraw.
         */
        public void setPhotos(List<PhotoInfo> infos) {
            if(infos != null && infos.size() > 0){
                markSelected(selectedPaths, infos);
                photos.addAll(infos);
                notifyDataSetChanged();
            }
        }

        /**
         * The selection lists are kept, so the next load is marked against the same selected
         * paths.
         */
        public void clearPhotos(){
            if(photos != null && photos.size() > 0){
                photos.clear();
                notifyDataSetChanged();
            }
        }

        public void setPreviewCover(boolean previewCover){
            this.previewCover = previewCover;
        }

        public void setQrcodeScan(boolean isQrcodeScan){
            this.qrcodeScan = isQrcodeScan;
        }

        public void setColumns(int columns){
            this.columns = columns;
        }

        /**
         * A non-empty list replaces the grid. A null or empty one re-marks the current photos
         * against selectedPaths, which is how a changed selection from the preview takes effect.
         * The listener is always called.
         */
        public void replacePhotos(List<PhotoInfo> infos){
            if(infos != null && infos.size() > 0){
                photos.clear();
                markSelected(selectedPaths, infos);
                photos.addAll(infos);
            }else{
                markSelected(selectedPaths, photos);
            }
            listener.dataChanged();
            notifyDataSetChanged();
        }

        /**
         * In touch-sort mode the sorted order restarts as a copy of paths, and each photo's flag
         * is cleared and then set if its image is in paths. Otherwise flags are only set, never
         * cleared, and pendingPaths ends up as the paths no photo matched. Example: paths [a, b,
         * c] against photos a and c flag a and c and leave pending [b].
         */
        private void markSelected(List<String> paths, List<PhotoInfo> all) {
            if(this.touchSort){
                this.sortedPaths.clear();
                this.sortedPaths.addAll(paths);
                for(PhotoInfo i : all){
                    i.selected = false;
                    for(String source : paths){
                        if(source.equals(i.image)){
                            i.selected = true;
                        }
                    }
                }
                return;
            }
            pendingPaths.clear();
            pendingPaths.addAll(paths);
            for (PhotoInfo info : all) {
                for (String source : paths) {
                    if (source.equals(info.image)) {
                        info.selected = true;
                        pendingPaths.remove(source);
                    }
                }
            }
        }

        /**
         * Counts rows and rounds up: 7 photos in 3 columns give 7 / 3 = 2 full rows plus one
         * partial row, so 3. columns must not be zero.
         */
        @Override
        public int getCount() {
            return photos.size() % columns == 0 ? (photos.size() / columns) : (photos.size() / columns) + 1;
        }

        /**
         * Every position yields the null from getPhotoInfo and every id is 0; cells get their
         * photos from the view tags set in getView.
         */
        @Override
        public Object getItem(int position) {
            return getPhotoInfo(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Collects flagged loaded photos in grid order; paths held only in pendingPaths are not
         * included.
         */
        public ArrayList<PhotoInfo> getSelectedPhotos() {
            ArrayList<PhotoInfo> result = new ArrayList<>();
            for(PhotoInfo p : photos){
                if(p.selected){
                    result.add(p);
                }
            }
            return result;
        }
        /**
         * Returns the live list, so callers see later markSelected changes.
         */
        public ArrayList<String> getPendingPaths() {
            return pendingPaths;
        }

        public ArrayList<String> getSortedPaths(){
            return sortedPaths;
        }

        /**
         * Applies the new state, then undoes it if the file is larger than maxSize or the count
         * would pass pictureAmount. setChecked(false) runs this listener again with isChecked
         * false. That nested call clears the flag, removes the path and refreshes the counter
         * before the outer call returns.
         */
        private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                try {
                    PhotoInfo info = (PhotoInfo) v.getTag();
                    if (info != null) {
                        info.selected = isChecked;
                        if(listener != null){
                            listener.dataChanged();
                        }
                        FragmentActivity activity = fragment.getActivity();
                        // File.length() is 0 for a missing file, so such a path never hits the
                        // size limit.
                        if (isChecked && !FP.empty(info.image) && new File(info.image).length() > maxSize) {
                            v.setChecked(false);
                            selectedPaths.remove(info.image);
                            info.selected = false;
                            if(listener != null){
                                listener.dataChanged();
                            }
                            String message = String.format(fragment.getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize));
                            ((PhotoPickActivity)activity).showLimitDialog(fragment.getString(R.string.str_photos_dialog_limit_title),message,true);
                            return;
                        }

                        // The count already includes the photo just flagged. With pictureAmount 3,
                        // two selected and one pending, checking another gives 3 + 1 = 4 > 3, so
                        // the check is rejected.
                        if(isChecked && getSelectedPhotos().size() + getPendingPaths().size() > pictureAmount){
                            v.setChecked(false);
                            selectedPaths.remove(info.image);
                            info.selected = false;
                            if(listener != null){
                                listener.dataChanged();
                            }
                            String message = String.format(fragment.getString(R.string.str_photos_selected_limit), pictureAmount);
                            ((PhotoPickActivity)activity).showLimitDialog(fragment.getString(R.string.str_photos_dialog_limit_title),message,true);
                            return;
                        }

                        // The path is added only if absent, so selectedPaths holds each path once.
                        if (info.selected) { if (!selectedPaths.contains(info.image)) selectedPaths.add(info.image); }
                        else selectedPaths.remove(info.image);
                    }
                } catch (Exception e) {
                    LogWrapper.error("PhotoPickFragment", "jdoe, exception occurs, e = ", e, new Object[0]);
                }
            }
        };

        /**
         * Touch-sort counterpart, where sortedPaths records check order and is the count shown.
         * Checking a path already in sortedPaths returns without refreshing the counter. Checking
         * while sortedPaths holds more than pictureAmount entries only refreshes it.
         */
        private CompoundButton.OnCheckedChangeListener sortCheckListener = new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                try {
                    PhotoInfo info = (PhotoInfo) v.getTag();
                    if (info != null) {
                        FragmentActivity activity = fragment.getActivity();
                        if(isChecked && sortedPaths.size() <= pictureAmount){
                            for(String s : sortedPaths){
                                if(s.equals(info.image)){
                                    return;
                                }
                            }
                            if (!FP.empty(info.image) && new File(info.image).length() > maxSize) {
                                v.setChecked(false);
                                // isChecked is true in this branch, so this clears the flag.
                                info.selected = !isChecked;
                                selectedPaths.remove(info.image);
                                if(listener != null){
                                    listener.dataChanged();
                                }
                                String message = String.format(fragment.getString(R.string.str_photos_selected_size_limit), FP.formatSize(maxSize));
                                ((PhotoPickActivity)activity).showLimitDialog(fragment.getString(R.string.str_photos_dialog_limit_title),message,true);
                                return;
                            }else if(sortedPaths.size() + 1 > pictureAmount){
                                v.setChecked(false);
                                info.selected = !isChecked;
                                selectedPaths.remove(info.image);
                                String message = String.format(fragment.getString(R.string.str_photos_selected_limit), pictureAmount);
                                ((PhotoPickActivity)activity).showLimitDialog(fragment.getString(R.string.str_photos_dialog_limit_title),message,true);
                            }else {
                                info.selected = isChecked;
                                sortedPaths.add(info.image);
                            }
                        }else if(!isChecked){
                            info.selected = false;
                            selectedPaths.remove(info.image);
                            // An iterator is used because removing inside a for-each loop would
                            // throw ConcurrentModificationException; every copy of the path is
                            // removed.
                            Iterator<String> iterator = sortedPaths.iterator();
                            while(iterator.hasNext()){
                                if(iterator.next().equals(info.image)){
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    if(listener != null){
                        listener.dataChanged();
                    }
                } catch (Exception e) {
                    LogWrapper.error("PhotoPickFragment", "jdoe, exception occurs, e = ", e, new Object[0]);
                }
            }
        };

        /**
         * Binds row position to the photos from position * columns onward and fills the six cells
         * in order. Cells past the end of the list are set INVISIBLE, so they still take their
         * share of the row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Listeners, checkbox visibility, sizes and drawables are set only when a row view is
            // created; recycled rows keep them and only get new tags, checked states and images.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.feedback_item_photo_pick, parent, false);
                holder = new ViewHolder();
                holder.cell1Container = convertView.findViewById(R.id.container1);
                holder.cell1Container.setOnClickListener(itemClickListener);
                holder.check1 = (CheckBox) holder.cell1Container.findViewById(R.id.selected);
                holder.check1.setOnCheckedChangeListener(checkListener);
                holder.thumb1 = (ImageView) convertView.findViewById(R.id.thumb1);

                holder.cell2Container = convertView.findViewById(R.id.container2);
                holder.cell2Container.setOnClickListener(itemClickListener);
                holder.check2 = (CheckBox) holder.cell2Container.findViewById(R.id.selected);
                holder.check2.setOnCheckedChangeListener(checkListener);
                holder.thumb2 = (ImageView) convertView.findViewById(R.id.thumb2);

                holder.cell3Container = convertView.findViewById(R.id.container3);
                holder.cell3Container.setOnClickListener(itemClickListener);
                holder.check3 = (CheckBox) holder.cell3Container.findViewById(R.id.selected);
                holder.check3.setOnCheckedChangeListener(checkListener);
                holder.thumb3 = (ImageView) convertView.findViewById(R.id.thumb3);

                holder.cell4Container = convertView.findViewById(R.id.container4);
                holder.cell4Container.setOnClickListener(itemClickListener);
                holder.check4 = (CheckBox) holder.cell4Container.findViewById(R.id.selected);
                holder.check4.setOnCheckedChangeListener(checkListener);
                holder.thumb4 = (ImageView) convertView.findViewById(R.id.thumb4);

                holder.cell5Container = convertView.findViewById(R.id.container5);
                holder.cell5Container.setOnClickListener(itemClickListener);
                holder.check5 = (CheckBox) holder.cell5Container.findViewById(R.id.selected);
                holder.check5.setOnCheckedChangeListener(checkListener);
                holder.thumb5 = (ImageView) convertView.findViewById(R.id.thumb5);

                holder.cell6Container = convertView.findViewById(R.id.container6);
                holder.cell6Container.setOnClickListener(itemClickListener);
                holder.check6 = (CheckBox) holder.cell6Container.findViewById(R.id.selected);
                holder.check6.setOnCheckedChangeListener(checkListener);
                holder.thumb6 = (ImageView) convertView.findViewById(R.id.thumb6);

                // Cover and QR-code cells respond to clicks only, so their checkboxes are hidden
                // and lose their listeners.
                if(previewCover || qrcodeScan){
                    holder.check1.setVisibility(View.GONE);
                    holder.check2.setVisibility(View.GONE);
                    holder.check3.setVisibility(View.GONE);
                    holder.check4.setVisibility(View.GONE);
                    holder.check5.setVisibility(View.GONE);
                    holder.check6.setVisibility(View.GONE);

                    holder.check1.setOnCheckedChangeListener(null);
                    holder.check2.setOnCheckedChangeListener(null);
                    holder.check3.setOnCheckedChangeListener(null);
                    holder.check4.setOnCheckedChangeListener(null);
                    holder.check5.setOnCheckedChangeListener(null);
                    holder.check6.setOnCheckedChangeListener(null);
                }

                // Thumbnail height is the screen width minus 10dp, split over the columns; a
                // 1080px screen at density 3 with 3 columns gives (1080 - 30) / 3 = 350px.
                int size = (ScreenUtils.getScreenWidth() - tv.athena.util.common.SizeUtils.dp2px(10.0F)) / columns;
                holder.thumb1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                holder.thumb2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                holder.thumb3.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                holder.thumb4.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                holder.thumb5.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                holder.thumb6.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));

                // Replaces the checkbox listeners set above, so touch-sort rows record check
                // order.
                if(touchSort){
                    holder.check1.setOnCheckedChangeListener(sortCheckListener);
                    holder.check2.setOnCheckedChangeListener(sortCheckListener);
                    holder.check3.setOnCheckedChangeListener(sortCheckListener);
                    holder.check4.setOnCheckedChangeListener(sortCheckListener);
                    holder.check5.setOnCheckedChangeListener(sortCheckListener);
                    holder.check6.setOnCheckedChangeListener(sortCheckListener);
                }

                if(checkboxDrawable != 0){
                    holder.check1.setButtonDrawable(checkboxDrawable);
                    holder.check2.setButtonDrawable(checkboxDrawable);
                    holder.check3.setButtonDrawable(checkboxDrawable);
                    holder.check4.setButtonDrawable(checkboxDrawable);
                    holder.check5.setButtonDrawable(checkboxDrawable);
                    holder.check6.setButtonDrawable(checkboxDrawable);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PhotoInfo info;
            int idx = position * columns;
            int count = photos.size();
            // in cover mode the very first cell is the take-picture entry
            if (previewCover && idx == 0) {
                holder.cell1Container.setVisibility(View.VISIBLE);
                // A centered camera icon is drawn over the hidden thumbnail. The cell's tag is the
                // blank PhotoInfo, which the click listener treats as the capture entry.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView camera = new ImageView(fragment.getActivity());
                camera.setImageResource(R.drawable.feedback_bg_cover_image);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                camera.setLayoutParams(params);
                camera.setId(0);
                ((RelativeLayout) holder.cell1Container).addView(camera);
                holder.cell1Container.setBackgroundResource(R.drawable.feedback_bg_cover_take_pic);
                // The photo branch below sets this back to VISIBLE when the row view is reused.
                holder.thumb1.setVisibility(View.INVISIBLE);
                info = photos.get(idx);
                holder.cell1Container.setTag(info);
            } else if (idx < count) {
                int childPosition;
                // A recycled row may still hold the camera icon added for the cover cell, so
                // children with id 0 are removed before the cell shows a photo. The loop runs from
                // the last child down, so a removal never shifts a child not yet checked.
                int delCount = ((RelativeLayout) holder.cell1Container).getChildCount();
                for (childPosition = delCount - 1; childPosition >= 0; --childPosition) {
                    if (((RelativeLayout) holder.cell1Container).getChildAt(childPosition) != null) {
                        if (((RelativeLayout) holder.cell1Container).getChildAt(childPosition).getId() == 0) {
                            ((RelativeLayout) holder.cell1Container).removeViewAt(childPosition);
                        }
                    }
                }

                if (holder.thumb1.getVisibility() == View.INVISIBLE) {
                    holder.thumb1.setVisibility(View.VISIBLE);
                }
                holder.cell1Container.setVisibility(View.VISIBLE);
                info = photos.get(idx);
                holder.cell1Container.setTag(info);
                holder.check1.setTag(info);
                // The tag is set before setChecked because a state change runs the checkbox
                // listener, which reads the tag.
                holder.check1.setChecked(info.selected);
                // Uses the thumbnail path and falls back to the full image when the thumbnail is
                // empty.
                String source = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader2.load(holder.thumb1, source);

            } else {
                holder.cell1Container.setVisibility(View.INVISIBLE);
            }

            // idx now steps through the next cells. With 3 columns, cells 4 to 6 are still bound
            // to the next row's photos but set GONE below.
            if (++idx < count) {
                holder.cell2Container.setVisibility(View.VISIBLE);
                info = photos.get(idx);
                holder.cell2Container.setTag(info);
                holder.check2.setTag(info);
                holder.check2.setChecked(info.selected);
                String source = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader2.load(holder.thumb2, source);
            } else {
                holder.cell2Container.setVisibility(View.INVISIBLE);
            }

            if (++idx < count) {
                holder.cell3Container.setVisibility(View.VISIBLE);
                info = photos.get(idx);
                holder.cell3Container.setTag(info);
                holder.check3.setTag(info);
                holder.check3.setChecked(info.selected);
                String source = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader2.load(holder.thumb3, source);
            } else {
                holder.cell3Container.setVisibility(View.INVISIBLE);
            }

            if (++idx < count) {
                holder.cell4Container.setVisibility(View.VISIBLE);
                info = photos.get(idx);
                holder.cell4Container.setTag(info);
                holder.check4.setTag(info);
                holder.check4.setChecked(info.selected);
                String source = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader2.load(holder.thumb4, source);
            } else {
                holder.cell4Container.setVisibility(View.INVISIBLE);
            }

            if (++idx < count) {
                holder.cell5Container.setVisibility(View.VISIBLE);
                info = photos.get(idx);
                holder.cell5Container.setTag(info);
                holder.check5.setTag(info);
                holder.check5.setChecked(info.selected);
                String source = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader2.load(holder.thumb5, source);
            } else {
                holder.cell5Container.setVisibility(View.INVISIBLE);
            }

            if (++idx < count) {
                holder.cell6Container.setVisibility(View.VISIBLE);
                info = photos.get(idx);
                holder.cell6Container.setTag(info);
                holder.check6.setTag(info);
                holder.check6.setChecked(info.selected);
                String source = FP.empty(info.thumb) ? info.image : info.thumb;
                ImageLoader2.load(holder.thumb6, source);
            } else {
                holder.cell6Container.setVisibility(View.INVISIBLE);
            }

            // GONE, unlike INVISIBLE, removes these cells from the row layout.
            if(columns < 6){
                holder.cell4Container.setVisibility(View.GONE);
                holder.cell5Container.setVisibility(View.GONE);
                holder.cell6Container.setVisibility(View.GONE);
            }
            return convertView;
        }

        public void setListener(DataChangedListener listener){
            this.listener = listener;
        }

        public PhotoInfo getPhotoInfo(int position){
            return null;
        }

        /**
         * Holds the six cells of one row view; each cellN container pairs with thumbN and checkN.
         */
        private class ViewHolder {
            public View cell1Container;
            public ImageView thumb1;
            public CheckBox check1;

            public View cell2Container;
            public ImageView thumb2;
            public CheckBox check2;

            public View cell3Container;
            public ImageView thumb3;
            public CheckBox check3;

            public View cell4Container;
            public ImageView thumb4;
            public CheckBox check4;

            public View cell5Container;
            public ImageView thumb5;
            public CheckBox check5;

            public View cell6Container;
            public ImageView thumb6;
            public CheckBox check6;
        }
    }

    /**
     * Counts flagged photos plus pending paths, or the sorted paths in touch-sort mode, and shows
     * the total against pictureAmount. For example, one flagged and one pending with an amount of
     * 9 shows 2/9. The complete button is enabled only when the total is above zero.
     */
    public DataChangedListener listener = new DataChangedListener() {
        @Override
        public void dataChanged() {
            int count = adapter.getSelectedPhotos().size() + adapter.getPendingPaths().size();
            if(touchSort){
                count = adapter.getSortedPaths().size();
            }
            LogWrapper.debug("PhotoPickFragment", "jdoe, count = " + count);
            String desc = count + "/" + pictureAmount;
            countText.setText(desc);
            completeButton.setEnabled(count > 0);
        }

        // Passes the path with false, while the camera branch of onActivityResult passes true.
        @Override
        public void itemSelected(String path) {
            ((PhotoPickActivity)getActivity()).onPreviewResult(path, false);
        }

        // Reached from the cover-mode capture cell and handed to the activity's onBackRequested.
        @Override
        public void capturePicSelectted() {
            ((PhotoPickActivity)getActivity()).onBackRequested();
        }
    };

    /**
     * The fragment's listener field implements this. The adapter calls dataChanged after selection
     * changes, and it calls the other two methods only from the cover-mode click path.
     */
    public interface DataChangedListener {
        void dataChanged();
        void itemSelected(String path);
        void capturePicSelectted();
    }

    /**
     * Decodes bounds only, so no pixels are loaded. The file counts as an image only when both
     * dimensions come out positive. A null or empty path, a result without a positive size, or any
     * Throwable from decoding returns false.
     */
    public static boolean isImageFile(String file){
        if(file == null || file.equals("")){
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = 0;
        options.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeFile(file, options);
            if(options.outWidth > 0 && options.outHeight > 0){
                return true;
            }
        } catch (Throwable e) {
            LogWrapper.debug("YYImageUtils", "%d isn't image file", file);
            return false;
        }
        return false;
    }

    /**
     * Null check, then delegates to the path overload.
     */
    public static boolean isImageFile(File file) {
        if(file == null)
            return false;
        return isImageFile(file.getPath());
    }
}
