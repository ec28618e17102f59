/*
 * Response subtype for creating an album transfer task; it adds the event_id string, which Gson
 * maps to eventId.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;
import com.google.gson.annotations.SerializedName;

public class CreateAlbumTransferTaskResponse extends Response {
    private static final String TAG = "CreateAlbumTransferTaskResponse";
    
    @SerializedName("event_id")
    public String eventId;
}
