/*
 * Parcelable reply of the upload server lookup, read from a Bundle by LocateUploadResultReceiver,
 * which adopts its server list and host and turns expire, in seconds, into a deadline.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Upload servers located by PCS: the host to use, the server list and how long it stays valid.
 */
public class LocateUploadResponse extends RestResponse implements Parcelable {

    public String host;

    public ArrayList<String> server;

    public long expire;

    public LocateUploadResponse() {
    }

    /**
     * Field order must match writeToParcel: host, server list, then expire; RestResponse fields
     * are not carried.
     */
    public LocateUploadResponse(Parcel in) {
        host = in.readString();
        // The receiver appends to this list object, so it has to stay a mutable ArrayList.
        server = in.createStringArrayList();
        expire = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeStringList(server);
        dest.writeLong(expire);
    }

    public static final Creator<LocateUploadResponse> CREATOR = new Creator<LocateUploadResponse>() {

        @Override
        public LocateUploadResponse[] newArray(int size) {
            return new LocateUploadResponse[size];
        }

        @Override
        public LocateUploadResponse createFromParcel(Parcel source) {
            return new LocateUploadResponse(source);
        }
    };

    @Override
    public String toString() {
        return super.toString() + ",host:" + host + ",server:" + server + ",expire:" + expire;
    }
}
