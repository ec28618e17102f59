/*
 * Rebuilds AlbumOperationInfo objects for its CREATOR: createFromParcel calls the Parcel
 * constructor, and newArray returns a null-filled array of the given size.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumOperationInfoCreator implements Parcelable.Creator<AlbumOperationInfo> {

    @Override
    public AlbumOperationInfo[] newArray(int size) {
        return new AlbumOperationInfo[size];
    }

    @Override
    public AlbumOperationInfo createFromParcel(Parcel in) {
        return new AlbumOperationInfo(in);
    }

}
