/*
 * Wraps a UserInfo parsed from the user_info key; toString prints only that object, not the errno
 * and action inherited from Response.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;
import com.google.gson.annotations.SerializedName;

/**
 * 获取用户信息
 */
public class GetUserInfoResponse extends Response {

    private static final String TAG = "GetUserInfoResponse";
    /**
     * 用户信息
     */
    @SerializedName("user_info")
    public UserInfo userInfo;

    @Override
    public String toString() {
        return "GetUserInfoResponse [userInfo=" + userInfo + "]";
    }
}
