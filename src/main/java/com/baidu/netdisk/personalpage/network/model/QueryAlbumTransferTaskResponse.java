/*
 * Reports a transfer task's state: process holds the progress value and fail_list becomes a list
 * of InfoResponse entries, beside errno and action from Response.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.io.model.filesystem.Response;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 查询转存任务
 */
public class QueryAlbumTransferTaskResponse extends Response {

    private static final String TAG = "QueryAlbumTransferTaskResponse";
    /**
     * 转存进度
     */
    public int process;
    /**
     * 转存失败列表
     */
    @SerializedName("fail_list")
    public ArrayList<InfoResponse> failList;
}
