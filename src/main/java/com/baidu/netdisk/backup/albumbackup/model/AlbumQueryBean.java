/*
 * Holds the photos and videos found by one album query, with their combined count, and writes both
 * lists to a Parcel and reads them back in the same order.
 */
package com.baidu.netdisk.backup.albumbackup.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 
 * 相册查询结果列表的实体
 * 
 */
public class AlbumQueryBean implements Parcelable {

	/**
	 * 查询到的图片和视频
	 */
	public ArrayList<AlbumBackupBean> photos;
	public ArrayList<AlbumBackupBean> videos;

	/**
	 * 查询是否完成，默认为false
	 */
	public boolean complete = false;

	public AlbumQueryBean() {
		photos = new ArrayList<AlbumBackupBean>();
		videos = new ArrayList<AlbumBackupBean>();
	}

	public AlbumQueryBean(Parcel in) {
		// The complete flag is not written by writeToParcel, so a bean rebuilt here keeps its
		// default of false.
		photos = in.readArrayList(AlbumBackupBean.class.getClassLoader());
		videos = in.readArrayList(AlbumBackupBean.class.getClassLoader());
	}

	public int getTotalCount() {
		return photos.size() + videos.size();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 写入队列
		dest.writeList(photos);
		dest.writeList(videos);
	}

	public static final Parcelable.Creator<AlbumQueryBean> CREATOR = new AlbumQueryBeanCreator();

}
