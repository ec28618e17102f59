/*
 * Parcelable pair of a path and its errno, so batch results can be passed between Android
 * components.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of one file in a batch operation (delete, move, copy, transfer): its path and errno.
 */
public class InfoResponse implements Parcelable {

    public int errno;

    public String path;

    public InfoResponse() {
    }

    /**
     * Reads in the order writeToParcel writes, errno first and then path; changing one order
     * without the other mixes up the fields.
     */
    public InfoResponse(Parcel source) {
        errno = source.readInt();
        path = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeString(path);
    }

    public static final Parcelable.Creator<InfoResponse> CREATOR = new Creator<InfoResponse>() {

        @Override
        public InfoResponse[] newArray(int size) {
            return new InfoResponse[size];
        }

        @Override
        public InfoResponse createFromParcel(Parcel source) {
            return new InfoResponse(source);
        }
    };

    @Override
    public String toString() {
        // Example output: {'errno':0, 'path':/a.txt}; the path is not quoted.
        return "{" + "'errno':" + errno + ", 'path':" + path + "}";
    }
}
