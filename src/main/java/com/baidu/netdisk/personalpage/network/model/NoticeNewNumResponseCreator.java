/*
 * Supplies NoticeNewNumResponse.CREATOR: createFromParcel reads the two counts through the Parcel
 * constructor, and newArray returns a null-filled array of the given size.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NoticeNewNumResponseCreator implements Parcelable.Creator<NoticeNewNumResponse> {
    @Override
    public NoticeNewNumResponse[] newArray(int size) {
        return new NoticeNewNumResponse[size];
    }

    @Override
    public NoticeNewNumResponse createFromParcel(Parcel in) {
        return new NoticeNewNumResponse(in);
    }
}
