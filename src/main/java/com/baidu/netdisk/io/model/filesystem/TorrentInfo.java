/*
 * Holds a torrent's parsed metadata, filled by Gson through the SerializedName keys, and passes it
 * between Android components as a Parcelable. The Parcel constructor reads the fields in the same
 * order writeToParcel writes them: file list, sha1, file count, real file count, then the in_bdyy
 * flag.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TorrentInfo implements Parcelable{
    @SerializedName("file_count")
    public int fileCount;

    @SerializedName("real_file_count")
    public int realFileCount;

    @SerializedName("file_info")
    public ArrayList<TorrentFileInfo> files;

    //是否已加入云播的标识 1-yes; 0-no 默认no
    @SerializedName("in_bdyy")
    public int inBdyy;

    public String sha1;

    public TorrentInfo(){
    }

    public TorrentInfo(Parcel pc){
        // readList fills an existing list
        files = new ArrayList<TorrentFileInfo>();
        // TorrentFileInfo's class loader is passed so the list items can be rebuilt when read
        // back.
        pc.readList(files,TorrentFileInfo.class.getClassLoader());
        sha1 = pc.readString();
        fileCount = pc.readInt();
        realFileCount = pc.readInt();
        inBdyy = pc.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A change to this write order must be made in the Parcel constructor too, or every later
        // field reads back shifted.
        dest.writeList(files);
        dest.writeString(sha1);
        dest.writeInt(fileCount);
        dest.writeInt(realFileCount);
        dest.writeInt(inBdyy);
    }

    public static final Parcelable.Creator<TorrentInfo> CREATOR = new Creator<TorrentInfo>() {

        @Override
        public TorrentInfo[] newArray(int size) {
            return new TorrentInfo[size];
        }

        @Override
        public TorrentInfo createFromParcel(Parcel source) {
            return new TorrentInfo(source);
        }
    };
}
