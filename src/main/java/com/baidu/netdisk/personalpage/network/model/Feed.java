/*
 * Holds one personal feed entry, either parsed from server JSON through the Gson keys given in
 * SerializedName or rebuilt from an Android Parcel. writeToParcel and the Parcel constructor walk
 * the same twenty fields in the same order. When a Parcel is read back, FeedCreator, reached
 * through CREATOR, calls that constructor. The two nested lists hold FeedFile and
 * AlbumOperationInfo elements, and these travel inside the same Parcel.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 个人动态
 */
public class Feed implements Parcelable {

    /**
     * Android looks this public static field up by name when unparceling; it hands each Parcel to
     * the Parcel constructor below.
     */
    public static final Parcelable.Creator<Feed> CREATOR = new FeedCreator();

    private static final String TAG = "Feed";
    /**
     * Feed id
     */
    @SerializedName("data_id")
    public String id;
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
     * 是否公开
     */
    @SerializedName("public")
    public int publik;
    /**
     * 分享id
     */
    @SerializedName("shareid")
    public String shareID;
    /**
     * 分享标题
     */
    public String title;
    /**
     * 特殊分享类型
     */
    public String third;
    /**
     * 客户端类型
     */
    @SerializedName("clienttype")
    public int clientType;
    /**
     * 文件个数
     */
    @SerializedName("filecount")
    public int fileCount;
    /**
     * 用户uk
     */
    public String uk;
    /**
     * 用户名
     */
    @SerializedName("username")
    public String userName;
    /**
     * 分享时间
     */
    @SerializedName("feed_time")
    public long feedTime;
    /**
     * 头像URL
     */
    @SerializedName("avatar_url")
    public String avatarURL;
    /**
     * 文件列表
     */
    @SerializedName("filelist")
    public ArrayList<FeedFile> fileList;
    /**
     * 查看计数
     */
    @SerializedName("vCnt")
    public int viewCount;
    /**
     * 下载计数
     */
    @SerializedName("dCnt")
    public int downloadCount;
    /**
     * 转存计数
     */
    @SerializedName("tCnt")
    public int transferCounts;
    /**
     * 简介
     */
    public String desc;
    /**
     * 相册分享里使用，相册id
     */
    @SerializedName("album_id")
    public String albumId;
    /**
     * 封面文件缩略图的地址
     */
    @SerializedName("cover_thumb")
    public String coverThumb;
    /**
     * 相册操作信息
     */
    @SerializedName("operation")
    public ArrayList<AlbumOperationInfo> albumOperationInfos;

    public Feed() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because each read takes the
     * next value in the Parcel. Moving one read here or one write there puts every later field
     * onto the wrong value.
     */
    public Feed(Parcel in) {
        id = in.readString();
        category = in.readInt();
        publik = in.readInt();
        shareID = in.readString();
        title = in.readString();
        third = in.readString();
        clientType = in.readInt();
        fileCount = in.readInt();
        uk = in.readString();
        userName = in.readString();
        // feedTime was written as a long, so it must be read with readLong; readInt would take
        // only part of it and misalign everything after.
        feedTime = in.readLong();
        avatarURL = in.readString();
        // readArrayList needs a class loader that can resolve FeedFile, since each element is
        // stored with its class name; a list written as null comes back as null, not as an empty
        // list.
        fileList = in.readArrayList(FeedFile.class.getClassLoader());
        viewCount = in.readInt();
        downloadCount = in.readInt();
        transferCounts = in.readInt();
        desc = in.readString();
        albumId = in.readString();
        coverThumb = in.readString();
        // This is the last value in the Parcel, and AlbumOperationInfo elements are resolved the
        // same way as the file list.
        albumOperationInfos = in.readArrayList(AlbumOperationInfo.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(category);
        dest.writeInt(publik);
        dest.writeString(shareID);
        dest.writeString(title);
        dest.writeString(third);
        dest.writeInt(clientType);
        dest.writeInt(fileCount);
        dest.writeString(uk);
        dest.writeString(userName);
        dest.writeLong(feedTime);
        dest.writeString(avatarURL);
        // written with writeList so that readArrayList in the constructor can read it back
        dest.writeList(fileList);
        dest.writeInt(viewCount);
        dest.writeInt(downloadCount);
        dest.writeInt(transferCounts);
        dest.writeString(desc);
        dest.writeString(albumId);
        dest.writeString(coverThumb);
        dest.writeList(albumOperationInfos);


    }

    @Override
    public String toString() {
        // Both lists print through their elements' own toString, so each FeedFile appears in full.
        return "Feed [id=" + id + ", category=" + category + ", publik="
                + publik + ", shareID=" + shareID + ", title=" + title
                + ", third=" + third + ", clientType=" + clientType
                + ", fileCount=" + fileCount + ", uk=" + uk + ", userName="
                + userName + ", feedTime=" + feedTime + ", avatarURL="
                + avatarURL + ", fileList=" + fileList + ", viewCount="
                + viewCount + ", downloadCount=" + downloadCount
                + ", transferCounts=" + transferCounts + ", desc=" + desc
                + ", albumId=" + albumId + ", coverThumb=" + coverThumb
                + ", albumOperationInfos=" + albumOperationInfos + "]";
    }
}
