/*
 * Builds Feed objects for Feed.CREATOR: createFromParcel defers to the Parcel constructor, and
 * newArray only allocates an array of nulls.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedCreator implements Parcelable.Creator<Feed> {
    @Override
    public Feed[] newArray(int size) {
        return new Feed[size];
    }

    @Override
    public Feed createFromParcel(Parcel in) {
        return new Feed(in);
    }
}
