/*
 * RestResponse holding a TorrentInfo from the torrent_info key and a total count. They are
 * parcelled as the nested Parcelable followed by the int. The Parcel constructor reads them in
 * that order and loads TorrentInfo with its own class loader. Base-class fields are not carried.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuerySInfoResponse extends RestResponse implements Parcelable {

    @SerializedName("torrent_info")
    public TorrentInfo torrentInfo;

    public int total;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name ahead of the data so readParcelable can rebuild
        // the object; a null torrentInfo is written as null and read back as null.
        dest.writeParcelable(torrentInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeInt(total);
    }

    public static final Parcelable.Creator<QuerySInfoResponse> CREATOR = new Parcelable.Creator<QuerySInfoResponse>() {
        @Override
        public QuerySInfoResponse createFromParcel(Parcel in) {
            return new QuerySInfoResponse(in);
        }

        @Override
        public QuerySInfoResponse[] newArray(int size) {
            return new QuerySInfoResponse[size];
        }
    };

    public QuerySInfoResponse(Parcel in) {
        TorrentInfo info = in.readParcelable(TorrentInfo.class.getClassLoader());
        torrentInfo = info;
        // Read after the nested object to match the write order; reading it first would misalign
        // the parcel.
        total = in.readInt();
    }

    public QuerySInfoResponse() {
    }
}
