/*
 * Holds an errno, a count and the log_list of AlbumOperationRecord entries. Its Parcel support has
 * a CREATOR defined as an anonymous class in place rather than a separate creator class. The
 * Parcel constructor reads errno, count and then the list, matching writeToParcel. toString puts
 * the summaries of the records after a header.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumOperationList implements Parcelable {

    private static final String TAG = "AlbumOperationList";

    /**
     * Unlike the other models, the creator lives here as an anonymous class; it still calls the
     * Parcel constructor below.
     */
    public static final Parcelable.Creator<AlbumOperationList> CREATOR = new Parcelable.Creator<AlbumOperationList>() {
        @Override
        public AlbumOperationList createFromParcel(Parcel in) {
            return new AlbumOperationList(in);
        }

        @Override
        public AlbumOperationList[] newArray(int size) {
            return new AlbumOperationList[size];
        }
    };

    public int errno;

    public int count;

    @SerializedName("log_list")
    public ArrayList<AlbumOperationRecord> logList;

    public AlbumOperationList() {

    }

    public AlbumOperationList(Parcel in) {
        errno = in.readInt();
        count = in.readInt();
        // Elements are rebuilt as AlbumOperationRecord through that class's CREATOR, found via the
        // given class loader; a list written as null stays null.
        logList = in.readArrayList(AlbumOperationRecord.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeInt(errno);
        out.writeInt(count);
        // written with writeList so that readArrayList can read it back
        out.writeList(logList);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("errno=" + errno + " count=" + count);

        // A null or empty list skips the loop. Record strings are appended with no separator, so
        // "errno=0 count=2" is followed directly by two record summaries.
        if (logList != null && logList.size() > 0) {
            int size = logList.size();
            for (int i = 0; i < size; i++) {
                sb.append(logList.get(i).toString());
            }

        }

        return sb.toString();
    }

}
