/*
 * Shared profile fields for a user: intro, avatar URL, a vip flag, user type, and fans, follow and
 * public share counts, mapped from JSON keys by SerializedName. FansInfo extends this class and
 * writes its own fields after these. The order here, two strings then five ints, is therefore the
 * prefix that subclass Parcel data depends on.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseUserInfo implements Parcelable {

    private static final String TAG = "BaseUserInfo";

    public String intro;

    @SerializedName("avatar_url")
    public String avatarURL;

    @SerializedName("is_vip")
    public int isVIP;

    @SerializedName("user_type")
    public int userType;

    @SerializedName("fans_count")
    public int fansCount;

    @SerializedName("follow_count")
    public int followCount;

    @SerializedName("pubshare_count")
    public int pubshareCount;

    public BaseUserInfo() {
    }

    /**
     * Subclass Parcel constructors call this first; it consumes exactly the seven values that
     * writeToParcel produces.
     */
    public BaseUserInfo(Parcel in) {
        intro = in.readString();
        avatarURL = in.readString();
        isVIP = in.readInt();
        userType = in.readInt();
        fansCount = in.readInt();
        followCount = in.readInt();
        pubshareCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses call this before writing their own fields, so adding a field here moves where
     * subclass data starts and must also be read in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(intro);
        out.writeString(avatarURL);
        out.writeInt(isVIP);
        out.writeInt(userType);
        out.writeInt(fansCount);
        out.writeInt(followCount);
        out.writeInt(pubshareCount);
    }

    public static final Parcelable.Creator<BaseUserInfo> CREATOR = new BaseUserInfoCreator();

}
