/*
 * Runs the crop step without a view of its own. On first creation it launches
 * ResourceImageCropActivity for the config's first selected image, writing into a fresh cache
 * file. When that activity answers under request code 2311, the fragment sets the host activity's
 * result and finishes it. The target file's path is saved with the instance state, because after a
 * recreation onCreate only restores it and does not launch a second crop.
 */
package com.dralavo.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.media.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Screenless fragment that crops the first image of the config's selected list and finishes the
 * host activity with the cropped file under "select_result".
 */
public class ResourceCropFragment extends Fragment {

    public static ResourceCropFragment newInstance(ResourceConfig config) {
        Bundle args = new Bundle();
        args.putSerializable("CONFIG", config);
        ResourceCropFragment fragment = new ResourceCropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private File cropFile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment already launched its crop in the earlier onCreate, so here only the
        // target file is recovered for onActivityResult.
        if (savedInstanceState != null) {
            String cropPath = savedInstanceState.getString("CROP_URI");
            cropFile = cropPath == null ? null : new File(cropPath);
            return;
        }
        ResourceConfig config = (ResourceConfig) requireArguments().getSerializable("CONFIG");
        ArrayList<LocalResource> selected = config.getSelectedList();
        if (selected == null || selected.isEmpty()) {
            requireActivity().finish();
            return;
        }
        ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
        // With autoAspect the aspect stays 0, which the crop screen takes as the image's own
        // ratio.
        if (!config.isAutoAspect()) {
            cropOption.aspectX = config.getCropAspectX();
            cropOption.aspectY = config.getCropAspectY();
        }
        cropOption.outputX = config.getCropOutputX();
        cropOption.outputY = config.getCropOutputY();
        cropOption.outputFormat = MediaFileUtils.clampFileType(config.getCropOutputFormat());
        // The crop screen writes into this file, and onActivityResult reports it as the result.
        cropFile = MediaFileUtils.createCacheFile(requireContext(), cropOption.outputFormat);
        ResourceImageCropActivity.startForResult(this, Uri.fromFile(new File(selected.get(0).path)),
                Uri.fromFile(cropFile), cropOption, 2311);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cropFile != null) {
            outState.putString("CROP_URI", cropFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Other request codes, and a result arriving after the fragment is detached, are left
        // alone.
        if (requestCode != 2311 || activity == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<LocalResource> list = new ArrayList<>();
            list.add(LocalResource.createImageTypeLocalResource(cropFile));
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("select_result", list));
        } else {
            // Both a cancel and a failed write reach here, because the crop screen sets RESULT_OK
            // only after writing the file.
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
    }
}
