/*
 * One follower entry: the BaseUserInfo profile plus the follower's name, uk, type and follow time.
 * Parcel data puts the base fields first and these four after, because both the Parcel constructor
 * and writeToParcel call the superclass first. Its own CREATOR hides the inherited one, so a
 * parceled FansInfo comes back as FansInfo rather than BaseUserInfo.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FansInfo extends BaseUserInfo {

    private static final String TAG = "FansInfo";

    public static final Parcelable.Creator<FansInfo> CREATOR = new Parcelable.Creator<FansInfo>() {
        @Override
        public FansInfo createFromParcel(Parcel in) {
            return new FansInfo(in);
        }

        @Override
        public FansInfo[] newArray(int size) {
            return new FansInfo[size];
        }
    };

    @SerializedName("fans_uname")
    public String fansName;

    @SerializedName("fans_uk")
    public String uk;

    public int type;

    @SerializedName("follow_time")
    public long followTime;

    public FansInfo() {
    }

    /**
     * super(in) must run first to consume the seven base values before fansName is read.
     */
    public FansInfo(Parcel in) {
        super(in);

        fansName = in.readString();
        uk = in.readString();
        type = in.readInt();
        followTime = in.readLong();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Base fields go first, matching the super(in) call at the start of the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeString(fansName);
        out.writeString(uk);
        out.writeInt(type);
        out.writeLong(followTime);
    }

    /**
     * Prints the follower fields and the inherited profile fields together on one line.
     */
    @Override
    public String toString() {

        return "FansInfo [fansName=" + fansName + ", uk=" + uk + ", avatarURL="
                + avatarURL + ", intro=" + intro + ", type=" + type
                + ", userType=" + userType + ", isVIP=" + isVIP
                + ", followTime=" + followTime + ", followCount=" + followCount
                + ", fansCount=" + fansCount + ", pubshareCount="
                + pubshareCount + "]";
    }

}
