/*
 * Parcelable list of download server names; only the list crosses a Parcel.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Download servers located by PCS for one file: the server list.
 */
public class LocateDownloadResponse extends RestResponse implements Parcelable {

    public ArrayList<String> server;

    public LocateDownloadResponse() {
    }

    public LocateDownloadResponse(Parcel in) {
        // Mirrors writeToParcel, which writes only the server list; anything held by RestResponse
        // is not written, so it is not restored here.
        server = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(server);
    }

    public static final Creator<LocateDownloadResponse> CREATOR = new Creator<LocateDownloadResponse>() {

        @Override
        public LocateDownloadResponse[] newArray(int size) {
            return new LocateDownloadResponse[size];
        }

        @Override
        public LocateDownloadResponse createFromParcel(Parcel source) {
            return new LocateDownloadResponse(source);
        }
    };

    @Override
    public String toString() {
        // Adds ,server:[a, b] after whatever RestResponse prints for its own fields.
        return super.toString() + ",server:" + server;
    }
}
