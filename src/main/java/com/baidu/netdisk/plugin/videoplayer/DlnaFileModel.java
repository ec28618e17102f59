/*
 * Carries five strings across Android parcels for the video player plugin. The Parcel constructor
 * reads them back in the exact order writeToParcel writes them, first through fifth, so any field
 * added or moved must change both in the same way. CREATOR lets the platform rebuild instances
 * through DlnaFileModelCreator.
 */
package com.baidu.netdisk.plugin.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class DlnaFileModel implements Parcelable {
	
	@Override
	public int describeContents() {
		// Zero tells the platform the parcel holds no file descriptors.
		return 0;
	}
	
	public String getFifth() {
		return fifth;
	}

	public void setFifth(String fifth) {
		this.fifth = fifth;
	}

	private String first;
	private String second;
	private String third;
	private String fourth;
	private String fifth;

	
	

	

	public String getFourth() {
		return fourth;
	}

	public void setFourth(String fourth) {
		this.fourth = fourth;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}
	
	public DlnaFileModel() {
	}

	

	/**
	 * Any field left out of the parcel arrives as whatever readString returns for it.
	 */
	public DlnaFileModel(Parcel in) {
		this.first = in.readString();
		this.second = in.readString();
		this.third = in.readString();
		this.fourth = in.readString();
		this.fifth = in.readString();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.first);
		dest.writeString(this.second);
		dest.writeString(this.third);
		dest.writeString(this.fourth);
		dest.writeString(this.fifth);
	}

	public static final Parcelable.Creator<DlnaFileModel> CREATOR = new DlnaFileModelCreator();
	
}
