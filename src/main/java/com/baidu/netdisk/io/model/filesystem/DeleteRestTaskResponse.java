/*
 * Reply to deleting a task, carrying the request id read from JSON key request_id.
 */
package com.baidu.netdisk.io.model.filesystem;

import com.google.gson.annotations.SerializedName;

public class DeleteRestTaskResponse extends Response {
    private static final String TAG = "DeleteRestTaskResponse";
    @SerializedName("request_id")
    public long requestId;

}
