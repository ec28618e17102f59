/*
 * Parcelable creator for MutilShareFileFragment$Options. createFromParcel forwards to
 * createOptions, which runs the Options constructor on the Parcel, and newArray forwards to
 * newOptionsArray, which allocates a typed array of nulls of the requested size.
 */
package com.baidu.netdisk.module.sharelink;

import android.os.Parcel;
import android.os.Parcelable;

final class OptionsCreator implements Parcelable.Creator<MutilShareFileFragment$Options> {
    public MutilShareFileFragment$Options[] newOptionsArray(int size) {
        return new MutilShareFileFragment$Options[size];
    }

    public MutilShareFileFragment$Options createOptions(Parcel in) {
        return new MutilShareFileFragment$Options(in);
    }

    @Override
    public MutilShareFileFragment$Options createFromParcel(Parcel source) {
        return createOptions(source);
    }

    @Override
    public MutilShareFileFragment$Options[] newArray(int size) {
        return newOptionsArray(size);
    }
}
