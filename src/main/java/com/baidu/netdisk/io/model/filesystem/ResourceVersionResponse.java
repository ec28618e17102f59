/*
 * Carries a single version number from the server alongside Response's errno, and can pass through
 * an Android Parcel. Only version is written to and read from the parcel, so errno and action come
 * back as zero after a round trip.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcelable;

public class ResourceVersionResponse extends Response implements Parcelable {
    private static final String TAG = "ResourceVersion";
    
    public long version;

    public ResourceVersionResponse() {
    }

    public ResourceVersionResponse(android.os.Parcel in) {
        version = in.readLong();
    }

    /**
     * Concatenates labels and values with no separator after the class label. For errno 0 and
     * version 7 the result is "TAG:ResourceVersionerrno:0,version:7".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TAG");
        builder.append(":");
        builder.append("ResourceVersion");
        builder.append("errno");
        builder.append(":");
        builder.append(errno);
        builder.append(",");
        builder.append("version");
        builder.append(":");
        builder.append(version);
        return builder.toString();
    }
    
    public static final Parcelable.Creator<ResourceVersionResponse> CREATOR = new Parcelable.Creator<ResourceVersionResponse>() {

        public ResourceVersionResponse[] newArray(int size) {
            return new ResourceVersionResponse[size];
        }

        public ResourceVersionResponse createFromParcel(android.os.Parcel in) {
            return new ResourceVersionResponse(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(version);
    }
}
