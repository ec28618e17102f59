/*
 * Parcelable.Creator behind CloudToBrowserResponseModel.CREATOR: createFromParcel delegates to
 * createModel, which calls the Parcel constructor, and newArray delegates to createArray, which
 * returns a typed array of nulls.
 */
package com.baidu.netdisk.browser.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CloudToBrowserResponseModelCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel source) {
        return createModel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
    
    public CloudToBrowserResponseModel[] createArray(int size) {
        return new CloudToBrowserResponseModel[size];
    }
    
    public CloudToBrowserResponseModel createModel(Parcel in) {
        return new CloudToBrowserResponseModel(in);
    }

}
