/*
 * Carries a push message's title, description, url and nested CustomContent. Gson fills it from
 * JSON, mapping custom_content to customContent, and it moves between components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the four fields in the same order.
 */
package com.baidu.netdisk.module.sharelink;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResourcesPushInfo implements Parcelable {
    private final static String TAG = "ResourcesPushInfo";

    public final static String TYPE_OPERATIONS_PUSH = "0";
    public final static String TYPE_TIME_ALERT = "1";

    public String title;
    public String description;

    public String url;
    @SerializedName("custom_content")
    public CustomContent customContent;

    /**
     * Leaves every field null; Gson can build the object through this constructor and then set the
     * fields.
     */
    public ResourcesPushInfo() {
        super();
    }

    public static final Parcelable.Creator<ResourcesPushInfo> CREATOR = new ResourcesPushInfoCreator();

    public ResourcesPushInfo(Parcel in) {
        super();
        title = in.readString();
        description = in.readString();
        url = in.readString();
        // Uses CustomContent's class loader so the nested Parcelable can be resolved. It must stay
        // last, matching the write order.
        customContent = in.readParcelable(CustomContent.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ResourcesPushInfo [title=" + title + ", description=" + description + ", url=" + url
                + ", customContent=" + customContent + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeParcelable(customContent, 0);
    }
}
