/*
 * Represents one cloud file or directory entry. Gson fills it by the annotated JSON names, Android
 * moves it across a Parcel, a database cursor row rebuilds it, and a feed item can be converted
 * into it. The Parcel constructor and writeToParcel share one fixed field order that subclasses
 * extend by appending. equals and hashCode both cover all sixteen data fields, so equal instances
 * always hash alike.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisk.personalpage.network.model.FeedFile;
import com.baidu.netdisk.provider.ICursorCreator;
import com.google.gson.annotations.SerializedName;

public class File implements Parcelable, ICursorCreator<File> {

    /**
     * file ID
     */
    @SerializedName("fs_id")
    public long id;

    /**
     * file absolute path
     */
    public String path;

    /**
     * file name on server
     */
    @SerializedName("server_filename")
    public String filename;

    /**
     * file modify time on cloud
     */
    @SerializedName("server_mtime")
    public long serverMTime;

    /**
     * file create time on cloud
     */
    @SerializedName("server_ctime")
    public long serverCTime;

    /**
     * file modify time on local
     */
    @SerializedName("local_mtime")
    public long localMTime;

    /**
     * file create time on local
     */
    @SerializedName("local_ctime")
    public long localCTime;

    /**
     * whether this file is directory
     */
    @SerializedName("isdir")
    public int isDir;

    /**
     * file type category
     */
    public int category;

    /**
     * file size
     */
    public long size;

    /**
     * md5 value of this file
     */
    public String md5;

    /**
     * s3 handle of this file
     */
    @SerializedName("s3_handle")
    public String s3Handle;

    /**
     * file property
     */
    public int property;

    /**
     * delete flag
     */
    @SerializedName("isdelete")
    public int isDelete;

    /**
     * file dlink
     */
    public String dlink;

    /**
     * thumbs for preview
     */
    public Thumbs thumbs;
    
    /**
     * Shared entry point for createFormCursor, which builds a new File and never reads this
     * instance's fields.
     */
    public final static File FACTORY=new File();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 基础类默认的构造方法
     */
    public File() {
    }

    /**
     * 基础类默认的构造方法
     * 
     * @param in
     */
    public File(Parcel in) {
        // A Parcel has no field names, so this read order must mirror writeToParcel exactly.
        // Subclasses such as FeedImageFile read their own extra fields after this constructor
        // returns.
        id = in.readLong();
        path = in.readString();
        filename = in.readString();
        serverMTime = in.readLong();
        serverCTime = in.readLong();
        localMTime = in.readLong();
        localCTime = in.readLong();
        isDir = in.readInt();
        category = in.readInt();
        size = in.readLong();
        md5 = in.readString();
        s3Handle = in.readString();
        property = in.readInt();
        isDelete = in.readInt();
        dlink = in.readString();
        // Passes the Thumbs class loader so the nested Parcelable can be rebuilt. A null thumbs
        // written with writeParcelable reads back as null.
        thumbs = in.readParcelable(Thumbs.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(filename);
        dest.writeLong(serverMTime);
        dest.writeLong(serverCTime);
        dest.writeLong(localMTime);
        dest.writeLong(localCTime);
        dest.writeInt(isDir);
        dest.writeInt(category);
        dest.writeLong(size);
        dest.writeString(md5);
        dest.writeString(s3Handle);
        dest.writeInt(property);
        dest.writeInt(isDelete);
        dest.writeString(dlink);
        // Writes the nested thumbs with flags 0, which requires Thumbs to be Parcelable itself.
        dest.writeParcelable(thumbs, 0);
    }

    public static final Creator<File> CREATOR = new Creator<File>() {

        @Override
        public File[] newArray(int size) {
            return new File[size];
        }

        @Override
        public File createFromParcel(Parcel source) {
            return new File(source);
        }
    };

    /**
     * 转换制图文分享类为File
     * 
     * @param fileBean  需要转换的文件
     */
    public File(FeedFile fileBean) {
        // Copies only the fields a feed item offers. Times, md5, s3Handle, property and isDelete
        // stay at their defaults.
        super();
        this.category = fileBean.category;
        this.path = fileBean.path;
        this.dlink = fileBean.dlink;
        this.filename = fileBean.serverFileName;
        // A new Thumbs gets the same thumbnail URL in both url1 and url3.
        this.thumbs = new Thumbs();
        this.thumbs.url1 = fileBean.thumbURL;
        this.thumbs.url3 = fileBean.thumbURL;
        this.isDir = fileBean.isDir;
        this.id = Long.valueOf(fileBean.fsID);
        this.size = fileBean.size;
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier hash over the same fields that equals compares. Each long is folded
        // into an int by XORing its high and low halves. For example, id 0x100000002 folds to
        // 0x100000002 ^ 0x1, which gives 3.
        final int prime = 31;
        int result = 1;
        result = prime * result + category;
        result = prime * result + ((dlink == null) ? 0 : dlink.hashCode());
        result = prime * result + ((filename == null) ? 0 : filename.hashCode());
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + isDelete;
        result = prime * result + isDir;
        result = prime * result + (int) (localCTime ^ (localCTime >>> 32));
        result = prime * result + (int) (localMTime ^ (localMTime >>> 32));
        result = prime * result + ((md5 == null) ? 0 : md5.hashCode());
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        result = prime * result + property;
        result = prime * result + ((s3Handle == null) ? 0 : s3Handle.hashCode());
        result = prime * result + (int) (serverCTime ^ (serverCTime >>> 32));
        result = prime * result + (int) (serverMTime ^ (serverMTime >>> 32));
        result = prime * result + (int) (size ^ (size >>> 32));
        result = prime * result + ((thumbs == null) ? 0 : thumbs.hashCode());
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
        // An exact class match is required, so subclasses never compare equal to a File, and the
        // two objects must also be of the same subclass.
        if (getClass() != obj.getClass()) {
            return false;
        }
        File other = (File) obj;
        if (category != other.category) {
            return false;
        }
        // Null-safe comparison: two null dlinks match, but null against non-null does not. The
        // same pattern is repeated below for filename, md5, path, s3Handle and thumbs.
        if (dlink == null) {
            if (other.dlink != null) {
                return false;
            }
        } else if (!dlink.equals(other.dlink)) {
            return false;
        }
        if (filename == null) {
            if (other.filename != null) {
                return false;
            }
        } else if (!filename.equals(other.filename)) {
            return false;
        }
        if (id != other.id) {
            return false;
        }
        if (isDelete != other.isDelete) {
            return false;
        }
        if (isDir != other.isDir) {
            return false;
        }
        if (localCTime != other.localCTime) {
            return false;
        }
        if (localMTime != other.localMTime) {
            return false;
        }
        if (md5 == null) {
            if (other.md5 != null) {
                return false;
            }
        } else if (!md5.equals(other.md5)) {
            return false;
        }
        if (path == null) {
            if (other.path != null) {
                return false;
            }
        } else if (!path.equals(other.path)) {
            return false;
        }
        if (property != other.property) {
            return false;
        }
        if (s3Handle == null) {
            if (other.s3Handle != null) {
                return false;
            }
        } else if (!s3Handle.equals(other.s3Handle)) {
            return false;
        }
        if (serverCTime != other.serverCTime) {
            return false;
        }
        if (serverMTime != other.serverMTime) {
            return false;
        }
        if (size != other.size) {
            return false;
        }
        if (thumbs == null) {
            if (other.thumbs != null) {
                return false;
            }
        } else if (!thumbs.equals(other.thumbs)) {
            return false;
        }
        return true;
    }

    /**
     * Reads columns by fixed index, so the query's projection must list them in exactly this
     * order. Indexes 0, 2 and 14 to 16 are skipped, and dlink, thumbs and isDelete are not
     * restored from the row.
     */
    @Override
    public File createFormCursor(Cursor cursor) {
        File file=new File();
        file.filename=cursor.getString(11);
        file.isDir=cursor.getInt(3);
        file.path=cursor.getString(9);
        file.size=cursor.getLong(4);
        // fs_id is stored as text. A null or empty string leaves id at 0, while any other
        // non-numeric text makes Long.parseLong throw NumberFormatException.
        String fsId=cursor.getString(1);
        if(!TextUtils.isEmpty(fsId)){
            file.id=Long.parseLong(fsId);
        }
        file.category=cursor.getInt(17);
        file.property=cursor.getInt(13);
        file.s3Handle=cursor.getString(10);
        file.md5=cursor.getString(12);
        file.serverCTime=cursor.getLong(5);
        file.serverMTime=cursor.getLong(6);
        file.localCTime=cursor.getLong(7);
        file.localMTime=cursor.getLong(8);
        return file;
    }

}
