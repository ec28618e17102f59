/*
 * Rebuilds AlbumBackupBean objects from a Parcel through the bean's Parcel constructor and makes
 * arrays of them, serving as the bean's CREATOR.
 */
package com.baidu.netdisk.backup.albumbackup.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumBackupBeanCreator implements Parcelable.Creator<AlbumBackupBean>{
    @Override
    public AlbumBackupBean createFromParcel(Parcel source) {
        return new AlbumBackupBean(source);
    }

    @Override
    public AlbumBackupBean[] newArray(int size) {
        return new AlbumBackupBean[size];
    }
}
