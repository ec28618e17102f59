/*
 * Parcelable with no fields: writeToParcel writes nothing and createFromParcel reads nothing, so a
 * parceled Attach always arrives as a new empty object.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Notice的附加信息（attach1），随NoticeInfo一起解析和传递
 */
public class Attach implements Parcelable {

    public static final Parcelable.Creator<Attach> CREATOR = new Parcelable.Creator<Attach>() {
        @Override
        public Attach createFromParcel(Parcel in) {
            return new Attach();
        }

        @Override
        public Attach[] newArray(int size) {
            return new Attach[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
