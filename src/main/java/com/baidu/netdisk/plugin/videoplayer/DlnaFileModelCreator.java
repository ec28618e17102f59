/*
 * Rebuilds DlnaFileModel objects for the Parcelable framework; createFromParcel hands the parcel
 * to the model's Parcel constructor, and newArray returns an array of nulls of the given size.
 */
package com.baidu.netdisk.plugin.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

final class DlnaFileModelCreator implements Parcelable.Creator<DlnaFileModel> {
	@Override
	public DlnaFileModel createFromParcel(Parcel in) {
		return createModel(in);
	}

	@Override
	public DlnaFileModel[] newArray(int size) {
		return createArray(size);
	}

	public DlnaFileModel createModel(Parcel in) {
		return new DlnaFileModel(in);
	}

	public DlnaFileModel[] createArray(int size) {
		return new DlnaFileModel[size];
	}
}
