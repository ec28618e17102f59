/*
 * Describes one recommended app entry. Gson fills it, mapping id, url, logo_url, package_name,
 * is_recommend and is_new onto the camel-case fields. It passes between components as a Parcel:
 * writeToParcel and the Parcel constructor handle the twelve fields declared here in one fixed
 * order, and the errno and action inherited from Response are not written.
 * StrengthenAppListResponse holds an array of these.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;


public class StrengthenAppInfo extends Response implements Parcelable {
    private static final String TAG = "StrengthenAppInfo";
    
    @SerializedName("id")
    public int appId;

    public String title;

    public String desc;

    public String content;

    @SerializedName("url")
    public String downloadUrl;

    @SerializedName("logo_url")
    public String iconUrl;
    
    @SerializedName("package_name")
    public String packageName;

    /**
     * Kept as ints as received rather than as booleans; the same holds for isNew.
     */
    @SerializedName("is_recommend")
    public int isRecommend;

    @SerializedName("is_new")
    public int isNew;

    public int type;

    public float size;
    
    @SerializedName("original_url")
    public String originalUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is int appId, six strings, two flag ints, int type, float size, string originalUrl. A
     * new field must be added at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(content);
        dest.writeString(downloadUrl);
        dest.writeString(iconUrl);
        dest.writeString(packageName);
        dest.writeInt(isRecommend);
        dest.writeInt(isNew);
        dest.writeInt(type);
        dest.writeFloat(size);
        dest.writeString(originalUrl);
    }

    public StrengthenAppInfo() {
        super();
    }

    /**
     * Mirrors writeToParcel. size must be read with readFloat to match writeFloat, or originalUrl
     * and everything after would be misread.
     */
    public StrengthenAppInfo(Parcel in) {
        appId = in.readInt();
        title = in.readString();
        desc = in.readString();
        content = in.readString();
        downloadUrl = in.readString();
        iconUrl = in.readString();
        packageName = in.readString();
        isRecommend = in.readInt();
        isNew = in.readInt();
        type = in.readInt();
        size = in.readFloat();
        originalUrl = in.readString();
    }

    public static final Parcelable.Creator<StrengthenAppInfo> CREATOR = new Parcelable.Creator<StrengthenAppInfo>() {

        @Override
        public StrengthenAppInfo[] newArray(int size) {
            return new StrengthenAppInfo[size];
        }

        @Override
        public StrengthenAppInfo createFromParcel(Parcel source) {
            return new StrengthenAppInfo(source);
        }
    };

    @Override
    public String toString() {
        return "StrengthenAppInfo [appId=" + appId + ", title=" + title
                + ", desc=" + desc + ", content=" + content + ", downloadUrl="
                + downloadUrl + ", iconUrl=" + iconUrl + ", packageName="
                + packageName + ", isRecommend=" + isRecommend + ", isNew="
                + isNew + ", type=" + type + ", size=" + size
                + ", originalUrl=" + originalUrl + "]";
    }

}
