/*
 * Describes one local picture or video through plain public fields: type, path, size, time added,
 * duration, dimensions and MIME type. The two factory methods build an entry from a File and stamp
 * dateAdded with the current time. Equality and hashing use only the path, while natural ordering
 * is by dateAdded, newest first.
 */
package com.dralavo.imageselector.loader;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLConnection;

/**
 * 本地资源文件，包含图片和视频文件。
 */
public class LocalResource implements Serializable, Comparable<LocalResource> {

    public static final int TYPE_PIC = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Restricts the int type field to TYPE_PIC or TYPE_VIDEO for lint checks only; SOURCE
     * retention leaves nothing at runtime.
     */
    @IntDef({TYPE_PIC, TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type { }

    public @Type int type;

    /**
     * 单位毫秒。 如果是图片，此值为0.
     */
    public long durationMs;

    public int width;
    public int height;

    public String path;
    public long fileLength;
    public long dateAdded;
    public String mimeType;

    public LocalResource() {
    }

    public LocalResource(int type, String path, long fileLength, long dateAdded,  long durationMs,String mimeType) {
        // Width and height default to 0 when not supplied.
        this(type,path,fileLength,dateAdded,durationMs,mimeType,0,0);
    }

    public LocalResource(int type,String path, long fileLength, long dateAdded,  long durationMs,String mimeType,int w,int h) {
        this.type = type;
        this.path = path;
        this.fileLength = fileLength;
        this.dateAdded = dateAdded;
        this.durationMs = durationMs;
        this.mimeType = mimeType;
        this.width=w;
        this.height=h;

    }

    public static LocalResource createImageTypeLocalResource(@NonNull File file) {
        LocalResource localResource = new LocalResource();
        localResource.type = TYPE_PIC;
        localResource.path = file.getAbsolutePath();
        if(file.exists()) {
            localResource.fileLength = file.length();
            localResource.mimeType = URLConnection.guessContentTypeFromName(file.getName());
        }
        if(localResource.mimeType == null) {
            localResource.mimeType = "image/*";
        }
        localResource.dateAdded = System.currentTimeMillis();
        return localResource;
    }

    @Nullable
    public static LocalResource createVideoTypeLocalResource(@NonNull File file) {
        // Unlike the picture factory, a missing or empty video file yields null instead of an
        // entry.
        if(!file.exists() || file.length() <= 0) {
            return null;
        }
        LocalResource localResource = new LocalResource();
        localResource.type = TYPE_VIDEO;
        localResource.path = file.getAbsolutePath();
        localResource.fileLength = file.length();
        localResource.mimeType = URLConnection.guessContentTypeFromName(file.getName());
        if(localResource.mimeType == null) {
            localResource.mimeType = "video/*";
        }
        localResource.dateAdded = System.currentTimeMillis();
        return localResource;
    }

    @Override
    public int compareTo(@NonNull LocalResource that) {
        // The comparison is reversed, so sorting puts larger dateAdded first. Comparing with < and
        // == avoids the overflow that subtracting longs and casting to int could cause.
        return that.dateAdded < this.dateAdded ? -1 :(that.dateAdded == this.dateAdded ? 0 : 1);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LocalResource)) return false;
        LocalResource media = (LocalResource) obj;
        // Two entries with null paths are equal only when they are the same object. hashCode gives
        // both 0, which stays consistent with this.
        return path != null && path.equals(media.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
