/*
 * Describes one hot user category: its name from type_name, its numeric code from the type key
 * stored as category, and a count. It parcels the three values in a fixed order and is rebuilt
 * through HotUserTypeCreator, exposed as CREATOR.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 热门用户类型
 */
public class HotUserType implements Parcelable {

    public static final Parcelable.Creator<HotUserType> CREATOR = new HotUserTypeCreator();

    private static final String TAG = "HotUserType";
    /**
     * 用户类型名称
     */
    @SerializedName("type_name")
    public String name;
    /**
     * 用户类型
     */
    @SerializedName("type")
    public int category;
    /**
     * 该分类总数
     */
    public int count;

    public HotUserType() {
    }

    /**
     * Reads name, category and count in the order writeToParcel writes them.
     */
    public HotUserType(Parcel in) {
        name = in.readString();
        category = in.readInt();
        count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(category);
        dest.writeInt(count);
    }

    @Override
    public String toString() {
        return "HotUserType [name=" + name + ", category=" + category
                + ", count=" + count + "]";
    }
}
