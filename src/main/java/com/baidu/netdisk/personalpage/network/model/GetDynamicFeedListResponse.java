/*
 * Holds the personal feed list returned by the server: records as Feed objects and total_count as
 * totalCount, beside the errno and action from Response.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 获取个人动态列表
 */
public class GetDynamicFeedListResponse extends Response {

    /**
     * 动态列表
     */
    public ArrayList<Feed> records;
    /**
     * 资讯总数
     */
    @SerializedName("total_count")
    public int totalCount;

    @Override
    public String toString() {
        // Prints each Feed in full through its own toString.
        return "GetDynamicFeedListResponse [errno=" + errno + ", action="
                + action + ", totalCount=" + totalCount + ", records="
                + records + "]";
    }
}
