/*
 * Holds the hot user list response, read from the hotuser_list key into HotUserInfo entries that
 * carry hot_uname and hot_uk.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetHotUserListResponse extends Response {

    private static final String TAG = "GetHotUserListResponse";
    /**
     * 热门用户列表
     */
    @SerializedName("hotuser_list")
    public ArrayList<HotUserInfo> hotUserList;
}
