/*
 * Adds no fields to Response; an unfollow call's result is read from what Response defines.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;

/**
 * 取消关注
 */
public class RemoveFollowResponse extends Response {

    private static final String TAG = "RemoveFollowResponse";
}
