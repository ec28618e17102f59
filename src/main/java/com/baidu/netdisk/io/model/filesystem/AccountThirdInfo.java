/*
 * Holds an account record with a type, a first_login value and a pass name. It is written to and
 * read from an Android Parcel in one fixed field order, which includes the inherited errno.
 */
package com.baidu.netdisk.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountThirdInfo extends Response implements Parcelable {

    public int type;

    public int first_login;

    public String pass_name;

    @Override
    public String toString() {
        return "AccountThirdInfo [type=" + type + ", first_login=" + first_login + ", pass_name=" + pass_name + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order errno, type, first_login, pass_name must match the Parcel constructor
        // exactly. Any reorder shifts every later field.
        dest.writeInt(errno);
        dest.writeInt(type);
        dest.writeInt(first_login);
        dest.writeString(pass_name);
    }

    public static final Creator<AccountThirdInfo> CREATOR = new Creator<AccountThirdInfo>() {

        @Override
        public AccountThirdInfo[] newArray(int size) {
            return new AccountThirdInfo[size];
        }

        @Override
        public AccountThirdInfo createFromParcel(Parcel source) {
            return new AccountThirdInfo(source);
        }
    };

    public AccountThirdInfo() {

    }

    /**
     * Reads the fields back in the same order writeToParcel writes them. CREATOR uses this
     * constructor.
     */
    public AccountThirdInfo(Parcel in) {
        errno = in.readInt();
        type = in.readInt();
        first_login = in.readInt();
        pass_name = in.readString();
    }
}
