package com.dralavo.imageselector;

import com.dralavo.imageselector.loader.LocalResource;

import java.util.ArrayList;

/**
 * Implemented by the activity that hosts the selector: it receives the selected and compressed
 * resources.
 */
public interface RSCallback {
    void onReturnResult(ArrayList<LocalResource> result);
}
