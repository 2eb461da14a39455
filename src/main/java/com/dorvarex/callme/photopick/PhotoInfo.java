/*
 * A Parcelable picture entry whose image, thumb and selected fields cross a Parcel, for example in
 * Intent extras. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dorvarex.callme.photopick;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the picker's grid and whether it is selected.
 */
public class PhotoInfo implements Parcelable {
    public String image;
    public String thumb;
    public boolean selected;

    public PhotoInfo() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: image, thumb, then the flag as a
     * byte. Changing one order without the other mixes up the fields.
     */
    protected PhotoInfo(Parcel in) {
        image = in.readString();
        thumb = in.readString();
        // Any nonzero byte reads as selected.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(thumb);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    @Override
    public String toString() {
        // thumb is left out of this text.
        return "PhotoInfo{image=" + image + ", selected=" + selected + "}";
    }
}
