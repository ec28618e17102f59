/*
 * Holds a share list response in the same shape as the feed lists: records as Feed objects and
 * total_count as totalCount.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 获取分享列表
 */
public class GetShareListResponse extends Response {
    private static final String TAG = "GetShareOPListResponse";
    /**
     * 动态列表
     */
    public ArrayList<Feed> records;
    /**
     * 资讯总数
     */
    @SerializedName("total_count")
    public int totalCount;
}
