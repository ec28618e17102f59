/*
 * Describes one local media file by full path and last-modified time, turns it into and back from
 * the text key used to match uploaded files, and supports passing it through a Parcel.
 */
package com.baidu.netdisk.backup.albumbackup.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地相册的结构体
 * 
 */
public class AlbumBackupBean implements Parcelable {

	/***
	 * 路径与修改时间之间的分隔符
	 */
	public static final String SPLIT = ",,";

	/**
	 * 文件全路径
	 */
	private String localPath;
	/***
	 * 最后修改时间
	 */
	private long lmtime;

	public AlbumBackupBean(String localPath, long lmtime) {
		this.localPath = localPath;
		this.lmtime = lmtime;
	}

	/**
	 * 
	 * 解析由buildValue()拼接出的key
	 * 
	 */
	public AlbumBackupBean(String value) {
		// Splits a key such as /sdcard/DCIM/a.jpg,,1000 into path and time. With fewer than two
		// parts the fields stay null and 0, and a non-numeric time makes Long.parseLong throw
		// NumberFormatException.
		String[] values = value.split(SPLIT);
		if (values != null && values.length >= 2) {
			this.localPath = values[0];
			this.lmtime = Long.parseLong(values[1]);
		}
	}

	/**
	 * 
	 * 静态拼接字符串专用
	 * 
	 */
	public static String buildValue(String path, int index) {
		// This joins with the same separator but takes an int index in place of a modification
		// time.
		return path + SPLIT + index;
	}

	public AlbumBackupBean(Parcel in) {
		// Fields are read in the order writeToParcel writes them: path, then time.
		localPath = in.readString();
		lmtime = in.readLong();
	}

	public String getLocalPath() {
		return localPath;
	}

	public long getLmtime() {
		return lmtime;
	}

	/**
	 * 拼接出由路径和最后修改时间组成的key
	 */
	public String buildValue() {
		StringBuilder builder = new StringBuilder();
		builder.append(getLocalPath()).append(SPLIT).append(getLmtime());
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(localPath);
		dest.writeLong(lmtime);
	}

	public static final Parcelable.Creator<AlbumBackupBean> CREATOR = new AlbumBackupBeanCreator();
	private static final String TAG = "AlbumBackupBean";

}
