package com.dorvarex.callme.feedback.photopick;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The album screen's launch parameters, built into the extras its photo grid reads.
 */
public class AlbumPickParams {

    private final Bundle params = new Bundle();

    public void setPictureAmount(int amount) {
        params.putInt("params_picture_amount", amount);
    }

    /**
     * The largest picture in bytes.
     */
    public void setMaxSize(int maxSize) {
        params.putInt("params_picture_max_size", maxSize);
    }

    public void setConfirmText(String text) {
        params.putString("params_complete_button_text", text);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        params.putStringArrayList("params_selected_paths", paths);
    }

    /**
     * A single pick returns as soon as one picture is chosen, so only one is allowed.
     */
    public void setMultiSelect(boolean multiSelect) {
        if (!multiSelect) {
            params.putInt("params_picture_amount", 1);
        }
    }

    public Bundle build() {
        return new Bundle(params);
    }
}
