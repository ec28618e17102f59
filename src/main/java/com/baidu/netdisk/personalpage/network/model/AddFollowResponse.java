/*
 * Response subtype for adding a follow; it declares only a private TAG string and adds no fields.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;

/**
 * 添加关注Response
 */
public class AddFollowResponse extends Response {
    private static final String TAG = "AddFollowResponse";
}
