/*
 * RestResponse carrying a total count and a list of RestTaskInfo entries read from the task_info
 * key.
 */
package com.baidu.netdisk.io.model.filesystem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListRestTaskResponse extends RestResponse {

    private static final String TAG = "ListTaskRestResponse";

    public int total;

    @SerializedName("task_info")
    public List<RestTaskInfo> taskInfo;

}
