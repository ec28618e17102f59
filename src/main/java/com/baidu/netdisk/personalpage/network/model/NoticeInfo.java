/*
 * Holds one notice: its id, read status, creation time, type, sender name and an Attach object. It
 * parcels these six values in order, with the Attach nested through writeParcelable, and
 * NoticeInfoCreator rebuilds it through the Parcel constructor.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Notice信息
 */
public class NoticeInfo implements Parcelable {

    public static final Parcelable.Creator<NoticeInfo> CREATOR = new NoticeInfoCreator();

    private static final String TAG = "NoticeInfo";
    /**
     * Notice id
     */
    @SerializedName("notice_id")
    public String id;
    /**
     * 消息是否已读
     */
    public int status;
    /**
     * 消息创建时间
     */
    public long date;
    /**
     * 消息类型
     */
    public int type;

    /**
     * 消息发送方名称
     */
    @SerializedName("from_name")
    public String fromName;

    /**
     * With no SerializedName, Gson matches this field to the JSON key attach1 by its name.
     */
    public Attach attach1;

    public NoticeInfo() {
    }

    public NoticeInfo(Parcel in) {
        id = in.readString();
        status = in.readInt();
        date = in.readLong();
        type = in.readInt();
        fromName = in.readString();
        // readParcelable needs Attach's class loader because writeParcelable stored the class name
        // before the data; a null attach1 is written as a null marker and read back as null.
        attach1 = in.readParcelable(Attach.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(status);
        dest.writeLong(date);
        dest.writeInt(type);
        dest.writeString(fromName);
        dest.writeParcelable(attach1, flags);
    }

    @Override
    public String toString() {
        return "NoticeInfo [id=" + id + ", status=" + status + ", date="
                + date + ", type=" + type + ", fromName=" + fromName
                + ", attach1=" + attach1 + "]";
    }
}
