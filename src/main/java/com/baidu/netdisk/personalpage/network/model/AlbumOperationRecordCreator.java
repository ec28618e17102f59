/*
 * Rebuilds AlbumOperationRecord objects for its CREATOR: createFromParcel calls the Parcel
 * constructor, and newArray returns a null-filled array of the given size.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumOperationRecordCreator implements Parcelable.Creator<AlbumOperationRecord> {

    @Override
    public AlbumOperationRecord[] newArray(int size) {

        return new AlbumOperationRecord[size];
    }

    @Override
    public AlbumOperationRecord createFromParcel(Parcel in) {

        return new AlbumOperationRecord(in);
    }

}
