/*
 * Holds a user's profile and moves it between three forms: Gson-decoded JSON, where the uname key
 * fills name; an Android Parcel, written and read in the same order and rebuilt through CREATOR;
 * and a database Cursor row, read by createFormCursor on the shared FACTORY instance. Most profile
 * fields (intro, avatarURL, counts, flags) are inherited from BaseUserInfo, and this class adds
 * name and uk.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.provider.ICursorCreator;
import com.google.gson.annotations.SerializedName;

/**
 * 
 * 个人用户Model
 */
public class UserInfo extends BaseUserInfo implements ICursorCreator<UserInfo> {

    private static final String TAG = "UserInfo";

    @SerializedName("uname")
    public String name;

    public String uk;

    /**
     * 默认构造函数
     */
    public UserInfo() {

    }

    /**
     * 构造 UserInfo
     * 
     * @param in 从Parcel中获取数据
     */
    public UserInfo(Parcel in) {
        // Superclass data is read first, then name, then uk; this must match the write order in
        // writeToParcel or the strings land in the wrong fields.
        super(in);
        name = in.readString();
        uk = in.readString();
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new UserInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass fields before name and uk, the order the Parcel constructor reads
        // them back.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(uk);
    }

    @Override
    public String toString() {
        return "UserInfo [name=" + name + ", uk=" + uk + ", intro=" + intro + ", avatarURL=" + avatarURL + ", isVIP="
                + isVIP + ", userType=" + userType + ", fansCount=" + fansCount + ", followCount=" + followCount
                + ", pubshareCount=" + pubshareCount + "]";
    }

    /**
     * 将Cursor数据转换为UserInfo实体的工厂对象.
     */
    public static final UserInfo FACTORY = new UserInfo();

    @Override
    public UserInfo createFormCursor(Cursor cursor) {
        // Reads only the cursor's current row and never moves it, so the caller positions the
        // cursor first; the column names differ from the JSON keys, for example username rather
        // than uname.
        UserInfo userModel = new UserInfo();
        userModel.avatarURL = cursor.getString(cursor
                .getColumnIndex("avatar_url"));
        userModel.name = cursor.getString(cursor
                .getColumnIndex("username"));
        userModel.intro = cursor.getString(cursor
                .getColumnIndex("intro"));
        userModel.isVIP = cursor.getInt(cursor
                .getColumnIndex("is_vip"));
        userModel.fansCount = cursor.getInt(cursor
                .getColumnIndex("fans_count"));
        userModel.followCount = cursor.getInt(cursor
                .getColumnIndex("follow_count"));
        userModel.pubshareCount = cursor.getInt(cursor
                .getColumnIndex("pubshare_count"));
        userModel.uk = cursor.getString(cursor
                .getColumnIndex("uk"));
        userModel.userType = cursor.getInt(cursor
                .getColumnIndex("user_type"));
        return userModel;
    }

}
