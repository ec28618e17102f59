/*
 * Holds the result of an app update check, with force_update mapped by Gson, and passes it through
 * a Parcel. The Parcel constructor and writeToParcel share one order: version, detail, title, url,
 * forceUpdate.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Version implements Parcelable {

    @SerializedName("force_update")
    public int forceUpdate; /* 是否强制升级,0非强制更新, 1强制更新 */

    public int errno; /* 0正常,有更新; 1接口版本错误 */

    public String version; /* 版本号 */

    public String detail; /* 版本描述信息 */

    public String title; // 升级标题

    public String url; /* 版本下载地址 */

    public Version() {
    }

    /**
     * Reads must follow writeToParcel's order; adding a field to only one of the two methods would
     * shift every later value.
     */
    public Version(Parcel source) {
        version = source.readString();
        detail = source.readString();
		title = source.readString();
        url = source.readString();
        forceUpdate = source.readInt();
    }

    @Override
    public String toString() {
		// Example: errno 0, version "2.0", detail "fix", url "u" and forceUpdate 1 give
		// {'errno':0, 'version':2.0, 'detail':fix, 'url':u, 'force_update':1}.
		return "{'errno':" + errno + ", 'version':" + version + ", 'detail':"
                + detail + ", 'url':" + url + ", 'force_update':" + forceUpdate
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(detail);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(forceUpdate);
    }

    public static final Parcelable.Creator<Version> CREATOR = new Creator<Version>() {

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }

        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }
    };

}
