/*
 * Wraps a single Feed read from the feedinfo key of a server response, with errno and action from
 * Response.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;
import com.google.gson.annotations.SerializedName;

/**
 * Feed item信息
 */
public class GetFeedItemResponse extends Response {

    private static final String TAG = "GetFeedItemResponse";
    /**
     * Feed信息
     */
    @SerializedName("feedinfo")
    public Feed feed;

    @Override
    public String toString() {
        // Labels the field feedInfo after its JSON key.
        return "GetFeedItemResponse [errno=" + errno + ", action=" + action
                + ", feedInfo=" + feed + "]";
    }
}
