/*
 * Parcelable creator for ResourcesPushInfo. createFromParcel forwards to createResourcesPushInfo,
 * which runs the ResourcesPushInfo constructor on the Parcel, and newArray forwards to
 * newResourcesPushInfoArray, which allocates a typed array of nulls.
 */
package com.baidu.netdisk.module.sharelink;

import android.os.Parcel;
import android.os.Parcelable;

final class ResourcesPushInfoCreator implements Parcelable.Creator<ResourcesPushInfo> {
    public ResourcesPushInfo[] newResourcesPushInfoArray(int size) {
        return new ResourcesPushInfo[size];
    }

    public ResourcesPushInfo createResourcesPushInfo(Parcel in) {
        return new ResourcesPushInfo(in);
    }

    @Override
    public ResourcesPushInfo createFromParcel(Parcel source) {
        return createResourcesPushInfo(source);
    }

    @Override
    public ResourcesPushInfo[] newArray(int size) {
        return newResourcesPushInfoArray(size);
    }
}
