package com.dorvarex.callme.photopick;

/**
 * One album (MediaStore bucket) of the device's pictures.
 */
public class AlbumInfo {
    public String folder;
    public String bucketId;
    public int count;
    /** A picture of the album, shown as its cover. */
    public String image;
    public String thumb;
    public int imageId;

    @Override
    public String toString() {
        return "AlbumInfo{folder=" + folder + ", bucketId=" + bucketId + ", count=" + count + "}";
    }
}
