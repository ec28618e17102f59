/*
 * Rebuilds AlbumQueryBean objects from a Parcel through the bean's Parcel constructor and makes
 * arrays of them, serving as the bean's CREATOR.
 */
package com.baidu.netdisk.backup.albumbackup.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumQueryBeanCreator implements Parcelable.Creator<AlbumQueryBean>{
    @Override
    public AlbumQueryBean createFromParcel(Parcel source) {
        return new AlbumQueryBean(source);
    }

    @Override
    public AlbumQueryBean[] newArray(int size) {
        return new AlbumQueryBean[size];
    }
}
