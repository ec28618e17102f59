/*
 * Holds a fans list response, with total_count mapped to totalCount and fans_list to a list of
 * FansInfo, next to the status fields inherited from Response.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetFansListResponse extends Response {

    private static final String TAG = "GetFansListResponse";
    /**
     * 粉丝总量
     */
    @SerializedName("total_count")
    public int totalCount;
    /**
     * 粉丝详情列表
     */
    @SerializedName("fans_list")
    public ArrayList<FansInfo> fansList;
}
