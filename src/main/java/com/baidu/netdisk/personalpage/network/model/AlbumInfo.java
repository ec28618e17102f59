/*
 * Describes an album: its title, description, cover, two long timestamps and four int counters,
 * with JSON keys set by SerializedName annotations. The Parcel constructor and writeToParcel must
 * keep one field order: four strings, two longs, four ints, then the cover thumbnail string.
 * Keeping that order makes each value land in the same field after a round trip. AlbumInfoCreator,
 * reached through CREATOR, calls the Parcel constructor.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AlbumInfo implements Parcelable {

    private static final String TAG = "AlbumInfo";

    @SerializedName("album_id")
    public String albumId;

    public String title;

    public String desc;

    public String cover;

    @SerializedName("create_time")
    public long createTime;

    @SerializedName("update_time")
    public long updateTime;

    @SerializedName("vCnt")
    public int viewCount;

    @SerializedName("dCnt")
    public int downloadCount;

    @SerializedName("tCnt")
    public int transferCounts;

    @SerializedName("filecount")
    public int fileCount;

    @SerializedName("cover_thumb")
    public String coverThumb;

    /**
     * Reads in the order writeToParcel writes; a mismatch in type or position corrupts every field
     * that follows.
     */
    public AlbumInfo(Parcel in) {
        albumId = in.readString();
        title = in.readString();
        desc = in.readString();
        cover = in.readString();
        // Both timestamps are read as longs, matching writeLong on the writing side; reading
        // either as an int would misalign the counters after it.
        createTime = in.readLong();
        updateTime = in.readLong();
        viewCount = in.readInt();
        downloadCount = in.readInt();
        transferCounts = in.readInt();
        fileCount = in.readInt();
        coverThumb = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(albumId);
        out.writeString(title);
        out.writeString(desc);
        out.writeString(cover);
        out.writeLong(createTime);
        out.writeLong(updateTime);
        out.writeInt(viewCount);
        out.writeInt(downloadCount);
        out.writeInt(transferCounts);
        out.writeInt(fileCount);
        out.writeString(coverThumb);

    }

    /**
     * Looked up by name when an AlbumInfo is read back, for example as the nested album of
     * AlbumFileInfo.
     */
    public static final Parcelable.Creator<AlbumInfo> CREATOR = new AlbumInfoCreator();

}
