/*
 * Queries the MediaStore images table for albums or photos and passes the resulting lists to an
 * IPhotoPickCallback. One shared instance keeps the latest album list and the latest photo list.
 * Each load clears and refills its list, so the newest call wins, and getPhotos returns that live
 * list. Queries run through CursorLoader.loadInBackground, which blocks the calling thread until
 * the cursor is read. Album results are delivered on that same thread, while photo results are
 * posted to the main thread through TaskBuilder.
 */
package com.dorvarex.callme.feedback.photopick;

import com.dorvarex.callme.photopick.AlbumInfo;
import com.dorvarex.callme.photopick.IPhotoPickCallback;
import com.dorvarex.callme.photopick.PhotoInfo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import androidx.loader.content.CursorLoader;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.experimental.CoroutineScope;

public class PhotoPickHelper {

    /**
     * Declared volatile so that the double-checked locking in getInstance does not publish a
     * half-built instance to another thread.
     */
    private static volatile PhotoPickHelper instance;

    /**
     * Replaced by each loadAlbums call and not read anywhere else in this class.
     */
    private List<AlbumInfo> albums = new ArrayList<>();

    /**
     * Shared by loadAllPhotos and loadPhotosInAlbum, so it holds the result of whichever ran last,
     * newest first.
     */
    private List<PhotoInfo> photos = new ArrayList<>();

    private PhotoPickHelper() { }

    public static PhotoPickHelper getInstance() {
        if(instance == null){
            synchronized (PhotoPickHelper.class) {
                if(instance == null){
                    instance = new PhotoPickHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds one AlbumInfo per bucket. Each holds the display name, the image count, and the id
     * and path of one image row from that bucket.
     */
    public void loadAlbums(Context context, IPhotoPickCallback callback) {
        List<AlbumInfo> albumInfoList = new ArrayList<>();
        // Column 3 is the count(_id) aggregate, which has no plain column name, so it is read by
        // position below.
        String[] projection = new String[] { Media._ID, Media.BUCKET_DISPLAY_NAME, Media.BUCKET_ID,"count(" + Media._ID + ")", Media.DATA };
        // The selection closes the parenthesis the provider puts around WHERE clauses and appends
        // GROUP BY bucket_id. The query becomes WHERE ( 1=1 ) group by (bucket_id) and yields one
        // row per album.
        String BUCKET_GROUP_BY = " 1=1 ) group by ("+ Media.BUCKET_ID;
        CursorLoader cursorLoader = new CursorLoader(context, Media.EXTERNAL_CONTENT_URI, projection, BUCKET_GROUP_BY,null, null);
        // A null cursor skips the loop, and the empty list is still stored and delivered.
        Cursor imageCursor = cursorLoader.loadInBackground();
        if (imageCursor != null)
        {
            while (imageCursor.moveToNext())
            {
                String dir = imageCursor.getString(imageCursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));
                int count = imageCursor.getInt(3);
                String image = imageCursor.getString(imageCursor.getColumnIndexOrThrow(Media.DATA));
                String bucketId = imageCursor.getString(imageCursor.getColumnIndexOrThrow(Media.BUCKET_ID));
                int imageId = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(Media._ID));

                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.folder = dir;
                albumInfo.count = count;
                albumInfo.image = image;
                albumInfo.bucketId = bucketId;
                albumInfo.imageId = imageId;
                albumInfoList.add(albumInfo);
            }
            if(!imageCursor.isClosed()) {
                imageCursor.close();
            }
        }

        // If sorting throws, for example on an album whose folder is null, the error is logged and
        // the list is still stored and delivered.
        try
        {
            // Albums named Camera or 相机 come first, then DCIM, then Screenshots or 截屏. The rest
            // are ordered by locale collation of the trimmed, lower-cased names. When both albums
            // match the same rule, they compare as equal.
            Collections.sort(albumInfoList, new Comparator()
            {
                @Override
                public int compare(Object object1, Object object2)
                {
                    return compareAlbums((AlbumInfo) object1, (AlbumInfo) object2);
                }

                public int compareAlbums(AlbumInfo a1, AlbumInfo a2)
                {
                    if (a1.folder.trim().equalsIgnoreCase("Camera") || a1.folder.trim().equals("相机"))
                    {
                        return (a2.folder.trim().equalsIgnoreCase("Camera") || a2.folder.trim().equals("相机")) ? 0 : -1;
                    } else if (a2.folder.trim().equalsIgnoreCase("Camera") || a2.folder.trim().equals("相机"))
                    {
                        return 1;
                    } else if (a1.folder.trim().equalsIgnoreCase("DCIM"))
                    {
                        return a2.folder.trim().equalsIgnoreCase("DCIM") ? 0 : -1;
                    } else if (a2.folder.trim().equalsIgnoreCase("DCIM"))
                    {
                        return 1;
                    } else if (a1.folder.trim().equalsIgnoreCase("Screenshots") || a1.folder.trim().equals("截屏"))
                    {
                        return (a2.folder.trim().equalsIgnoreCase("Screenshots") || a2.folder.trim().equals("截屏")) ? 0 : -1;
                    } else if (a2.folder.trim().equalsIgnoreCase("Screenshots") || a2.folder.trim().equals("截屏"))
                    {
                        return 1;
                    } else
                    {
                        // The existing comment's "rest" case uses the default locale's collator.
                        // Because names are trimmed and lower-cased first, "Travel " and "travel"
                        // compare equal.
                        Collator collator = Collator.getInstance();
                        CollationKey key1 = collator.getCollationKey(a1.folder.trim().toLowerCase());
                        CollationKey key2 = collator.getCollationKey(a2.folder.trim().toLowerCase());
                        return key1.compareTo(key2);
                    }
                }
            });
        } catch (Throwable t)
        {
            tv.athena.klog.api.KLog.e("PhotoPickHelper", "Collections.sort fail", t);
        }
        // The stored list and the delivered list hold the same AlbumInfo objects.
        this.albums.clear();
        this.albums.addAll(albumInfoList);
        // Called on the loading thread, unlike the photo callbacks, which are posted to the main
        // thread.
        callback.onAlbumInfos(albumInfoList);
    }

    /**
     * Lists every image in the MediaStore, newest modification first, and skips rows whose file no
     * longer exists on disk.
     */
    public void loadAllPhotos(Context context, IPhotoPickCallback callback) {
        List<PhotoInfo> photoInfoList = new ArrayList<>();
        String[] projection = new String[] { Media._ID, Media.DATA, Media.ORIENTATION };
        // Sorted by DATE_MODIFIED ascending; the reverse below turns this into newest first.
        CursorLoader cursorLoader = new CursorLoader(context, Media.EXTERNAL_CONTENT_URI, projection, null,null, Media.DATE_MODIFIED);
        Cursor imageCursor = cursorLoader.loadInBackground();
        if (imageCursor != null)
        {
            while (imageCursor.moveToNext())
            {
                String image = imageCursor.getString(imageCursor.getColumnIndexOrThrow(Media.DATA));
                int imageId = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(Media._ID));
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.image = image;
                // Rows whose DATA path is missing on disk are dropped, so the list can be shorter
                // than the cursor's row count.
                if(tv.athena.util.file.FileHelper.exists(photoInfo.image)){
                    photoInfoList.add(photoInfo);
                }
                //需要转屏的图片，搜索ORIENTATION这个字段
            }
            if(!imageCursor.isClosed()) {
                imageCursor.close();
            }
        }
        this.photos.clear();
        Collections.reverse(photoInfoList);
        this.photos.addAll(photoInfoList);

        // The callback runs later on the main thread. It receives the local list, which this
        // method no longer changes after this point.
        new tv.athena.util.taskexecutor.TaskBuilder<>(new Function1<CoroutineScope, Object>() {
            @Override
            public Object invoke(CoroutineScope coroutineScope) {
                callback.onPhotoInfos(photoInfoList);
                return null;
            }
        }).runOn(tv.athena.util.taskexecutor.TaskBuilder.MAIN).execute();
    }

    /**
     * Works like loadAllPhotos but is limited to one bucket. bucketId is bound as a selection
     * argument, and String.valueOf turns a null id into the text "null".
     */
    public void loadPhotosInAlbum(Context context, String bucketId, IPhotoPickCallback callback) {

        List<PhotoInfo> photoInfoList = new ArrayList<>();
        String[] projection = new String[] { Media._ID, Media.DATA, Media.ORIENTATION };
        // Used as the selection, a WHERE filter on one bucket_id; no grouping is done.
        String BUCKET_GROUP_BY = "bucket_id=?";
        String BUCKET_ORDER_BY = Media.DATE_MODIFIED;
        String[] selectionArgs = new String[] { String.valueOf(bucketId) };
        CursorLoader cursorLoader = new CursorLoader(context, Media.EXTERNAL_CONTENT_URI, projection, BUCKET_GROUP_BY,selectionArgs, BUCKET_ORDER_BY);
        Cursor imageCursor = cursorLoader.loadInBackground();
        if (imageCursor != null)
        {
            while (imageCursor.moveToNext())
            {
                String image = imageCursor.getString(imageCursor.getColumnIndexOrThrow(Media.DATA));
                int imageId = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(Media._ID));
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.image = image;
                if(tv.athena.util.file.FileHelper.exists(photoInfo.image)){
                    photoInfoList.add(photoInfo);
                }
                tv.athena.klog.api.KLog.e("PhotoPickHelper","jdoe, PhotoInfo = "+photoInfo);
            }
            if(!imageCursor.isClosed()) {
                imageCursor.close();
            }
        }
        // Overwrites whatever loadAllPhotos stored, so afterwards getPhotos reflects only this
        // album.
        this.photos.clear();
        Collections.reverse(photoInfoList);
        this.photos.addAll(photoInfoList);

        new tv.athena.util.taskexecutor.TaskBuilder<>(new Function1<CoroutineScope, Object>() {
            @Override
            public Object invoke(CoroutineScope coroutineScope) {
                callback.onPhotoInfos(photoInfoList);
                return null;
            }
        }).runOn(tv.athena.util.taskexecutor.TaskBuilder.MAIN).execute();
    }

    /**
     * Returns the internal list itself. The next photo load clears and refills this same list in
     * place.
     */
    public List<PhotoInfo> getPhotos() {
        return photos;
    }
}
