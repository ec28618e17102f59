/*
 * Extends the base task record with a user key and a file id, both mapped by Gson, and parcels
 * them after the base class's own fields. Static factories create an empty task with the inherited
 * type already set to 0, 1 or 2.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 离线下载任务信息
 */
public class YunboTaskInfo extends RestTaskInfo {

    private static final String TAG = "YunboTaskInfo";

    @SerializedName("uk")
    public String userKey;

    @SerializedName("fid")
    public String fileId;

    public YunboTaskInfo(){

    }

    public YunboTaskInfo(Parcel pc){
        // The base class reads its fields from the Parcel first, matching writeToParcel, which
        // writes the base fields before uk and fid.
        super(pc);
        userKey=pc.readString();
        fileId=pc.readString();
    }

    @Override
    public String toString() {
        return "TAG:"+TAG+", "+super.toString()+", uk:"+userKey+", fid:"+fileId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This call must stay first so that the read order in the Parcel constructor lines up.
        super.writeToParcel(dest, flags);
        dest.writeString(userKey);
        dest.writeString(fileId);
    }

    public static final Parcelable.Creator<YunboTaskInfo> CREATOR = new Creator<YunboTaskInfo>() {

        @Override
        public YunboTaskInfo[] newArray(int size) {
            return new YunboTaskInfo[size];
        }

        @Override
        public YunboTaskInfo createFromParcel(Parcel source) {
            return new YunboTaskInfo(source);
        }
    };

    /**
     * Returns a new task with type 0. The caller fills in the other fields, which keep their
     * defaults until then.
     */
    public static YunboTaskInfo obtainHttpYunboTaskInfo() {
        YunboTaskInfo httpTaskInfo =  new YunboTaskInfo();
        httpTaskInfo.type = 0;
        return httpTaskInfo;
    }

    public static YunboTaskInfo obtainFtpYunboTaskInfo() {
        YunboTaskInfo httpTaskInfo = new YunboTaskInfo();
        httpTaskInfo.type = 1;
        return httpTaskInfo;
    }

    public static YunboTaskInfo obtainBTYunboTaskInfo() {
        YunboTaskInfo btTaskInfo = new YunboTaskInfo();
        btTaskInfo.type = 2;
        return btTaskInfo;
    }

}
