/*
 * Models an offline download task as exchanged with the server and between Android components.
 * Gson fills it from snake_case keys. The Parcel constructor and writeToParcel move the same
 * nineteen scalar fields in one fixed order, then the file list inside a Bundle. Instances built
 * in code come from the three obtain factories, which fix type to 0, 1 or 2; isBT then reads type
 * and odType.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RestTaskInfo implements Parcelable {
    private static final String TAG = "RestTaskInfo";
    
    @SerializedName("task_id")
    public String taskId;
    
    @SerializedName("task_name")
    public String taskName;
    
    public int result;
    
    @SerializedName("save_path")
    public String savePath;
    
    @SerializedName("source_url")
    public String sourceUrl;
    
    @SerializedName("source_path")
    public String sourcePath;
    
    public int type;
    
    @SerializedName("rate_limit")
    public int rateLimit;
    
    public long timeout;
    
    public String callback;
    
    /**
     * Starts at the TASK_INVALID value for objects built through the constructor or factories;
     * parcel data, or a status value in JSON, replaces it.
     */
    public int status = OfflineResourceEnum.TASK_INVALID.getValue();
    
    @SerializedName("create_time")
    public long createTime;
    
    @SerializedName("selected_idx")
    public String selectedIdx;
    
    public long fsid;
    
    @SerializedName("file_sha1")
    public String sha1;
    
    @SerializedName("task_from")
    public int taskFrom;
    
    @SerializedName("od_type")
    public int odType;
    
    @SerializedName("file_list")
    public ArrayList<RestTaskFileListInfo> fileList;

    @SerializedName("file_size")
    public long fileSize;

    @SerializedName("finished_size")
    public long finishedSize;

    /**
     * Protected, so code outside the package and outside subclasses must go through the obtain
     * factories, which also set type.
     */
    protected RestTaskInfo() {
       
    }

    /**
     * Read order must match writeToParcel field for field; taskFrom is read before fsid on both
     * sides, unlike the declaration order. The file list comes last, from a Bundle under the key
     * "RestTaskFileListInfo", taken from the class's simple name.
     */
    public RestTaskInfo(android.os.Parcel in) {
        taskId = in.readString();
        taskName = in.readString();
        result = in.readInt();
        savePath = in.readString();
        sourceUrl = in.readString();
        sourcePath = in.readString();
        type = in.readInt();
        rateLimit = in.readInt();
        timeout = in.readLong();
        callback = in.readString();
        status = in.readInt();
        createTime = in.readLong();
        selectedIdx = in.readString();
        taskFrom = in.readInt();
        fsid = in.readLong();
        sha1 = in.readString();
        odType = in.readInt();
        fileSize = in.readLong();
        finishedSize = in.readLong();
        Bundle fileListBunlde = in.readBundle();
        // Unchecked cast: whatever was stored under the key is returned as the list, or null if
        // nothing was stored there.
        fileList = (ArrayList<RestTaskFileListInfo>)fileListBunlde.getSerializable(RestTaskFileListInfo.class.getSimpleName());
    }

    /**
     * Prints a subset of fields, task_id through create_time plus taskFrom and sha1; selectedIdx,
     * fsid, odType, the two sizes and the file list do not appear.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TAG");
        builder.append(":RestTaskInfo, ");
        builder.append("task_id");
        builder.append(":");
        builder.append(taskId);
        builder.append(",");
        builder.append("task_name");
        builder.append(":");
        builder.append(taskName);
        builder.append(",");
        builder.append("result");
        builder.append(":");
        builder.append(result);
        builder.append(",");
        builder.append("save_path");
        builder.append(":");
        builder.append(savePath);
        builder.append(",");
        builder.append("source_url");
        builder.append(":");
        builder.append(sourceUrl);
        builder.append(",");
        builder.append("source_path");
        builder.append(":");
        builder.append(sourcePath);
        builder.append(",");
        builder.append("type");
        builder.append(":");
        builder.append(type);
        builder.append(",");
        builder.append("rate_limit");
        builder.append(":");
        builder.append(rateLimit);
        builder.append(",");
        builder.append("timeout");
        builder.append(":");
        builder.append(timeout);
        builder.append(",");
        builder.append("callback");
        builder.append(":");
        builder.append(callback);
        builder.append(",");
        builder.append("status");
        builder.append(":");
        builder.append(status);
        builder.append(",");
        builder.append("create_time");
        builder.append(":");
        builder.append(createTime);
        builder.append(",");
        builder.append("taskFrom");
        builder.append(":");
        builder.append(taskFrom);
        builder.append(",");
        builder.append("sha1");
        builder.append(":");
        builder.append(sha1);
        return builder.toString();
    }

    public static final Parcelable.Creator<RestTaskInfo> CREATOR = new Parcelable.Creator<RestTaskInfo>() {

        public RestTaskInfo[] newArray(int size) {
            return new RestTaskInfo[size];
        }

        public RestTaskInfo createFromParcel(android.os.Parcel in) {
            return new RestTaskInfo(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(taskName);
        dest.writeInt(result);
        dest.writeString(savePath);
        dest.writeString(sourceUrl);
        dest.writeString(sourcePath);
        dest.writeInt(type);
        dest.writeInt(rateLimit);
        dest.writeLong(timeout);
        dest.writeString(callback);
        dest.writeInt(status);
        dest.writeLong(createTime);
        dest.writeString(selectedIdx);
        dest.writeInt(taskFrom);
        dest.writeLong(fsid);
        dest.writeString(sha1);
        dest.writeInt(odType);
        dest.writeLong(fileSize);
        dest.writeLong(finishedSize);
        
        // Wraps fileList in a Bundle so the ArrayList goes through putSerializable. The Bundle has
        // to be written last, because the reader takes it after finishedSize.
        Bundle fileListBundle = new Bundle();
        fileListBundle.putSerializable(RestTaskFileListInfo.class.getSimpleName(), fileList);
        dest.writeBundle(fileListBundle);
    }

    // type 2 marks a BT task
    public boolean isBT() {
        // Either field equal to 2 is enough. A task from obtainBTRestTaskInfo has type 2 and
        // counts as BT even with odType 0, and one with odType 2 counts whatever its type.
        return 2 == this.odType 
                || 2 == this.type;
    }

    /**
     * Type 0 here, against 1 and 2 in the sibling factories; all other fields keep their defaults
     * until the caller sets them.
     */
    public static RestTaskInfo obtainHttpRestTaskInfo() {
        RestTaskInfo restTaskInfo = new RestTaskInfo();
        restTaskInfo.type = 0;
        
        return restTaskInfo;
    }

    public static RestTaskInfo obtainFtpRestTaskInfo() {
        RestTaskInfo restTaskInfo = new RestTaskInfo();
        restTaskInfo.type = 1;
        
        return restTaskInfo;
    }

    public static RestTaskInfo obtainBTRestTaskInfo() {
        RestTaskInfo restTaskInfo = new RestTaskInfo();
        restTaskInfo.type = 2;
        
        return restTaskInfo;
    }
}
