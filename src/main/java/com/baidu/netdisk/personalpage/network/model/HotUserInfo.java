/*
 * Extends BaseUserInfo with a hot user's name and uk, read from the hot_uname and hot_uk keys,
 * plus the relation type and follow time. As in FollowInfo, the base class is parceled first in
 * both directions, then the four fields added here.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * 热门用户信息
 */
public class HotUserInfo extends BaseUserInfo {

    private static final String TAG = "HotUserInfo";
    /**
     * 热门用户名称
     */
    @SerializedName("hot_uname")
    public String hotName;
    /**
     * 热门用户Uk
     */
    @SerializedName("hot_uk")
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

    public HotUserInfo() {
    }

    public HotUserInfo(Parcel in) {
        // This must run before the reads below because writeToParcel puts the base fields ahead of
        // hotName.
        super(in);
        hotName = in.readString();
        uk = in.readString();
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
        dest.writeString(hotName);
        dest.writeString(uk);
        // type holds a RelationTypeEnum code: 0 follow, 1 fan, 2 mutual.
        dest.writeInt(type);
        dest.writeLong(followTime);
    }

    @Override
    public String toString() {
        return "HotUserInfo [hotName=" + hotName + ", uk=" + uk + ", type="
                + type + ", followTime=" + followTime + ", intro=" + intro
                + ", avatarURL=" + avatarURL + ", isVIP=" + isVIP
                + ", userType=" + userType + ", fansCount=" + fansCount
                + ", followCount=" + followCount + ", pubshareCount="
                + pubshareCount + "]";
    }
}
