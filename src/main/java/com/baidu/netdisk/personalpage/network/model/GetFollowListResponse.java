/*
 * Holds a follow list response: total_count becomes totalCount and follow_list becomes a list of
 * FollowInfo entries, each with its relation type and follow time.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 获取关注人列表
 */
public class GetFollowListResponse extends Response {

    private static final String TAG = "GetFollowListResponse";
    /**
     * 关注人总量
     */
    @SerializedName("total_count")
    public int totalCount;
    /**
     * 详细列表
     */
    @SerializedName("follow_list")
    public ArrayList<FollowInfo> followList;
}
