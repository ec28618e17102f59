/*
 * Rebuilds BaseUserInfo objects for its CREATOR; createFromParcel always builds the base class, so
 * subclasses such as FansInfo declare their own creator.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseUserInfoCreator implements Parcelable.Creator<BaseUserInfo> {

    @Override
    public BaseUserInfo[] newArray(int size) {
        return new BaseUserInfo[size];
    }

    @Override
    public BaseUserInfo createFromParcel(Parcel in) {
        return new BaseUserInfo(in);
    }

}
