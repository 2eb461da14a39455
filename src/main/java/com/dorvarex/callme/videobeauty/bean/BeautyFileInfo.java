package com.dorvarex.callme.videobeauty.bean;

/**
 * One sticker or filter package: where it is served, where it lies once unpacked, and how far its
 * download has come.
 */
public class BeautyFileInfo {

    public enum FileState { NONE, DOWNLAODING, DOWNLODED, DONE, FAIL }

    public int id;
    public int groupId;
    public int categoryId;
    public String name;
    public String md5;
    public String url;
    public String thumbUrl;
    public String path;
    public String localPath;
    public String intensity;
    public FileState state = FileState.NONE;

    public boolean isDone() {
        return state == FileState.DONE;
    }
}
