/*
 * Holds one resource entry that can be filled three ways: by Gson from JSON, from a database
 * Cursor row, or from an Android Parcel. The Parcel constructor and writeToParcel must keep the
 * same field order. createFormCursor reads columns whose names differ from the JSON keys. FACTORY
 * gives callers an instance on which to call createFormCursor without building one first.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.database.Cursor;
import android.os.Parcelable;

import com.baidu.netdisk.provider.ICursorCreator;
import com.google.gson.annotations.SerializedName;

public class ResourceInfo implements Parcelable, ICursorCreator<ResourceInfo> {
    private static final String TAG = "ResourceInfo";
    
    public long id;
    
    public String title;
    
    public String desc;
    
    public String url;
    
    @SerializedName("logo_url")
    public String logoUrl;
    
    @SerializedName("original_url")
    public String originalUrl;
    
    /**
     * The JSON key is "type", but the field and the cursor column are both named category; either
     * path stores the same int here.
     */
    @SerializedName("type")
    public int category;
    
    public ResourceInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: long id, five strings, then int
     * category. Reordering either side shifts every later value into the wrong field.
     */
    public ResourceInfo(android.os.Parcel in) {
        id = in.readLong();
        title = in.readString();
        desc = in.readString();
        url = in.readString();
        logoUrl = in.readString();
        originalUrl = in.readString();
        category = in.readInt();
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TAG");
        builder.append(":");
        builder.append("id");
        builder.append(":");
        builder.append(id);
        builder.append(",");
        builder.append("title");
        builder.append(":");
        builder.append(title);
        builder.append(",");
        builder.append("desc");
        builder.append(":");
        builder.append(desc);
        builder.append(",");
        builder.append("url");
        builder.append(":");
        builder.append(url);
        builder.append(",");
        builder.append("logo_url");
        builder.append(":");
        builder.append(logoUrl);
        builder.append(",");
        builder.append("original_url");
        builder.append(":");
        builder.append(originalUrl);
        builder.append(",");
        builder.append("type");
        builder.append(":");
        builder.append(category);
        return builder.toString();
    }
    
    /**
     * Android finds this static field by name to rebuild instances; createFromParcel just
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ResourceInfo> CREATOR = new Parcelable.Creator<ResourceInfo>() {

        public ResourceInfo[] newArray(int size) {
            return new ResourceInfo[size];
        }

        public ResourceInfo createFromParcel(android.os.Parcel in) {
            return new ResourceInfo(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(url);
        dest.writeString(logoUrl);
        dest.writeString(originalUrl);
        dest.writeInt(category);
    }
    
    /**
     * Shared instance. Its createFormCursor fills and returns the instance itself, so each call on
     * it overwrites the values left by the previous row.
     */
    public static final ResourceInfo FACTORY = new ResourceInfo();   

    /**
     * Reads the current cursor row by column name into this object and returns this, not a new
     * instance. The id comes from column "sid" and desc from "description", so the cursor's column
     * names, not the JSON names, decide what lands here.
     */
    @Override
    public ResourceInfo createFormCursor(Cursor cursor) {
        int index = 0;
        
        index = cursor.getColumnIndex("sid");
        id = cursor.getLong(index);
        
        index = cursor.getColumnIndex("title");
        title = cursor.getString(index);
        
        index = cursor.getColumnIndex("description");
        desc = cursor.getString(index);
        
        index = cursor.getColumnIndex("url");
        url = cursor.getString(index);
        
        index = cursor.getColumnIndex("logo_url");
        logoUrl = cursor.getString(index);
        
        index = cursor.getColumnIndex("original_url");
        originalUrl = cursor.getString(index);
        
        index = cursor.getColumnIndex("category");
        category = cursor.getInt(index);
        
        return this;
    }
    
}
