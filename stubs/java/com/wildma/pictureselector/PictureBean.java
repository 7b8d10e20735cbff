// Stand-in for wildma PictureSelector (com.wildma.pictureselector.PictureBean).
package com.wildma.pictureselector;

import android.os.Parcel;
import android.os.Parcelable;

/** The picked picture, as a file path; it travels as the "picture_result" extra. */
public class PictureBean implements Parcelable {
    /**
     * Only the path is kept; the library's bean also holds a Uri and a crop flag.
     */
    private final String path;

    PictureBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<PictureBean> CREATOR = new Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel source) {
            return new PictureBean(source.readString());
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };
}
