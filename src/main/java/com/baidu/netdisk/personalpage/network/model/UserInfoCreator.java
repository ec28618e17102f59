/*
 * Rebuilds UserInfo objects from a Parcel by calling UserInfo's Parcel constructor, and allocates
 * typed arrays; UserInfo.CREATOR holds an instance.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserInfoCreator implements Parcelable.Creator<UserInfo> {

    @Override
    public UserInfo[] newArray(int size) {
        return new UserInfo[size];
    }

    @Override
    public UserInfo createFromParcel(Parcel source) {
        return new UserInfo(source);
    }
}
