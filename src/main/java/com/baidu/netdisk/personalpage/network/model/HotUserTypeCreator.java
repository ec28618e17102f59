/*
 * Supplies HotUserType.CREATOR: createFromParcel calls the Parcel constructor, and newArray
 * returns an array of nulls of the given size.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class HotUserTypeCreator implements Parcelable.Creator<HotUserType> {
    @Override
    public HotUserType[] newArray(int size) {
        return new HotUserType[size];
    }

    @Override
    public HotUserType createFromParcel(Parcel in) {
        return new HotUserType(in);
    }
}
