/*
 * Supplies FeedFile.CREATOR: createFromParcel runs the Parcel constructor, and newArray returns an
 * array of the requested size filled with nulls.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedFileCreator implements Parcelable.Creator<FeedFile> {
    @Override
    public FeedFile[] newArray(int size) {
        return new FeedFile[size];
    }

    @Override
    public FeedFile createFromParcel(Parcel in) {
        return new FeedFile(in);
    }
}
