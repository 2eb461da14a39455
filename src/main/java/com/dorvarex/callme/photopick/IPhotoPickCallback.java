/*
 * Callback through which album lists and photo lists are delivered.
 */
package com.dorvarex.callme.photopick;

import java.util.List;

public interface IPhotoPickCallback {

    void onAlbumInfos(List<AlbumInfo> albums);

    void onPhotoInfos(List<PhotoInfo> infos);
}
