/*
 * Response holding an array of File metadata entries that can be passed as a Parcelable.
 * writeToParcel writes only the info array, and the Parcel constructor reads it back with File's
 * class loader, so errno from the base class is not carried across. The creator rebuilds instances
 * through that constructor.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class GetMetaResponse extends Response implements Parcelable {

    /**
     * info property for GetMetaResponse
     */
    public File[] info;

    @Override
    public String toString() {
        // errno is always printed; the info part is added only when the array is non-null.
        return "{" + "'errno':" + errno + (info == null ? "" : ", 'info':" + Arrays.toString(info)) + "}";
    }

    public GetMetaResponse() {
    }

    public GetMetaResponse(Parcel in) {
        Object[] array = in.readArray(File.class.getClassLoader());
        // readArray yields Object[], so copyOf converts it into a File[]; an array written as null
        // comes back as null.
        info = array == null ? null : Arrays.copyOf(array, array.length, File[].class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeArray(info);
    }

    public static final Parcelable.Creator<GetMetaResponse> CREATOR = new Parcelable.Creator<GetMetaResponse>() {
        @Override
        public GetMetaResponse createFromParcel(Parcel in) {
            return new GetMetaResponse(in);
        }

        @Override
        public GetMetaResponse[] newArray(int size) {
            return new GetMetaResponse[size];
        }
    };
}
