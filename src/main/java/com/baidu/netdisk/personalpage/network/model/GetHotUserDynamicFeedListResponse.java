/*
 * Holds the feed list of hot users in the same shape as GetDynamicFeedListResponse: records as
 * Feed objects and total_count as totalCount, with errno and action from Response.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 热门用户feed列表
 */
public class GetHotUserDynamicFeedListResponse extends Response {

    private static final String TAG = "GetHotUserDynamicFeedListResponse";
    /**
     * 动态列表
     */
    public ArrayList<Feed> records;
    /**
     * feed总数
     */
    @SerializedName("total_count")
    public int totalCount;

    @Override
    public String toString() {
        // Prints errno, action, the total and every record.
        return "GetHotUserDynamicFeedListResponse [errno=" + errno
                + ", action=" + action + ", totalCount=" + totalCount
                + ", records=" + records + "]";
    }
}
