/*
 * One log entry of album operations: a description, a list of changed AlbumOperationFile items, a
 * type, a long log time and a log id. The Parcel constructor reads these five values in
 * writeToParcel's order, with the file list carried by writeList and readArrayList.
 * AlbumOperationList stores these records and joins their toString output.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumOperationRecord implements Parcelable {

    private static final String TAG = "AlbumOperationRecord";

    //操作描述
    @SerializedName("update_desc")
    public String updateDesc;

    /**
     * Can be null; writeList and readArrayList keep null as null, and toString checks for it
     * before looping.
     */
    @SerializedName("update_files")
    public ArrayList<AlbumOperationFile> updateFiles;

    public int type;

    @SerializedName("log_time")
    public long logTime;

    @SerializedName("log_id")
    public String logId;

    public AlbumOperationRecord() {
    }

    /**
     * The order must stay description, file list, type, log time, id, as writeToParcel writes
     * them.
     */
    public AlbumOperationRecord(Parcel in) {
        updateDesc = in.readString();
        updateFiles = in.readArrayList(AlbumOperationFile.class.getClassLoader());
        type = in.readInt();
        logTime = in.readLong();
        logId = in.readString();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(updateDesc);
        // written with writeList so that readArrayList can read it back
        out.writeList(updateFiles);
        out.writeInt(type);
        out.writeLong(logTime);
        out.writeString(logId);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("updateDesc=" + updateDesc + " type=" + type + " logTime="
                + logTime + " logid=" + logId);

        // Each file summary is appended right after the header with no separator; a null or empty
        // list adds nothing.
        if (updateFiles != null && updateFiles.size() > 0) {
            int size = updateFiles.size();
            for (int i = 0; i < size; i++) {
                sb.append(updateFiles.get(i).toString());
            }

        }

        return sb.toString();
    }

    public static final Parcelable.Creator<AlbumOperationRecord> CREATOR = new AlbumOperationRecordCreator();

}
