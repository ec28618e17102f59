/*
 * Describes one file in an album or operation record: type, status, size, md5, path and name,
 * thumbnail and link, counters and a long fs_id. It is filled from JSON keys named by
 * SerializedName annotations, or built empty through the no-argument constructor, and travels
 * between components as a Parcel. The Parcel constructor reads the twenty fields in the order
 * writeToParcel writes them. AlbumOperationRecord keeps a list of these, and AlbumFileInfo holds
 * one. Their toString output is appended into the record's summary.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AlbumOperationFile implements Parcelable {

    private static final String TAG = "AlbumOperationFile";

    @SerializedName("file_type")
    public int fileType;

    @SerializedName("file_desc")
    public String fileDesc;

    @SerializedName("add_time")
    public long addTime;

    @SerializedName("file_status")
    public int fileStatus;

    public long size;

    public int category;

    public String md5;

    public String path;

    @SerializedName("server_filename")
    public String filename;

    @SerializedName("isdir")
    public int isDir;

    /**
     * The server and local modification and creation times are strings here, not longs, so they
     * are written and read with writeString and readString.
     */
    @SerializedName("server_mtime")
    public String smtime;

    @SerializedName("server_ctime")
    public String sctime;

    @SerializedName("local_mtime")
    public String lmtime;

    @SerializedName("local_ctime")
    public String lctime;

    public String thumburl;

    public String dlink;

    @SerializedName("vCnt")
    public int previewCnt;

    @SerializedName("tCnt")
    public int transferCnt;

    @SerializedName("dCnt")
    public int downloadCnt;

    @SerializedName("fs_id")
    public long fsId;

    /**
     * Leaves every field at its default value: numbers are zero and strings are null.
     */
    public AlbumOperationFile() {
    }

    /**
     * Reads twenty values in the exact order and types of writeToParcel; changing one method
     * without the other misreads all later fields.
     */
    public AlbumOperationFile(Parcel in) {
        fileType = in.readInt();
        fileDesc = in.readString();
        addTime = in.readLong();
        fileStatus = in.readInt();
        size = in.readLong();
        category = in.readInt();
        md5 = in.readString();
        path = in.readString();
        filename = in.readString();
        isDir = in.readInt();
        smtime = in.readString();
        sctime = in.readString();
        lmtime = in.readString();
        lctime = in.readString();
        thumburl = in.readString();
        dlink = in.readString();
        previewCnt = in.readInt();
        transferCnt = in.readInt();
        downloadCnt = in.readInt();
        fsId = in.readLong();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeInt(fileType);
        out.writeString(fileDesc);
        out.writeLong(addTime);
        out.writeInt(fileStatus);
        out.writeLong(size);
        out.writeInt(category);
        out.writeString(md5);
        out.writeString(path);
        out.writeString(filename);
        out.writeInt(isDir);
        out.writeString(smtime);
        out.writeString(sctime);
        out.writeString(lmtime);
        out.writeString(lctime);
        out.writeString(thumburl);
        out.writeString(dlink);
        out.writeInt(previewCnt);
        out.writeInt(transferCnt);
        out.writeInt(downloadCnt);
        out.writeLong(fsId);
    }
    
    /**
     * Summarises type, description, status, size, md5, path, name, thumbnail and fs_id, leaving
     * out the times, counters, directory flag and link. For a type-1 file with no description, the
     * output starts "filetype=1 filedesc=null".
     */
    @Override
    public String toString() {

        return "filetype=" + fileType + " filedesc=" + fileDesc
                + " file_status=" + fileStatus + " size=" + size + " md5="
                + md5 + " path=" + path + " filename=" + filename + " thumurl="
                + thumburl + " fsid=" + fsId;
    }

    /**
     * Used by readArrayList and readParcelable to rebuild elements of this type from a Parcel.
     */
    public static final Parcelable.Creator<AlbumOperationFile> CREATOR = new AlbumOperationFileCreator();

}
