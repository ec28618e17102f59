/*
 * Holds an id, a total and a size for one category. It flattens them to a Parcel and prints them
 * in a JSON-like text form.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryInfo implements Parcelable {

    /**
     * Category Id
     */
    public int id;
    public long total;
    public long size;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, total, size must match the Parcel constructor. Total and size are written
        // as longs and id as an int.
        dest.writeInt(id);
        dest.writeLong(total);
        dest.writeLong(size);
    }

    public CategoryInfo() {

    }

    public CategoryInfo(Parcel in) {
        id = in.readInt();
        total = in.readLong();
        size = in.readLong();
    }

    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }

        @Override
        public CategoryInfo createFromParcel(Parcel source) {
            return new CategoryInfo(source);
        }
    };

    @Override
    public String toString() {
        // Uses single quotes. For example, id 1, total 2 and size 3 print as {'id':1, 'total':2,
        // 'size':3}.
        return "{'id':" + id + ", 'total':" + total + ", 'size':" + size + "}";
    }

}
