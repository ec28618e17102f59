/*
 * Value holder for two thumbnail URLs that compares, hashes and parcels by those two strings.
 * equals and hashCode both use url1 and url3 and treat null as a value of its own, so equal
 * objects share a hash.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

public class Thumbs implements Parcelable {
	private static final String TAG = "Thumbs";
	
	public String url1;
	public String url3;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the 31-based combination. With both URLs null the result is 31 * (31 * 1 + 0) + 0 =
     * 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((url1 == null) ? 0 : url1.hashCode());
        result = prime * result + ((url3 == null) ? 0 : url3.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares classes with getClass rather than instanceof, so a subclass instance never
        // equals a plain Thumbs, even with the same URLs.
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        Thumbs other = (Thumbs)obj;
        // Two nulls count as equal; a null against a non-null URL is unequal, and the same rule
        // applies to url3 below.
        if (url1 == null) {
            if (other.url1 != null) {
                return false;
            }
        } else if (!url1.equals(other.url1)) {
            return false;
        }
        if (url3 == null) {
            if (other.url3 != null) {
                return false;
            }
        } else if (!url3.equals(other.url3)) {
            return false;
        }
        
        return true;
    }

    /**
     * Writes url1 then url3; the Parcel constructor reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url1);
        dest.writeString(url3);
    }
    
    public Thumbs() {
    }
    
    public Thumbs(Parcel in) {
        url1 = in.readString();
        url3 = in.readString();
    }

    public static final Parcelable.Creator<Thumbs> CREATOR = new Parcelable.Creator<Thumbs>() {

        public Thumbs[] newArray(int size) {
            return new Thumbs[size];
        }

        public Thumbs createFromParcel(Parcel in) {
            return new Thumbs(in);
        }
    };
    
	@Override
	public String toString() {
		return "Thumbs [url1=" + url1 + ", url3=" + url3 + "]";
	}
}
