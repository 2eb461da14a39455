/*
 * Queries the external MediaStore files table for non-empty images, videos or both through a
 * CursorLoader in the caller's LoaderManager, and turns each delivery into folders for an
 * IResourceSelectorView. loadData shows the loading view and starts the loader. onCreateLoader
 * builds the query from the type bits. onLoadFinished reads the rows, drops missing files and
 * filtered rows, sorts what is left and hands groupByFolder's list to the view. The view is
 * attached separately from the loader, and release tears the loader down.
 */
package com.dralavo.imageselector.mvp;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.dralavo.imageselector.ImageSelectorRes;
import com.dralavo.imageselector.ResourceConfig;
import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.loader.LocalResourceFolder;
import com.dralavo.imageselector.filter.SelectableFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device's images and videos from the MediaStore and groups them by directory, newest
 * first; the first folder holds them all.
 */
public class ResourceSelectorPresenter implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * initLoader and destroyLoader must name the same loader in the LoaderManager passed in, so
     * both use this one id.
     */
    private static final int LOADER_ID = 2306;
    /**
     * readResource reads these columns by position, from 0 for the path to 7 for the height, so
     * any change in their order or count here must be matched there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
    };

    private final Context context;
    private final LoaderManager loaderManager;
    /**
     * A bit set tested against TypeConfig.PIC and VIDEO when building the query; groupByFolder
     * also compares the whole value to VIDEO.
     */
    private final int type;
    private final List<SelectableFilter> displayFilters;
    private IResourceSelectorView view;

    /**
     * @param type 1 images, 2 videos, 3 both
     */
    public ResourceSelectorPresenter(Context context, LoaderManager loaderManager, int type,
                                     @Nullable List<SelectableFilter> displayFilters) {
        this.context = context.getApplicationContext();
        this.loaderManager = loaderManager;
        this.type = type;
        this.displayFilters = displayFilters;
    }

    public void attachView(IResourceSelectorView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void loadData() {
        if (view != null) {
            view.showLoadingView();
        }
        // initLoader reuses a loader already registered under LOADER_ID, so a repeat call starts
        // no second query; results still arrive in onLoadFinished.
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    /**
     * Stops watching the MediaStore.
     */
    public void release() {
        loaderManager.destroyLoader(LOADER_ID);
    }

    public void destroy() {
        release();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        List<String> mediaTypes = new ArrayList<>();
        if ((type & ResourceConfig.TypeConfig.PIC) != 0) {
            mediaTypes.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        }
        if ((type & ResourceConfig.TypeConfig.VIDEO) != 0) {
            mediaTypes.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        // With both bits set the selection reads MEDIA_TYPE IN (?,?) AND SIZE > 0, with the image
        // and video type codes as string arguments; with one bit set it reads IN (?).
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (");
        for (int i = 0; i < mediaTypes.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(") AND ").append(MediaStore.Files.FileColumns.SIZE).append(" > 0");
        // Rows come newest date_added first, and the CursorLoader reloads and delivers again
        // whenever the table changes, until release.
        return new CursorLoader(context, MediaStore.Files.getContentUri("external"), PROJECTION,
                selection.toString(), mediaTypes.toArray(new String[0]),
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // A delivery that arrives with no live view is dropped, and the loading view stays as it
        // was.
        if (view == null || view.isDestroy()) {
            return;
        }
        List<LocalResource> all = new ArrayList<>();
        if (cursor != null) {
            // A redelivered cursor may still sit where an earlier pass left it, so iteration
            // restarts from before the first row.
            cursor.moveToPosition(-1);
        }
        while (cursor != null && cursor.moveToNext()) {
            LocalResource resource = readResource(cursor);
            if (resource != null && isDisplayed(resource)) {
                all.add(resource);
            }
        }
        // The final order comes from LocalResource's compareTo. The sort is stable, so ties keep
        // the cursor's newest-first order.
        Collections.sort(all);
        view.hideLoadingView();
        view.showData(groupByFolder(all));
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    @Nullable
    private LocalResource readResource(Cursor cursor) {
        String path = cursor.getString(0);
        if (path == null || !new File(path).exists()) {
            return null;
        }
        // Any media type other than video is taken as a picture. Only videos read a duration;
        // every other resource gets 0.
        int resourceType = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                ? LocalResource.TYPE_VIDEO : LocalResource.TYPE_PIC;
        // date_added is in seconds.
        return new LocalResource(resourceType, path, cursor.getLong(2), cursor.getLong(3) * 1000,
                resourceType == LocalResource.TYPE_VIDEO ? cursor.getLong(5) : 0, cursor.getString(4),
                cursor.getInt(6), cursor.getInt(7));
    }

    private boolean isDisplayed(LocalResource resource) {
        if (displayFilters != null) {
            for (SelectableFilter filter : displayFilters) {
                if (!filter.isVisibility(resource)) {
                    return false;
                }
            }
        }
        return true;
    }

    private List<LocalResourceFolder> groupByFolder(List<LocalResource> all) {
        // Only a type exactly equal to VIDEO gets the videos title; images-only and mixed types
        // both get the all-resources title. This folder has no path.
        LocalResourceFolder allFolder = new LocalResourceFolder(
                context.getString(type == ResourceConfig.TypeConfig.VIDEO ? ImageSelectorRes.StringRes2.rs_all_videos
                        : ImageSelectorRes.StringRes2.rs_all_resources), null);
        allFolder.resourceList.addAll(all);
        // Insertion order lists folders in the order their first resource appears in the sorted
        // list. Example: /a/1.jpg, /b/2.jpg, /a/3.jpg give [all with 3 items, a with 1.jpg and
        // 3.jpg, b with 2.jpg].
        Map<String, LocalResourceFolder> folders = new LinkedHashMap<>();
        for (LocalResource resource : all) {
            File dir = new File(resource.path).getParentFile();
            String dirPath = dir == null ? "" : dir.getAbsolutePath();
            LocalResourceFolder folder = folders.get(dirPath);
            if (folder == null) {
                folder = new LocalResourceFolder(dir == null ? "" : dir.getName(), dirPath);
                folders.put(dirPath, folder);
            }
            folder.resourceList.add(resource);
        }
        List<LocalResourceFolder> result = new ArrayList<>();
        result.add(allFolder);
        result.addAll(folders.values());
        return result;
    }
}
