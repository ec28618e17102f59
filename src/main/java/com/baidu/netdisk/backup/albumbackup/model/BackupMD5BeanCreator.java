/*
 * Rebuilds BackupMD5Bean objects from a Parcel through the bean's Parcel constructor and makes
 * arrays of them, serving as the bean's CREATOR.
 */
package com.baidu.netdisk.backup.albumbackup.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * BackupMD5Bean 的 Parcelable 构造器
 * 
 */
final class BackupMD5BeanCreator implements Parcelable.Creator<BackupMD5Bean>{
    @Override
    public BackupMD5Bean createFromParcel(Parcel source) {
        return new BackupMD5Bean(source);
    }

    @Override
    public BackupMD5Bean[] newArray(int size) {
        return new BackupMD5Bean[size];
    }
}
