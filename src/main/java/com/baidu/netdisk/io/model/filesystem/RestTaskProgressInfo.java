/*
 * Holds a progress snapshot of a task: result, status, byte counts, three timestamps, name, save
 * path and file list, filled by Gson from snake_case keys. The Parcel constructor and
 * writeToParcel move ten of the fields in a fixed order, ending with fileList through writeList
 * and readArrayList. fsid and sourceUrl are not part of that order, so they come back as 0 and
 * null after a round trip.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RestTaskProgressInfo implements Parcelable {
    private static final String TAG = "RestTaskProgressInfo";
    
    public int result;
    
    public int status;
    
    @SerializedName("file_size")
    public long fileSize;
    
    @SerializedName("finished_size")
    public long finishedSize;
    
    @SerializedName("create_time")
    public long createTime;
    
    @SerializedName("start_time")
    public long startTime;
    
    @SerializedName("finish_time")
    public long finishTime;
    
    @SerializedName("task_name")
    public String taskName;
    
    @SerializedName("save_path")
    public String savePath;
    
    public long fsid;
    
    @SerializedName("file_list")
    public ArrayList<RestTaskFileListInfo> fileList;
    
    @SerializedName("source_url")
    public String sourceUrl;

    public RestTaskProgressInfo() {
       
    }

    /**
     * Reads in writeToParcel's order: two ints, five longs, two strings, then the list.
     * readArrayList uses this class's loader to resolve the Parcelable entry classes that
     * writeList recorded.
     */
    public RestTaskProgressInfo(android.os.Parcel in) {
        result = in.readInt();
        status = in.readInt();
        fileSize = in.readLong();
        finishedSize = in.readLong();
        createTime = in.readLong();
        startTime = in.readLong();
        finishTime = in.readLong();
        taskName = in.readString();
        savePath = in.readString();
        fileList = in.readArrayList(RestTaskProgressInfo.class.getClassLoader());
    }

    /**
     * Numeric fields are labelled with their JSON keys, the two strings with field names, e.g.
     * "...,file_size:100,finished_size:50,...,taskName:x,savePath:/y". fsid, sourceUrl and the
     * file list are not printed.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TAG");
        builder.append(":RestTaskProgressInfo, ");
        builder.append("result");
        builder.append(":");
        builder.append(result);
        builder.append(",");
        builder.append("status");
        builder.append(":");
        builder.append(status);
        builder.append(",");
        builder.append("file_size");
        builder.append(":");
        builder.append(fileSize);
        builder.append(",");
        builder.append("finished_size");
        builder.append(":");
        builder.append(finishedSize);
        builder.append(",");
        builder.append("create_time");
        builder.append(":");
        builder.append(createTime);
        builder.append(",");
        builder.append("start_time");
        builder.append(":");
        builder.append(startTime);
        builder.append(",");
        builder.append("finish_time");
        builder.append(":");
        builder.append(finishTime);
        builder.append(",");
        builder.append("taskName");
        builder.append(":");
        builder.append(taskName);
        builder.append(",");
        builder.append("savePath");
        builder.append(":");
        builder.append(savePath);
        return builder.toString();
    }

    public static final Parcelable.Creator<RestTaskProgressInfo> CREATOR = new Parcelable.Creator<RestTaskProgressInfo>() {

        public RestTaskProgressInfo[] newArray(int size) {
            return new RestTaskProgressInfo[size];
        }

        public RestTaskProgressInfo createFromParcel(android.os.Parcel in) {
            return new RestTaskProgressInfo(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList stores each entry together with its type so readArrayList can rebuild it; a null
     * fileList is written as a null list and read back as null.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeInt(status);
        dest.writeLong(fileSize);
        dest.writeLong(finishedSize);
        dest.writeLong(createTime);
        dest.writeLong(startTime);
        dest.writeLong(finishTime);
        dest.writeString(taskName);
        dest.writeString(savePath);
        dest.writeList(fileList);
    }
}
