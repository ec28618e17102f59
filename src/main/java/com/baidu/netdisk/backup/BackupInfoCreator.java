/*
 * Raw Parcelable.Creator whose createFromParcel and newArray forward to typed helpers, building
 * each BackupInfo through its Parcel constructor; BackupInfo.CREATOR holds the single instance.
 */
package com.baidu.netdisk.backup;

import android.os.Parcel;
import android.os.Parcelable;

final class BackupInfoCreator implements Parcelable.Creator {
    public BackupInfo createInfo(Parcel source) {
        return new BackupInfo(source);
    }

    public BackupInfo[] createArray(int size) {
        return new BackupInfo[size];
    }

    @Override
    public Object createFromParcel(final android.os.Parcel source) {
        return createInfo(source);
    }
    @Override
    public Object[] newArray(final int size) {
        return createArray(size);
    }
}
