/*
 * Parcelable storage quota with total and used amounts and an errno status. Only total and used
 * are written to the parcel and read back, in that order. errno is therefore 0 in a rebuilt copy,
 * while toString prints all three fields.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

public class Quota implements Parcelable {

    /**
     * total property for Quota
     */
    public long total;

    /**
     * used property for Quota
     */
    public long used;

    /**
     * status retrieve from json
     */
    public int errno;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(total);
        dest.writeLong(used);
    }

    public static final Parcelable.Creator<Quota> CREATOR = new Parcelable.Creator<Quota>() {
        @Override
        public Quota createFromParcel(Parcel in) {
            return new Quota(in);
        }

        @Override
        public Quota[] newArray(int size) {
            return new Quota[size];
        }
    };

    /**
     * Reads total before used to match writeToParcel; both are longs, so a swapped order would not
     * fail but would exchange the two values.
     */
    public Quota(Parcel in) {
        total = in.readLong();
        used = in.readLong();
    }

    public Quota() {
    }

    @Override
    public String toString() {
        return "{" + "'errno':" + errno + ", 'total':" + total + ", 'used':" + used + "}";
    }
}
