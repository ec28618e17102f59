/*
 * Rebuilds AlbumInfo objects for its CREATOR: createFromParcel calls the Parcel constructor, and
 * newArray returns a null-filled array of the given size.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumInfoCreator implements Parcelable.Creator<AlbumInfo> {

    @Override
    public AlbumInfo[] newArray(int size) {
        return new AlbumInfo[size];
    }

    @Override
    public AlbumInfo createFromParcel(Parcel in) {
        return new AlbumInfo(in);
    }

}
