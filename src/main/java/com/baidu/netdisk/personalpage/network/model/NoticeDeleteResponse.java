/*
 * Adds no fields to Response; a delete call's result is read from what Response defines.
 */
package com.baidu.netdisk.personalpage.network.model;

import com.baidu.netdisk.io.model.filesystem.Response;

/**
 * 删除消息
 */
public class NoticeDeleteResponse extends Response {

    private static final String TAG = "NoticeDeleteResponse";
}
