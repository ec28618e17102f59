/*
 * Rebuilds AlbumOperationFile objects for its CREATOR: createFromParcel calls the Parcel
 * constructor, and newArray returns a null-filled array of the given size.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumOperationFileCreator implements Parcelable.Creator<AlbumOperationFile> {

    @Override
    public AlbumOperationFile[] newArray(int size) {
        return new AlbumOperationFile[size];
    }

    @Override
    public AlbumOperationFile createFromParcel(Parcel in) {
        return new AlbumOperationFile(in);
    }

}
