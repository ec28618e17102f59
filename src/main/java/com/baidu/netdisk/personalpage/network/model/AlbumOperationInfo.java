/*
 * Groups an operation time, a file count and a list of FeedFile entries, with JSON keys op_time
 * and file_count set by SerializedName. The list crosses a Parcel through writeList and
 * readArrayList, which store each element together with its type information. Because of that, the
 * element class loader must be passed when reading.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumOperationInfo implements Parcelable {

    private static final String TAG = "AlbumOperationInfo";
    
    @SerializedName("op_time")
    public long operationTime;

    @SerializedName("file_count")
    public int fileCount;

    public ArrayList<FeedFile> filelist;

    public AlbumOperationInfo() {
    }
    
    public AlbumOperationInfo(Parcel in) {
        operationTime = in.readLong();
        fileCount = in.readInt();
        // readArrayList returns null when a null list was written, and uses FeedFile's class
        // loader to resolve each element's type.
        filelist = in.readArrayList(FeedFile.class.getClassLoader());
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Relies on ArrayList.toString, which calls toString on each FeedFile and prints null for a
     * missing list.
     */
    @Override
    public String toString() {

        return "AlbumOperationInfo [op_time=" + operationTime + ", file_count="
                + fileCount + ", filelist=" + filelist + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeLong(operationTime);
        out.writeInt(fileCount);
        // written with writeList so that readArrayList can read it back
        out.writeList(filelist);
    }
    
    public static final Parcelable.Creator<AlbumOperationInfo> CREATOR = new AlbumOperationInfoCreator();

}
