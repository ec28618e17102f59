/*
 * Describes one file inside a task's file list, keeping both name and size as strings, as Gson
 * reads them from file_name and file_size. It round-trips through a Parcel by writing and reading
 * the two strings in the same order. RestTaskInfo and RestTaskProgressInfo hold lists of it.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RestTaskFileListInfo implements Parcelable {
    private static final String TAG = "RestTaskFileListInfo";
    
    @SerializedName("file_name")
    public String fileName;
    
    @SerializedName("file_size")
    public String fileSize;

    public RestTaskFileListInfo() {
       
    }

    /**
     * Must read fileName then fileSize, mirroring writeToParcel; swapping them would exchange the
     * two values silently.
     */
    public RestTaskFileListInfo(android.os.Parcel in) {
        fileName = in.readString();
        fileSize = in.readString();
    }

    /**
     * For name "a.txt" and size "10" this yields "TAG:RestTaskFileListInfo,
     * fileName:a.txt,fileSize:10".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TAG");
        builder.append(":RestTaskFileListInfo, ");
        builder.append("fileName");
        builder.append(":");
        builder.append(fileName);
        builder.append(",");
        builder.append("fileSize");
        builder.append(":");
        builder.append(fileSize);
        return builder.toString();
    }

    public static final Parcelable.Creator<RestTaskFileListInfo> CREATOR = new Parcelable.Creator<RestTaskFileListInfo>() {

        public RestTaskFileListInfo[] newArray(int size) {
            return new RestTaskFileListInfo[size];
        }

        public RestTaskFileListInfo createFromParcel(android.os.Parcel in) {
            return new RestTaskFileListInfo(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(fileSize);
    }
}
