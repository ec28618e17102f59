/*
 * Describes one file or folder inside a feed, filled from server JSON by the SerializedName keys
 * or restored from a Parcel. The Parcel constructor reads the eleven fields in the order
 * writeToParcel writes them, and FeedFileCreator, exposed as CREATOR, calls that constructor. Feed
 * stores lists of these and parcels them element by element.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 个人动态列表文件信息
 */
public class FeedFile implements Parcelable {

    /**
     * Android requires this field for unparceling, including when Feed reads its file list with
     * the FeedFile class loader.
     */
    public static final Parcelable.Creator<FeedFile> CREATOR = new FeedFileCreator();

    private static final String TAG = "FeedFile";
    /**
     * server文件名称、文件夹名称
     */
    @SerializedName("server_filename")
    public String serverFileName;
    /**
     * 分享文件/文件夹分类<br>
     * <p>
     * 0 没有过滤；<br>
     * 1 电影视频;<br>
     * 2 音乐；<br>
     * 3 图片；<br>
     * 4 文档；<br>
     * 5 应用；<br>
     * 6 其它；<br>
     * 7 种子；<br>
     */
    public int category;
    /**
     * 是否是文件夹<br>
     * 0 文件<br>
     * 1 文件夹
     */
    @SerializedName("isdir")
    public int isDir;
    /**
     * 文件大小
     */
    public long size;
    /**
     * 文件服务器标识
     */
    @SerializedName("fs_id")
    public String fsID;
    /**
     * PCS路径
     */
    public String path;
    /**
     * 图片缩略图
     */
    @SerializedName("thumburl")
    public String thumbURL;
    /**
     * 下载地址
     */
    public String dlink;
    /**
     * 外链预览地址
     */
    @SerializedName("docpreview")
    public String docPreview;
    /**
     * md5
     */
    public String md5;
    /**
     * 文件状态
     */
    @SerializedName("file_status")
    public int fileStatus;

    public FeedFile() {
    }

    /**
     * Mirrors writeToParcel one field at a time; size is a long and must be read with readLong to
     * stay aligned with the values after it.
     */
    public FeedFile(Parcel in) {
        serverFileName = in.readString();
        category = in.readInt();
        isDir = in.readInt();
        size = in.readLong();
        fsID = in.readString();
        path = in.readString();
        thumbURL = in.readString();
        dlink = in.readString();
        docPreview = in.readString();
        md5 = in.readString();
        fileStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are parceled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the Parcel layout, so a field that is added or moved must change
        // at the same position in the constructor.
        dest.writeString(serverFileName);
        dest.writeInt(category);
        dest.writeInt(isDir);
        dest.writeLong(size);
        dest.writeString(fsID);
        dest.writeString(path);
        dest.writeString(thumbURL);
        dest.writeString(dlink);
        dest.writeString(docPreview);
        dest.writeString(md5);
        dest.writeInt(fileStatus);
    }

    @Override
    public String toString() {
        return "FeedFile [serverFileName=" + serverFileName + ", category="
                + category + ", isDir=" + isDir + ", size=" + size
                + ", fsID=" + fsID + ", path=" + path + ", thumbURL="
                + thumbURL + ", dlink=" + dlink + ", docPreview=" + docPreview
                + ", md5=" + md5 + ", fileStatus=" + fileStatus + "]";
    }
}
