/*
 * Rebuilds AlbumFileInfo objects for its CREATOR: createFromParcel delegates to the Parcel
 * constructor, and newArray returns an array of the given size filled with nulls.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumFileInfoCreator implements Parcelable.Creator<AlbumFileInfo> {

    @Override
    public AlbumFileInfo[] newArray(int size) {
        return new AlbumFileInfo[size];
    }

    @Override
    public AlbumFileInfo createFromParcel(Parcel in) {
        return new AlbumFileInfo(in);
    }

}
