/*
 * Holds the counts of new notices and new fans from the data and fr_num keys, and can also be
 * passed through a Parcel. The Parcel constructor and writeToParcel move just these two ints,
 * message count first. NoticeNewNumResponseCreator rebuilds the object through CREATOR.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.io.model.filesystem.Response;
import com.google.gson.annotations.SerializedName;

/**
 * 获取新消息数量
 */
public class NoticeNewNumResponse extends Response implements Parcelable {

    private static final String TAG = "NoticeNewNumResponse";

    public static final Parcelable.Creator<NoticeNewNumResponse> CREATOR = new NoticeNewNumResponseCreator();

    /**
     * 新消息数量
     */
    @SerializedName("data")
    public int newMessageCount;

    /**
     * 新粉丝数量
     */
    @SerializedName("fr_num")
    public int newFansCount;

    public NoticeNewNumResponse() {
    }

    /**
     * Reads newMessageCount before newFansCount to match the write order; swapping them would
     * exchange the two counts.
     */
    public NoticeNewNumResponse(Parcel in) {
        newMessageCount = in.readInt();
        newFansCount = in.readInt();
    }

    @Override
    public String toString() {
        return "NoticeNewNumResponse [errno=" + errno + ", action=" + action
                + ", newMessageCount=" + newMessageCount + ", newFansCount="
                + newFansCount + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(newMessageCount);
        dest.writeInt(newFansCount);
    }
}
