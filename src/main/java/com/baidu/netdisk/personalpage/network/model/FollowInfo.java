/*
 * Extends BaseUserInfo with one follow relation: who is followed, the relation type and when.
 * Parceling runs the base class first in both directions, so the base fields come before the four
 * fields added here in the Parcel.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * 获取Follow信息
 */
public class FollowInfo extends BaseUserInfo {

    private static final String TAG = "FollowInfo";
    /**
     * 关注人name
     */
    @SerializedName("follow_uname")
    public String followName;
    /**
     * 关注人uk
     */
    @SerializedName("follow_uk")
    public String uk;
    /**
     * 关注关系<br>
     * follow 2用户互相关注 0关注人 1粉丝
     */
    public int type;
    /**
     * 关注时间
     */
    @SerializedName("follow_time")
    public long followTime;

    public FollowInfo() {
    }

    /**
     * super(in) must come first because writeToParcel writes the base fields before followName.
     */
    public FollowInfo(Parcel in) {
        super(in);
        followName = in.readString();
        uk = in.readString();
        // type holds the codes of RelationTypeEnum: 0 follow, 1 fan, 2 mutual.
        type = in.readInt();
        followTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(followName);
        dest.writeString(uk);
        dest.writeInt(type);
        dest.writeLong(followTime);
    }

    @Override
    public String toString() {
        // Includes intro, avatarURL and the counters inherited from BaseUserInfo.
        return "FollowInfo [followName=" + followName + ", uk=" + uk
                + ", type=" + type + ", followTime=" + followTime + ", intro="
                + intro + ", avatarURL=" + avatarURL + ", isVIP=" + isVIP
                + ", userType=" + userType + ", fansCount=" + fansCount
                + ", followCount=" + followCount + ", pubshareCount="
                + pubshareCount + "]";
    }
}
