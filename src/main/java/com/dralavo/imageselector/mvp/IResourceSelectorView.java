package com.dralavo.imageselector.mvp;

import com.dralavo.imageselector.loader.LocalResourceFolder;

import java.util.List;

public interface IResourceSelectorView {
    void showLoadingView();

    void hideLoadingView();

    /**
     * The folders found, the one holding every resource first.
     */
    void showData(List<LocalResourceFolder> folderList);

    boolean isDestroy();
}
