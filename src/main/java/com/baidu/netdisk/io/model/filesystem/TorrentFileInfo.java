/*
 * Gson model and Parcelable for one torrent entry, so it can be parsed from JSON and passed
 * between components.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One file inside a torrent: its path in the torrent and its size.
 */
public class TorrentFileInfo implements Parcelable {

    /**
     * Gson fills this from the JSON key file_name; size needs no annotation because its name
     * matches its key.
     */
    @SerializedName("file_name")
    public String fileName;

    public long size;

    public TorrentFileInfo() {
    }

    public TorrentFileInfo(Parcel in) {
        // Reads name then size, the order writeToParcel writes them.
        fileName = in.readString();
        size = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeLong(size);
    }

    public static final Creator<TorrentFileInfo> CREATOR = new Creator<TorrentFileInfo>() {

        @Override
        public TorrentFileInfo[] newArray(int size) {
            return new TorrentFileInfo[size];
        }

        @Override
        public TorrentFileInfo createFromParcel(Parcel source) {
            return new TorrentFileInfo(source);
        }
    };
}
