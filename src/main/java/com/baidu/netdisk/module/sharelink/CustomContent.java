/*
 * Holds the identifiers of a share-related message so they can be read from JSON with Gson and
 * passed between Android components through a Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order: msgType, type, shareId, uk.
 */
package com.baidu.netdisk.module.sharelink;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomContent implements Parcelable {

    private static final String TAG = "CustomContent";

    /**
     * Android uses this creator to rebuild instances from a Parcel, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<CustomContent> CREATOR = new Parcelable.Creator<CustomContent>() {
        @Override
        public CustomContent createFromParcel(final Parcel source) {
            return new CustomContent(source);
        }

        @Override
        public CustomContent[] newArray(final int size) {
            return new CustomContent[size];
        }
    };
    /**
     * The JSON keys share_id and msg_type are mapped explicitly, while type and uk take their keys
     * from the field names.
     */
    @SerializedName("share_id")
    public String shareId;
    public String type;
    public String uk;
    @SerializedName("msg_type")
    public String msgType;

    public CustomContent() {

    }

    /**
     * Fields are read in the same order writeToParcel writes them, and reordering only one side
     * would swap values between fields.
     */
    public CustomContent(final Parcel source) {
        msgType = source.readString();
        type = source.readString();
        shareId = source.readString();
        uk = source.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public String toString() {
        return "CustomContent [type=" + type + ", shareId=" + shareId
                + ", uk=" + uk + ", msgType=" + msgType + "]";
    }
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(msgType);
        parcel.writeString(type);
        parcel.writeString(shareId);
        parcel.writeString(uk);
    }
}
