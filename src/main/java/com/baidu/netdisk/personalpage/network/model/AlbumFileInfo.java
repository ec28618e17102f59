/*
 * Holds an album file result whose JSON key names are set by the Gson SerializedName annotations,
 * and which moves between Android components as a Parcel. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. The nested user, file and album objects go through
 * their own writeToParcel and Parcel constructors. CREATOR hands reconstruction to
 * AlbumFileInfoCreator, which calls the Parcel constructor.
 */
package com.baidu.netdisk.personalpage.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AlbumFileInfo implements Parcelable {

    private static final String TAG = "AlbumFileInfo";

    public int errno;

    @SerializedName("loginstate")
    public int loginState;

    @SerializedName("username")
    public String userName;

    public int third;

    @SerializedName("is_vip")
    public int isVip;

    public String bdstoken;

    public boolean self;

    @SerializedName("relation_type")
    public int relationType;

    @SerializedName("err_type")
    public int errType;

    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("visit_uk")
    public String visitUk;

    @SerializedName("request_id")
    public String requestId;

    @SerializedName("uinfo")
    public UserInfo userInfo;

    @SerializedName("fileinfo")
    public AlbumOperationFile fileInfo;

    @SerializedName("albuminfo")
    public AlbumInfo albumInfo;

    /**
     * Reads the same types in the same order as writeToParcel; adding or moving a field in one
     * method and not the other shifts every later read.
     */
    public AlbumFileInfo(Parcel in) {

        errno = in.readInt();
        loginState = in.readInt();
        userName = in.readString();
        third = in.readInt();
        isVip = in.readInt();
        bdstoken = in.readString();
        // The boolean travels as its string form, "true" or "false"; Boolean.valueOf turns
        // anything else, including null, into false.
        self = Boolean.valueOf(in.readString());
        relationType = in.readInt();
        errType = in.readInt();
        avatarUrl = in.readString();
        visitUk = in.readString();
        requestId = in.readString();
        // readParcelable needs each nested type's class loader to find its CREATOR; a nested
        // object written as null comes back as null.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        fileInfo = in.readParcelable(AlbumOperationFile.class.getClassLoader());
        albumInfo = in.readParcelable(AlbumInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeInt(errno);
        out.writeInt(loginState);
        out.writeString(userName);
        out.writeInt(third);
        out.writeInt(isVip);
        out.writeString(bdstoken);
        // Written as a string so that the Boolean.valueOf read in the Parcel constructor gets back
        // the same value.
        out.writeString(Boolean.toString(self));
        out.writeInt(relationType);
        out.writeInt(errType);
        out.writeString(avatarUrl);
        out.writeString(visitUk);
        out.writeString(requestId);
        // The nested objects are written last and in the order user, file, album, which the Parcel
        // constructor repeats.
        out.writeParcelable(userInfo, flags);
        out.writeParcelable(fileInfo, flags);
        out.writeParcelable(albumInfo, flags);

    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding instances from a Parcel.
     */
    public static final Parcelable.Creator<AlbumFileInfo> CREATOR = new AlbumFileInfoCreator();

}
