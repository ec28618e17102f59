/*
 * Parcelable type with no fields. writeToParcel writes nothing and describeContents reports no
 * special objects.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

public class GetAppApkResonse implements Parcelable {

    private static final String TAG = "GetAppApkResonse";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
