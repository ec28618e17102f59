/*
 * Describes one entry listed inside an archive (its name, directory flag and byte size) and
 * carries it across a Parcel. The constructor and writeToParcel use the same order: name, isdir,
 * size.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

public class UnzipFileInfo implements Parcelable {

    private static final String TAG = "UnzipFileInfo";

    public String file_name; // 文件或文件夹名, 不包含路径
    public int isdir; // 是否是目录
    public long size; // 文件大小

    public UnzipFileInfo() {
    }

    public UnzipFileInfo(Parcel source) {
        file_name = source.readString();
        isdir = source.readInt();
        size = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file_name);
        dest.writeInt(isdir);
        dest.writeLong(size);
    }

    public static final Parcelable.Creator<UnzipFileInfo> CREATOR = new Creator<UnzipFileInfo>() {

        @Override
        public UnzipFileInfo[] newArray(int size) {
            return new UnzipFileInfo[size];
        }

        @Override
        public UnzipFileInfo createFromParcel(Parcel source) {
            return new UnzipFileInfo(source);
        }
    };

    @Override
    public String toString() {
        // Example: name "a.txt", isdir 0, size 12 gives {'file_name':a.txt, 'isdir':0, 'size':12}.
        return "{" + "'file_name':" + file_name + ", 'isdir':" + isdir
                + ", 'size':" + size + "}";
    }
}
