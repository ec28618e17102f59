/*
 * Extends the file record with two strings and keeps the base class's Parcel layout, hashCode and
 * equals. Because the base equals checks the exact class, a FeedImageFile never equals a plain
 * File, even when every base field matches.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * sharePath and uk are written after the base fields. Since equals ignores them, two instances
 * differing only there compare equal.
 */
public class FeedImageFile extends File implements Parcelable {

    public String sharePath;
    public String uk;

    public FeedImageFile() {
    }

    public FeedImageFile(Parcel in) {
        // super(in) has to run first because the base fields come before the two strings in the
        // stream. If this order changes, every value is read into the wrong field.
        super(in);
        sharePath = in.readString();
        uk = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sharePath);
        dest.writeString(uk);
    }

    public static final Creator<FeedImageFile> CREATOR = new Creator<FeedImageFile>() {

        @Override
        public FeedImageFile[] newArray(int size) {
            return new FeedImageFile[size];
        }

        @Override
        public FeedImageFile createFromParcel(Parcel source) {
            // Rebuilds through this class's constructor. Reading the same parcel with File.CREATOR
            // would leave the two trailing strings unread.
            return new FeedImageFile(source);
        }
    };

    @Override
    public String toString() {
        return "FeedImageFile [sharePath=" + sharePath + ", uk=" + uk + ", id=" + id + ", path=" + path + ", filename="
                + filename + ", serverMTime=" + serverMTime + ", serverCTime=" + serverCTime + ", localMTime="
                + localMTime + ", localCTime=" + localCTime + ", isDir=" + isDir + ", category=" + category + ", size="
                + size + ", md5=" + md5 + ", s3Handle=" + s3Handle + ", property=" + property + ", isDelete="
                + isDelete + ", dlink=" + dlink + ", thumbs=" + thumbs + "]";
    }
}
