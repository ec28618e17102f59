/*
 * Supplies NoticeInfo.CREATOR: createFromParcel runs the Parcel constructor, and newArray
 * allocates an empty array of the given size.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NoticeInfoCreator implements Parcelable.Creator<NoticeInfo> {
    @Override
    public NoticeInfo[] newArray(int size) {
        return new NoticeInfo[size];
    }

    @Override
    public NoticeInfo createFromParcel(Parcel in) {
        return new NoticeInfo(in);
    }
}
